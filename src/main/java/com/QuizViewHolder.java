/*
 * bind stores the quiz, shows the cover only when it has a source URL, and applies colours through
 * setupScheme. The click listener is set once in the constructor and reads the quiz field at tap
 * time, so a recycled row opens the quiz bound last.
 */
package com;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import ru.belrolia.reader.R;
import ru.belrolia.reader.activity.QuizActivity;
import ru.belrolia.reader4.data.article.IBodyItem;
import ru.belrolia.reader4.data.article.Quiz;
import ru.belrolia.reader4.holder.article.BaseArticleHolder;
import ru.belrolia.reader4.ui.view.ScaledImageView;

/**
 * The entry to a quiz in an article: its cover and title; a tap starts the quiz screen.
 */
public class QuizViewHolder extends BaseArticleHolder {
    private final ScaledImageView coverView;
    private final TextView titleView;
    /**
     * This stays null until bind, and a tap before then does nothing.
     */
    private Quiz quiz;

    public QuizViewHolder(View itemView) {
        super(itemView);
        coverView = itemView.findViewById(R.id.item_body_quiz_cover_image_view);
        titleView = itemView.findViewById(R.id.item_body_quiz_title_text_view);
        titleView.setTypeface(TypefaceProvider.getInstance().getTitleTypeface());
        itemView.setOnClickListener(v -> {
            if (quiz == null) {
                return;
            }
            Intent intent = new Intent(v.getContext(), QuizActivity.class);
            // The quiz object itself travels to QuizActivity as the "quiz" extra.
            intent.putExtra("quiz", quiz);
            v.getContext().startActivity(intent);
        });
    }

    public void bind(Quiz quiz, ArrayList<IBodyItem> items) {
        this.quiz = quiz;
        mCurrentBodyItem = quiz;
        titleView.setText(quiz.getTitle());
        if (quiz.getCover() != null && !TextUtils.isEmpty(quiz.getCover().getSourceUrl())) {
            coverView.setRatio(1.5);
            coverView.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(quiz.getCover().getSourceUrl(), (ImageView) coverView);
        } else {
            // The cover is hidden when it or its URL is missing, so a recycled row does not keep
            // showing an earlier quiz's image.
            coverView.setVisibility(View.GONE);
        }
        // Colours are applied at the end of every bind, so each bound row follows the current
        // mTheme.
        setupScheme();
    }

    @Override
    public void setupScheme() {
        itemView.setBackgroundColor(ThemeColors.getBackgroundColor(ctx, mTheme));
        titleView.setTextColor(ThemeColors.getTitleColor(ctx, mTheme));
    }
}
