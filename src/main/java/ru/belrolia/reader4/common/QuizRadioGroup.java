/*
 * A RadioGroup that builds quiz answer buttons at runtime. addOption creates a styled Button, tags
 * it with its position and appends it at full width with small vertical margins. One click
 * listener is shared by all options: addOption attaches whatever listener is stored at that
 * moment, and setOnButtonClickListener also re-attaches the new one to every button already added.
 * In black-screen mode from TinyDbWrap, the button's background and text colour are switched.
 */
package ru.belrolia.reader4.common;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;

import ru.belrolia.reader4.R;
import ru.belrolia.reader4.pref.TinyDbWrap;
import com.TypefaceProvider;

public class QuizRadioGroup extends RadioGroup {

    private final LayoutInflater mInflater;
    View.OnClickListener clickListener;

    public QuizRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        mInflater = LayoutInflater.from(getContext());
    }

    public final void addOption(CharSequence answerText, int position) {
        final Button optionView = new Button(getContext());
        optionView.setTypeface(TypefaceProvider.get().buttonTypeface());
        optionView.setTextSize(19f);
        optionView.setText(answerText);
        // The tag holds the option's index, so the single shared listener can tell which answer
        // was pressed.
        optionView.setTag(position);
        optionView.setTextColor(Color.BLACK);
        optionView.setOnClickListener(clickListener);
        optionView.setBackgroundResource(R.drawable.selector_answer_button);
        // This overrides the background and black text set just above, so the night-mode branch
        // must stay after the defaults.
        if (TinyDbWrap.getInstance().isBlackScreen()) {
            optionView.setBackgroundResource(R.drawable.selector_node);
            optionView.setTextColor(getContext().getResources().getColor(R.color.night_mode_textViewTextColor));
        }

        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.setMargins(0, 4, 0, 4);
        addView(optionView, params);
    }

     public void setOnButtonClickListener(View.OnClickListener onButtonClickListener) {
        this.clickListener = onButtonClickListener;
        // Buttons added earlier still hold the old listener, so each child is updated here.
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setOnClickListener(clickListener);
        }

    }
}
