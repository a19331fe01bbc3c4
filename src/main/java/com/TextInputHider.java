/*
 * Wraps a non-null TextInputService and implements InputHider: every hide call invokes that
 * service's ʼ method.
 */
package com;

import kotlin.jvm.internal.Intrinsics;

/** {@link InputHider} that delegates to a {@link TextInputService}. */
public final class TextInputHider implements InputHider {

    public final TextInputService textInputService;

    public TextInputHider(TextInputService textInputService) {
        Intrinsics.checkNotNullParameter(textInputService, "textInputService");
        this.textInputService = textInputService;
    }

    @Override
    public void hide() {
        textInputService.ʼ();
    }
}
