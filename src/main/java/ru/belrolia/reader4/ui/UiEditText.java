package ru.belrolia.reader4.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * EditText that reports touches and keyboard dismissal to one listener.
 */
public class UiEditText extends EditText {

    public UiEditText(Context context, AttributeSet attrs){
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Fires on finger lift, before normal touch handling runs.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (this.listener != null) {
                listener.onTouched();
            }
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        try {
            // On a Back key-up before the IME sees it, tries to hide the keyboard. If the keyboard
            // was hidden by this call, the key is consumed and the listener notified. Otherwise
            // the key is handled as usual.
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                InputMethodManager mImm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (mImm.hideSoftInputFromWindow(getWindowToken(), 0)) {
                    if (listener != null) {
                        listener.onKeyboardHidden();
                    }
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return super.onKeyPreIme(keyCode,event);
    }

    OnKeyboardListener listener;
    public void setEvent(OnKeyboardListener l) {
        this.listener = l;
    }


    public interface OnKeyboardListener {
        void onKeyboardHidden();
        void onTouched();
    }
}
