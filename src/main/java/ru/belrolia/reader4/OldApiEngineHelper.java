/*
 * Loads the apiengineold native library when the class is first used and exposes its functions as
 * native methods on one lazily created instance. The private constructor runs the native init
 * before any other native call, then reports any load failure kept by the static block.
 */
package ru.belrolia.reader4;

import android.content.Context;
import android.support.annotation.NonNull;

import com.getkeepsafe.relinker.ReLinker;

import ru.belrolia.reader4.util.ErrorLogger;

/**
 * Class to work with jni methods
 */
public class OldApiEngineHelper {

    // Library load failure, reported once the instance is created
    static Throwable loadError = null;

    static {
        try {
            System.loadLibrary("apiengineold");
        } catch(UnsatisfiedLinkError error) {
            // If the plain load throws UnsatisfiedLinkError, ReLinker loads the library again with
            // the application context, and the first error is kept so it can be logged later.
            ReLinker.loadLibrary(ReaderApp.getAppContext(),"apiengineold");
            loadError = error;
        }
    }

    // Singleton implementation
    private static final class InstanceHolder {
        /**
         * Created on the first getInstance call; JVM class initialization makes this happen once.
         */
        private static final OldApiEngineHelper INSTANCE = new OldApiEngineHelper();
    }

    public static OldApiEngineHelper getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private OldApiEngineHelper() {
        init(ReaderApp.getAppContext(), 10);
        if (loadError != null) {
            ErrorLogger.log(loadError);
            // Cleared so the load failure is logged only once.
            loadError = null;
        }
    }

    public native String getUserId(Context context);

    public native String getUserAgent(Context context);

    public native Object methodB(Context context, boolean b, int item, Object obj);

    public native boolean isOpenedArticle(@NonNull Context context, @NonNull String articleId);

    public native void commitOpenedArticle(@NonNull Context context);

    public native void setArticleAsOpened(@NonNull Context context, @NonNull String articleId);

    public native void init(Context context, int trimMemorySize);

    public native void sendPost(Context context, int actionId, Object obj);

    public native void updateState();

    public native void getComments(Object objArticleId, Object obj);
}
