/*
 * Base image view for the reader that opts out of the system's forced dark mode on Android 10 and
 * later, so its images are not auto-darkened. Every constructor checks the context for null before
 * passing it to AppCompatImageView, then runs init.
 */
package ru.belrolia.reader5.ui.view;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import kotlin.jvm.internal.Intrinsics;

public class ReaderImageView extends AppCompatImageView {

    public ReaderImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(checkContext(context), attrs, defStyleAttr);
        init(context);
    }

    public ReaderImageView(Context context, AttributeSet attrs) {
        super(checkContext(context), attrs);
        init(context);
    }

    public ReaderImageView(Context context) {
        super(checkContext(context));
        init(context);
    }

    private static Context checkContext(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        return context;
    }

    private void init(Context context) {
        // setForceDarkAllowed exists only from API 29, hence the version guard.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            setForceDarkAllowed(false);
        }
    }
}
