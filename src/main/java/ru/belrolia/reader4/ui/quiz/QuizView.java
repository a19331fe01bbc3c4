/*
 * Hosts a quiz screen: the layout gives a toolbar, a background image, a content area and a
 * counter panel, and a QuizViewBuilder produces the view for each stage. Whenever the builder
 * reports a data change, the listener replaces the content and updates the counter, the toolbar
 * title and the panel's visibility, reading the state from the static
 * QuizViewBuilder.currentState.
 */
package ru.belrolia.reader4.ui.quiz;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;

import ru.belrolia.reader.R;
import ru.belrolia.reader4.data.article.Quiz;

public class QuizView extends RelativeLayout {

    public QuizViewBuilder controller;

    public Toolbar toolbar;
    public ImageView backgroundImage;
    public ViewGroup contentHolder;
    public UiQuizCounter quizCounter;
    public Quiz quiz;

    public QuizView(Context context, Quiz article) {
        super(context);

        quiz = article;

        inflate(context, R.layout.quiz_content, this);

        backgroundImage = (ImageView) findViewById(R.id.question_background_image);
        contentHolder = (ViewGroup) findViewById(R.id.content_holder);
        quizCounter = (UiQuizCounter) findViewById(R.id.ui_quiz_counter);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");

        // The listener reads the static QuizViewBuilder.currentState, not a state owned by this
        // view.
        controller = new QuizViewBuilder(context, article, backgroundImage, new QuizViewBuilder.DataChangedListener() {
            @Override
            public void onDataChanged() {
                getContentHolder().removeAllViews();
                getContentHolder().addView(controller.createStageView());
                // The counter's setCurrent hides the next button, so the showNextButton call below
                // has to come after it.
                getQuizCounter().setCurrent(QuizViewBuilder.currentState.getCurrentIndex());
                setCurrent(QuizViewBuilder.currentState.getCurrentIndex());

                if (QuizViewBuilder.currentState.getStage() == QuizState.Stage.CORRECT_ANSWER ||
                        QuizViewBuilder.currentState.getStage() == QuizState.Stage.WRONG_ANSWER) {
                    getQuizCounter().showNextButton();
                }

                // In RESULT the index is -1, so the setCurrent call above has set the title to
                // "0/size"; this clears it again and must stay after that call.
                if (QuizViewBuilder.currentState.getStage() == QuizState.Stage.RESULT) {
                    toolbar.setTitle("");
                }

                // The counter panel appears only during the question and answer stages.
                if (QuizViewBuilder.currentState.getStage() != QuizState.Stage.RESULT &&
                        QuizViewBuilder.currentState.getStage() != QuizState.Stage.START) {
                    getQuizCounter().setVisibility(View.VISIBLE);
                } else {
                    getQuizCounter().setVisibility(View.GONE);
                }
            }
        });

        // The next button is wired to the builder's listener before the first refresh, and setSize
        // comes before setCurrent so the counter can choose its label.
        quizCounter.setNextOnClick(controller.nextClickListener);
        quizCounter.setSize(article.getQuestions().size());
        quizCounter.setCurrent(0);

        setCurrent(0);
        controller.refresh();

    }

    /**
     * Shows the one-based position, so index 2 of 5 questions gives "3/5".
     */
    public void setCurrent(int current) {
        int size = quiz.getQuestions().size();

        if (size == -1)
            return;
        toolbar.setTitle((current + 1) + "/" + size);
    }

    public ViewGroup getContentHolder() {
        return contentHolder;
    }

    private UiQuizCounter getQuizCounter() {
        return quizCounter;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }
}
