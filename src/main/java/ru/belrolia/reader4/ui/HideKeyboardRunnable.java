/*
 * Hides the soft keyboard for a UiSearch's query field and then clears the field's focus, packaged
 * as a Runnable; any exception from the lookup or the call is printed and swallowed.
 */
package ru.belrolia.reader4.ui;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

final class HideKeyboardRunnable implements Runnable {
    final UiSearch search;

    HideKeyboardRunnable(UiSearch search) {
        this.search = search;
    }

    @Override
    public final void run() {
        try {
            ((InputMethodManager) search.getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(search.queryField.getWindowToken(), 0);
            search.queryField.clearFocus();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
