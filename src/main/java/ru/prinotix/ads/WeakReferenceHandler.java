package ru.prinotix.ads;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * A main-thread handler that holds its object weakly and drops messages once it is gone.
 */
abstract class WeakReferenceHandler<T> extends Handler {
    private final WeakReference<T> reference;

    WeakReferenceHandler(T reference) {
        super(Looper.getMainLooper());
        this.reference = new WeakReference<T>(reference);
    }

    @Override
    public void handleMessage(Message msg) {
        T object = reference.get();
        if (object != null) {
            handleMessage(object, msg);
        }
    }

    protected abstract void handleMessage(T object, Message msg);
}
