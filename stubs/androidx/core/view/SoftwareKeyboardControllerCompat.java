// Stand-in for androidx.core's SoftwareKeyboardControllerCompat (only in newer androidx.core than the 1.6.0 the build
// keeps), which Compose 1.7 text input calls: shows and hides the keyboard through the
// InputMethodManager.
package androidx.core.view;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public final class SoftwareKeyboardControllerCompat {
    private final View view;

    public SoftwareKeyboardControllerCompat(View view) {
        this.view = view;
    }

    public void show() {
        view.requestFocus();
        inputMethodManager().showSoftInput(view, 0);
    }

    public void hide() {
        inputMethodManager().hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    private InputMethodManager inputMethodManager() {
        return (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    }
}
