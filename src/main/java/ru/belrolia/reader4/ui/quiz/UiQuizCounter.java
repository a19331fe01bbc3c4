package ru.belrolia.reader4.ui.quiz;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.TypefaceProvider;
import com.ViewHelper;

import ru.belrolia.reader.R;

/**
 * Panel holding the quiz's next button. The button starts hidden and is shown by showNextButton
 * once a question is answered; setCurrent hides it again and picks its label, which needs the size
 * from setSize.
 */
public class UiQuizCounter extends LinearLayout {

    public Button nextButton;
    /**
     * -1 means setSize has not been called yet.
     */
    public int size = -1;

    public UiQuizCounter(final Context context, AttributeSet attrs) {
        super(context, attrs);

        inflate(context, R.layout.ui_quizpanel, this);

        nextButton = (Button) findViewById(R.id.button_quiz_next);
        nextButton.setTypeface(TypefaceProvider.get().buttonTypeface());
        ViewHelper.setTextSizeFromDimen(nextButton, R.dimen.quiz_button_text_size);
        nextButton.setVisibility(GONE);

    }

    public void setNextOnClick(OnClickListener onClickListener) {
        nextButton.setOnClickListener(onClickListener);
    }

    public void setSize(int size) {
        this.size = size;
    }

    /**
     * The button is hidden first, so it stays hidden even when size is unset. With size 5, index 4
     * gets the show-results label and indexes 0 to 3 get next-question.
     */
    public void setCurrent(int index) {

        nextButton.setVisibility(GONE);

        if (size == -1)
            return;

        // the last question leads to the results
        if (index == size - 1)
            nextButton.setText(R.string.quiz_button_show_results);
        else
            nextButton.setText(R.string.quiz_button_next_question);
    }

    public void showNextButton() {

        nextButton.setVisibility(View.VISIBLE);
    }
}
