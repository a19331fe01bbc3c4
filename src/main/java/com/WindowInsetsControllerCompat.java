/*
 * Shows and hides window insets given as a type bit mask, choosing a backend once in the
 * constructor from the SDK level. At 30 and above the mask goes straight to the platform
 * WindowInsetsController. Below that, BaseImpl (which Api23Impl and Api26Impl extend unchanged)
 * walks the mask bit by bit. It handles bits 1 and 2 through system UI visibility flags and bit 8
 * through the input method manager.
 */
package com;

import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowInsetsController;
import android.view.inputmethod.InputMethodManager;

import androidx.collection.SimpleArrayMap;

public final class WindowInsetsControllerCompat {

    /**
     * Fixed at construction; the public hide and show only forward to it.
     */
    public final ControllerImpl impl;

    public static class Api30Impl extends ControllerImpl {

        public final WindowInsetsController controller;

        public final SimpleArrayMap<Object, WindowInsetsController.OnControllableInsetsChangedListener> listeners =
                new SimpleArrayMap<>();
        public final WindowInsetsControllerCompat compat;

        @Override
        public void hide(int i) {
            this.controller.hide(i);
        }

        public Api30Impl(Window window, WindowInsetsControllerCompat windowInsetsControllerCompat) {
            this(window.getInsetsController(), windowInsetsControllerCompat);
            // Only this constructor sets window. When built from a controller directly, window
            // stays null and show skips its pre-step.
            this.window = window;
        }

        public Api30Impl(
                WindowInsetsController windowInsetsController,
                WindowInsetsControllerCompat windowInsetsControllerCompat) {
            this.controller = windowInsetsController;
            this.compat = windowInsetsControllerCompat;
        }


        public Window window;

        @Override
        public void show(int i) {
            Window window;
            // The pre-step runs only for bit 8 below SDK 32, and it only calls isActive,
            // discarding the result.
            if ((window = this.window) != null && (i & 8) != 0 && Build.VERSION.SDK_INT < 32) {
                InputMethodManager imm = (InputMethodManager) window.getContext().getSystemService("input_method");
                imm.isActive();
            }
            this.controller.show(i);
        }
    }

    public static class ControllerImpl {
        /**
         * These base versions throw NullPointerException; every class the constructor picks
         * overrides both methods.
         */
        public void hide(int i) {
            throw null;
        }

        public void show(int i) {
            throw null;
        }
    }

    public static class Api26Impl extends Api23Impl {

        public Api26Impl(Window window, View view) {
            super(window, view);
        }
    }

    public static class Api23Impl extends BaseImpl {

        public Api23Impl(Window window, View view) {
            super(window, view);
        }
    }

    public static class BaseImpl extends ControllerImpl {

        public final View view;

        public final Window window;

        public BaseImpl(Window window, View view) {
            this.window = window;
            this.view = view;
        }

        public void addSystemUiFlags(int i) {
            Window window = this.window;
            View decor = window.getDecorView();
            // ORs the new flags into the decor view's current flags, keeping those already set.
            decor.setSystemUiVisibility(i | decor.getSystemUiVisibility());
        }

        public final void hideTypes(int i) {
            if (i == 1) {
                // Maps bit 1 to flag 4 and bit 2 to flag 2; every other bit except 8 does nothing.
                addSystemUiFlags(4);
            } else if (i == 2) {
                addSystemUiFlags(2);
            } else if (i == 8) {
                InputMethodManager imm = (InputMethodManager) this.window.getContext().getSystemService("input_method");
                View focus = this.window.getDecorView();
                // Uses the decor view's window token, so the keyboard is hidden whichever view has
                // focus.
                imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
            }
        }

        public void clearWindowFlags(int i) {
            this.window.clearFlags(i);
        }

        @Override
        public void hide(int i) {
            // i2 runs through the nine bits 1, 2, 4 up to 256. A mask of 9 (1|8) adds flag 4 and
            // hides the keyboard, and bits above 256 are ignored.
            for (int i2 = 1; i2 <= 256; i2 <<= 1) {
                if ((i & i2) != 0) hideTypes(i2);
            }

        }

        public void removeSystemUiFlags(int i) {
            Window window = this.window;
            View decor = window.getDecorView();
            // Clears only the given bits: visibility 6 with i of 4 becomes 2.
            decor.setSystemUiVisibility((~i) & decor.getSystemUiVisibility());
        }

        public static void showSoftInputOnView(View view) {
            InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService("input_method");
            imm.showSoftInput(view, 0);
        }

        public final void showTypes(int i) {
            if (i == 1) {
                removeSystemUiFlags(4);
                // Showing bit 1 also clears window flag 1024, which hiding never sets.
                clearWindowFlags(1024);
            } else if (i == 2) {
                removeSystemUiFlags(2);
            } else if (i == 8) {
                View target;
                View next = this.view;
                // The target is the stored view if it is a text editor or in edit mode, else the
                // window's focused view, else the content view.
                if (next.isInEditMode() || next.onCheckIsTextEditor()) {
                    next.requestFocus();
                    target = next;
                } else
                    target = this.window.getCurrentFocus();
                if (target == null) {
                    target = this.window.findViewById(android.R.id.content);
                }
                if (target != null && target.hasWindowFocus()) {
                    // A separate local is needed because target is reassigned and a lambda can
                    // capture only effectively final variables. The keyboard request is posted to
                    // run later, and only when the target has window focus.
                    View focused = target;
                    target.post(() -> showSoftInputOnView(focused));
                }
            }
        }

        @Override
        public void show(int i) {
            for (int i2 = 1; i2 <= 256; i2 <<= 1) {
                if ((i & i2) != 0) showTypes(i2);
            }
        }
    }

    public void hide(int i) {
        this.impl.hide(i);
    }

    public WindowInsetsControllerCompat(Window window, View view) {
        int i = Build.VERSION.SDK_INT;
        // At 30 and above, view is unused and the controller comes from
        // window.getInsetsController.
        if (i >= 30) {
            this.impl = new Api30Impl(window, this);
        } else if (i >= 26) {
            this.impl = new Api26Impl(window, view);
        } else if (i >= 23) {
            this.impl = new Api23Impl(window, view);
        } else {
            this.impl = new BaseImpl(window, view);
        }
    }

    public void show(int i) {
        this.impl.show(i);
    }
}
