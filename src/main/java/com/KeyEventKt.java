/*
 * Treats a key event as typed only on ACTION_DOWN with a nonzero Unicode character, so key
 * releases and keys that map to no character do not count.
 */
package com;

import kotlin.jvm.internal.Intrinsics;

import android.view.KeyEvent;

public final class KeyEventKt {
    public static final boolean isTypedEvent(KeyEvent keyEvent) {
        Intrinsics.checkNotNullParameter(keyEvent, "$this$isTypedEvent");
        return keyEvent.getAction() == KeyEvent.ACTION_DOWN && keyEvent.getUnicodeChar() != 0;
    }
}
