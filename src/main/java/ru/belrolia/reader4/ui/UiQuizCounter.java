/*
 * Quiz progress bar that shows "current/size" text, a row of dots filled up to the current
 * question and a next button. Each setCurrent call hides the button and sets its label to results
 * on the last question, so the caller shows it when needed. setSize must come first; while the
 * size is -1, setCurrent only hides the button and clears the dots. In black-screen mode the
 * button gets a night background and white text at construction.
 */
package ru.belrolia.reader4.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import ru.belrolia.reader.R;
import ru.belrolia.reader4.pref.TinyDbWrap;
import com.TypefaceProvider;

public class UiQuizCounter extends LinearLayout {

    private LinearLayout dotsContainer;
    private TextView counterText;
    private Drawable answeredDot;
    private Drawable pendingDot;
    public Button nextButton;
    public UiQuizCounter(Context context) {
        this(context, null);
    }

    public UiQuizCounter(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.ui_quiz_counter, this);

        // These two drawables are shared by every dot ImageView built in setCurrent.
        answeredDot = getContext().getResources().getDrawable(R.drawable.f_bullet_complete);
        pendingDot = getContext().getResources().getDrawable(R.drawable.f_bullet_not_complete);

        dotsContainer = (LinearLayout) findViewById(R.id.dotsContainer);
        counterText = (TextView) findViewById(R.id.counterText);
        nextButton = (Button) findViewById(R.id.nextQuestionButton);
        nextButton.setTypeface(TypefaceProvider.getTypeface());
        nextButton.setVisibility(GONE);

        if (TinyDbWrap.getInstance().isBlackScreen()) {
            nextButton.setBackgroundResource(R.drawable.f_main_button_night);
            nextButton.setTextColor(context.getResources().getColor(R.color.white));
        }
    }

    int mSize = -1;

    public void setSize(int size) {
        mSize = size;
    }
    public void setCurrent(int current) {

        // The dots are rebuilt from scratch on each call.
        nextButton.setVisibility(GONE);

        dotsContainer.removeAllViews();

        if (mSize != -1) {
            // current is zero-based. Example: with size 5, current 4 shows "5/5" and the results
            // label.
            if (current == mSize - 1) {
                nextButton.setText(R.string.quiz_correctAnswerView_results);
            } else {
                nextButton.setText(R.string.quiz_correctAnswerView_nextQuestionButton);
            }

            counterText.setText((current + 1) + "/" + mSize);
            for (int i = 0; i < mSize; i++) {
                ImageView imageView = new ImageView(getContext());
                dotsContainer.addView(imageView);

                // Dots 0 through current are filled. Example: current 1 of 4 gives two filled dots
                // and two empty ones.
                if (i > current) {
                    imageView.setImageDrawable(pendingDot);
                } else {
                    imageView.setImageDrawable(answeredDot);
                }

                // Every dot except the last gets a 20-pixel right margin, copied from the params
                // that addView assigned.
                if (i + 1 != mSize) {
                    LayoutParams lp = new LayoutParams(imageView.getLayoutParams());
                    lp.rightMargin = 20;
                    imageView.setLayoutParams(lp);
                }
            }
        }

    }

    public void setNextOnClick(OnClickListener listener) {
        nextButton.setOnClickListener(listener);
    }

}
