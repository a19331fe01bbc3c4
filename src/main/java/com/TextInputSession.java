/*
 * Declares callbacks for an input session: selection and composition ranges, extracted text,
 * batch-edit bracketing and closing.
 */
package com;

import android.view.inputmethod.ExtractedText;

public interface TextInputSession {

    void updateSelection(int selectionStart, int selectionEnd, int compositionStart, int compositionEnd);

    void updateExtractedText(int token, ExtractedText text);

    void beginBatchEdit();

    void endBatchEdit();

    void closeSession();
}
