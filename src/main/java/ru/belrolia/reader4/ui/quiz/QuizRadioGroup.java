/*
 * Builds the quiz's answer choices as plain styled buttons stacked in a RadioGroup. Each button
 * carries its answer index as a tag, so one shared click listener can tell which answer was
 * pressed. The listener can be set before or after buttons are added, because it is both stored
 * for later buttons and applied to the current children.
 */
package ru.belrolia.reader4.ui.quiz;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.RadioGroup;

import com.TypefaceProvider;
import com.ViewHelper;

import ru.belrolia.reader.R;
import ru.belrolia.reader4.ReaderApp;

public class QuizRadioGroup extends RadioGroup {

    public final LayoutInflater layoutInflater;
    /**
     * Shared by every answer button; it stays null until setOnButtonClickListener is called.
     */
    public OnClickListener buttonClickListener;

    public QuizRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);

        layoutInflater = LayoutInflater.from(getContext());
    }

    /**
     * Stores the listener for buttons added later and replaces the listener on every child already
     * present.
     */
    public void setOnButtonClickListener(OnClickListener l) {
        buttonClickListener = l;

        for (int i = 0; i < getChildCount(); i++)
            getChildAt(i).setOnClickListener(buttonClickListener);
    }

    /**
     * The index is stored as the button's tag (boxed Integer), so a click handler reads the chosen
     * answer back with getTag().
     */
    public void addAnswerButton(CharSequence text, int index) {

        Button button = new Button(getContext());
        button.setTypeface(TypefaceProvider.get().answerTypeface());
        button.setText(text);
        button.setTag(index);
        button.setAllCaps(false);
        button.setTextColor(Color.BLACK);
        button.setBackground(ViewHelper.getDrawable(R.drawable.button_bg_answer_variant_quiz));
        button.setOnClickListener(buttonClickListener);

        ViewHelper.setTextSizeFromDimen(button, R.dimen.quiz_answer_text_size);

        LayoutParams layoutParams;
        int leftAndRightMargin = 0;
        // Tablets get equal left and right margins from a dimension resource, while phones keep 0;
        // both branches give full width and content height.
        if (ViewHelper.isTablet()) {
            leftAndRightMargin = ReaderApp.getInstance2().getResources().getDimensionPixelSize(R.dimen.quiz_answer_button_left_tablet_margin);
            layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        } else {
            layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        }
        // Margins are left, top, right, bottom; the bottom margin is a fixed 4 pixels, not a
        // dimension resource.
        layoutParams.setMargins(
                leftAndRightMargin,
                ReaderApp.getInstance2().getResources().getDimensionPixelSize(R.dimen.quiz_answer_button_top_margin),
                leftAndRightMargin,
                4);

        addView(button, layoutParams);
    }
}
