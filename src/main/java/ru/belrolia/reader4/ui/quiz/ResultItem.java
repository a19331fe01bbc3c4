/*
 * Text view that adds a custom correct drawable state while its flag is set, so state-list
 * drawables or colors can style it.
 */
package ru.belrolia.reader4.ui.quiz;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import ru.belrolia.reader.R;

public class ResultItem extends AppCompatTextView {

    public static final int[] CORRECT_STATE_SET = {R.attr.state_correct};

    public boolean correct;

    public ResultItem(Context context) {
        this(context, null);
    }

    public ResultItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public int[] onCreateDrawableState(int extraSpace) {
        // Asks for one extra slot, the room mergeDrawableStates needs for the single correct
        // state.
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
        if (correct) {
            mergeDrawableStates(drawableState, CORRECT_STATE_SET);
        }
        return drawableState;
    }

    public void setCorrect(boolean correct) {
        this.correct = correct;
        // Rebuilds the drawable state so the change shows at once.
        refreshDrawableState();
    }
}
