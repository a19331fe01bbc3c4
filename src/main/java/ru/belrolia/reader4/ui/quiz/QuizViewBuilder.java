/*
 * Builds the Android views for each quiz stage (question, answer explanation and final score) from
 * a quiz state held in static fields, so progress survives new builder instances for the same quiz
 * id. createStageView picks which view to inflate from the state's stage. Clicks on answers or on
 * the next button change that shared state and then call notifyDataChanged, so the listener can
 * ask for a fresh stage view. Question covers and answer pictures load through Universal Image
 * Loader inside runnables posted to a main-looper handler, using request sizes and layout params
 * computed once in the constructor from the screen metrics.
 */
package ru.belrolia.reader4.ui.quiz;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.MediaUrlBuilder;
import com.FontSizeUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.HtmlFormatter;
import com.TypefaceProvider;
import com.UiUtils;
import com.CrashReporter;
import com.ImageRequestSize;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import ru.belrolia.reader.R;
import ru.belrolia.reader4.ApiEngineHelper;
import ru.belrolia.reader4.ReaderApp;
import ru.belrolia.reader4.data.article.AnswerItem;
import ru.belrolia.reader4.data.article.Media;
import ru.belrolia.reader4.data.article.Quiz;
import ru.belrolia.reader4.data.article.QuizQuestionItem;
import ru.belrolia.reader4.util.imageloader.ImageLoaderHelper;

public class QuizViewBuilder {

    public final LayoutInflater inflater;
    public final float textSize;
    public final float scaledTextSize;
    public ImageView coverView;
    public WeakReference<Context> contextRef;
    /**
     * Shared by every instance: the constructor keeps currentState only when the incoming quiz has
     * the same id as currentQuiz, otherwise it starts a fresh QuizState.
     */
    public static Quiz currentQuiz;
    public static QuizState currentState;
    public int topMargin, leftMargin;
    public DataChangedListener dataChangedListener;
    public ImageRequestSize coverImageSize, answerImageSize;
    public LinearLayout.LayoutParams answerLayoutParams, imageLayoutParams;
    public boolean coverRetried;
    /**
     * Bound to the main looper; posting image loads here defers them until after the current
     * main-thread message, so the view being built is returned before loading starts.
     */
    public Handler handler = new Handler(ReaderApp.getInstance2().getMainLooper());

    public QuizViewBuilder(Context context, Quiz quiz, ImageView coverView, DataChangedListener listener) {

        textSize = context.getResources().getDimension(R.dimen.article_quote_text_size_body);
        // The base body size is scaled by the user's font-size setting, which falls back to 100
        // when unset.
        scaledTextSize = FontSizeUtils.scaleSize(ApiEngineHelper.getInstance().getIntValue("settings_font_size", 100), textSize);
        contextRef = new WeakReference<>(context);
        inflater = LayoutInflater.from(context);
        this.coverView = coverView;

        // A different quiz id discards the old progress, while reopening the same quiz resumes
        // from the saved stage and answers.
        if (currentQuiz == null || !currentQuiz.getId().equals(quiz.getId())) {
            currentState = null;
        }

        if (currentState == null) {
            currentState = new QuizState(quiz);
        }

        currentQuiz = quiz;

        this.dataChangedListener = listener;
        int w = ReaderApp.getInstance2().getResources().getDisplayMetrics().widthPixels;
        int h = ReaderApp.getInstance2().getResources().getDisplayMetrics().heightPixels;

        leftMargin = ReaderApp.getInstance2().getResources().getDimensionPixelSize(R.dimen.quiz_answer_button_left_margin);
        topMargin = ReaderApp.getInstance2().getResources().getDimensionPixelSize(R.dimen.quiz_answer_button_top_margin);

        // The cover is requested at full screen size; the answer image size below is derived from
        // the width minus margins and padding.
        coverImageSize = new ImageRequestSize(w, h, 1);
        int padding = ReaderApp.getInstance2().getResources().getDimensionPixelSize(R.dimen.activity_horizontal_margin);
        if (UiUtils.isTablet()) {
            // On tablets the screen height replaces the width as the base, and answer images then
            // sit two per row.
            w = h;
        }
        w = w - leftMargin * 2 - padding * 2;
        // Answer images use a 3:2 aspect minus the top margin; for example a width of 1080 with
        // margin 16 and padding 32 gives w = 1080 - 32 - 64 = 984 and h = 656 - topMargin.
        h = (w * 2) / 3 - topMargin;
        answerImageSize = new ImageRequestSize(w, h, 0);
        // Only the layout params are narrowed by the side inset; answerImageSize keeps the wider
        // request size computed above.
        if (UiUtils.isTablet()) {
            w = w - UiUtils.getSideInset();
        }
        h = (w * 2) / 3 - topMargin;
        answerLayoutParams = new LinearLayout.LayoutParams(w, h);
        imageLayoutParams = new LinearLayout.LayoutParams(w, h);
        // The top margin reads the same dimension as topMargin, so the answer image sits one
        // button margin below the text above it.
        answerLayoutParams.setMargins(0, ReaderApp.getInstance2().getResources().getDimensionPixelSize(R.dimen.quiz_answer_button_top_margin), 0, 0);
    }

    public Quiz getQuiz() {
        return currentState.getQuiz();
    }

    public final ArrayList<QuizQuestionItem> getQuestionItems() {
        return currentState.getQuestions();
    }

    /**
     * A START stage first restarts the state so the question view shows the first question; v
     * stays null if the stage matches no case.
     */
    public View createStageView() {
        View v = null;
        switch (currentState.getStage()) {
            case START:
            case QUESTION:
                if (currentState.getStage() == QuizState.Stage.START) {
                    currentState.restart();
                }
                v = createQuestionView();
                break;
            case CORRECT_ANSWER:
            case WRONG_ANSWER:
                v = createAnswerView();
                break;
            case RESULT:
                v = createResultView();
                break;
        }

        return v;
    }

    /**
     * Closes the hosting screen from the result view, doing nothing once the context has been
     * collected or when it is not an Activity.
     */
    public View.OnClickListener finishClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (contextRef == null) return;
            Context context = contextRef.get();
            if (context != null && context instanceof Activity) {
                ((Activity) context).finish();
            }
        }
    };

    public final void notifyDataChanged() {
        if (dataChangedListener != null) {
            dataChangedListener.onDataChanged();
        }
    }

    /**
     * The answer index comes from the clicked view's tag; image answers set this tag to their
     * index just before delegating here, and a view without a tag is ignored.
     */
    public View.OnClickListener answerClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Integer num = (Integer) v.getTag();
            if (num != null) {
                currentState.selectAnswer(num);
                notifyDataChanged();
            }
        }
    };

    /**
     * Moves the shared state to the next question and lets the listener rebuild the stage view.
     */
    public View.OnClickListener nextClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            currentState.nextQuestion();
            notifyDataChanged();
        }
    };

    /**
     * Counts the right answers and shows the percentage, the counts and one of the quiz's result
     * texts.
     */
    public final View createResultView() {

        View view = inflater.inflate(R.layout.quiz_result, null);

        int qCount = getQuestionItems().size();
        int rCount = 0;
        boolean rightAnswer;
        for (int i = 0; i < qCount; i++) {
            QuizQuestionItem question = getQuestionItems().get(i);
            rightAnswer = false;
            // An index of -1 marks an unanswered question, which counts as wrong; any other value
            // indexes that question's answer list.
            int ai = currentState.getAnswers2().get(i);

            if (ai != -1) {
                rightAnswer = question.getAnswers().get(ai).isRight();
            }

            if (rightAnswer) {
                rCount++;
            }
        }

        // Integer percentage that rounds down; for example 3 right out of 4 gives 75, and 2 out of
        // 3 gives 66.
        int rp = (rCount * 100) / qCount;

        ArrayList<String> results = getQuiz().getTotalResults();
        if (results != null) {
            // Map the percentage of right answers onto one of the result texts
            int rId = rp / (100 / results.size());
            // A perfect score divides to exactly results.size(), for example 100 / 25 = 4 with
            // four texts, so it is pulled back to the last text.
            if (rId == results.size()) rId -= 1;

            String text = results.get(rId);
            TextView resultTextView = (TextView) view.findViewById(R.id.full_answer);
            resultTextView.setText(text);
            resultTextView.setTypeface(TypefaceProvider.getInstance().getTextTypeface());
            UiUtils.setTextSize(resultTextView, R.dimen.quiz_question_title_size);
        }

        TextView rating = (TextView) view.findViewById(R.id.rating);

        // The format string receives the percentage, the right count and the question count, in
        // that order.
        rating.setText(ReaderApp.getInstance2().getString(R.string.quiz_result, rp, rCount, qCount));
        rating.setTypeface(TypefaceProvider.getInstance().getTextTypeface());
        UiUtils.setTextSize(rating, R.dimen.quiz_answer_text_size);

        Button finishButton = (Button) view.findViewById(R.id.button_quiz_next);
        finishButton.setOnClickListener(finishClickListener);
        finishButton.setTypeface(TypefaceProvider.getInstance().getAccentTypeface());
        UiUtils.setTextSize(finishButton, R.dimen.quiz_button_text_size);

        return view;
    }

    /**
     * Shows the current question again with the selected answer's annotation, coloured by whether
     * that answer is right, followed by the question's complete answer.
     */
    public final View createAnswerView() {

        View view = inflater.inflate(R.layout.quiz_answer_view, null);

        TextView questionText = (TextView) view.findViewById(R.id.quiz_question_textview);
        questionText.setText(Html.fromHtml(currentState.getCurrentQuestion().getText()));
        questionText.setTypeface(TypefaceProvider.getInstance().getTextTypeface());
        UiUtils.setTextSize(questionText, R.dimen.quiz_question_title_size);

        TextView questionTitle = (TextView) view.findViewById(R.id.answer_annotation_text_view);
        questionTitle.setTypeface(TypefaceProvider.getInstance().getAccentTypeface());
        questionTitle.setTextColor(UiUtils.getColor(currentState.getSelectedAnswer().isRight() ?
                R.color.quiz_start_button_text : R.color.quiz_wrong_answer_text));
        UiUtils.setTextSize(questionTitle, R.dimen.quiz_question_title_size);
        questionTitle.setText(currentState.getSelectedAnswer().getAnnotation());

        TextView answerText = (TextView) view.findViewById(R.id.answer);
        // A question without a complete answer clears the text instead of leaving the layout's
        // default.
        if (currentState.getCurrentQuestion().getCompleteAnswer() != null) {
            answerText.setText(Html.fromHtml(currentState.getCurrentQuestion().getCompleteAnswer()));
        } else {
            answerText.setText("");
        }
        answerText.setTypeface(TypefaceProvider.getInstance().getTextTypeface());
        UiUtils.setTextSize(answerText, R.dimen.quiz_answer_text_size);
        final ImageView answerImage = (ImageView) view.findViewById(R.id.answerImage);
        // Only image-type questions show a picture here, and it is the selected answer's cover at
        // the answer request size.
        if ("image".equals(currentState.getCurrentQuestion().getType())) {
            answerImage.setVisibility(View.VISIBLE);
            answerImage.setLayoutParams(answerLayoutParams);

            Runnable r = new Runnable() {
                @Override
                public void run() {
                    ImageLoader.getInstance().displayImage(MediaUrlBuilder.buildUrl(answerImageSize, currentState.getSelectedAnswer().getCover()),
                            answerImage, ImageLoaderHelper.getInstance().getConfigAnswerQuizImage(), new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String s, View view) {
                            // The click listener is removed while the image loads and set again
                            // only on completion.
                            view.setOnClickListener(null);
                        }

                        @Override
                        public void onLoadingFailed(String s, View view, FailReason failReason) {
                        }

                        @Override
                        public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                            view.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (contextRef == null) return;
                                    Context context = contextRef.get();
                                    if (context != null) {
                                        if (context instanceof Activity) {
                                        }
                                    }
                                }
                            });
                        }

                        @Override
                        public void onLoadingCancelled(String s, View view) {
                        }
                    });
                }
            };

            handler.post(r);
        } else {
            answerImage.setVisibility(View.GONE);
        }

        return view;

    }

    /**
     * Resetting coverRetried gives each newly shown question its own single decode retry for its
     * cover.
     */
    public final View createQuestionView() {

        coverRetried = false;
        View view = inflater.inflate(R.layout.quiz_question, null);

        TextView questionText = (TextView) view.findViewById(R.id.quiz_question_textview);
        UiUtils.setTextSize(questionText, R.dimen.quiz_question_title_size);
        questionText.setTypeface(TypefaceProvider.getInstance().getTextTypeface());
        questionText.setText(HtmlFormatter.format(currentState.getCurrentQuestion().getText()));
        // The cover goes into the shared coverView outside this layout, and only questions with a
        // cover start a load.
        if (currentState.getCurrentQuestion().getCover() != null) {
            Runnable r = new Runnable() {
                @Override
                public void run() {
                    loadCover();
                }
            };
            handler.post(r);
        }

        QuizRadioGroup answers = (QuizRadioGroup) view.findViewById(R.id.answersList);
        final LinearLayout answersImages = (LinearLayout) view.findViewById(R.id.answersImages);
        // Image questions hide the radio group and fill answersImages instead; text questions do
        // the reverse.
        if ("image".equals(currentState.getCurrentQuestion().getType())) {
            answers.setVisibility(View.GONE);
            answersImages.setVisibility(View.VISIBLE);
        } else {
            answers.setVisibility(View.VISIBLE);
            answersImages.setVisibility(View.GONE);
        }

        final List<AnswerItem> list = currentState.getCurrentQuestion().getAnswers();

        // On tablets answer images are laid out in rows of two
        LinearLayout cur = null;
        // Each answer becomes an image view or a radio button, with the loop index used as the
        // answer index passed to selectAnswer.
        for (int i = 0; i < list.size(); i++) {
            if ("image".equals(currentState.getCurrentQuestion().getType())) {
                Context context = contextRef.get();
                ImageView answerImageView = new ImageView(context);
                answerImageView.setLayoutParams(imageLayoutParams);
                answerImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                int left = 0;
                if (UiUtils.isTablet()) {
                    // On tablets odd indexes form the right column, so only they get the left
                    // margin as a gap between the two images.
                    if (i % 2 != 0) {
                        left = leftMargin;
                    }
                }
                answerImageView.setPadding(left, topMargin, 0, 0);
                if (UiUtils.isTablet()) {
                    // Even indexes open a new horizontal row on tablets; for example five answers
                    // give rows {0,1}, {2,3} and {4}.
                    if (i % 2 == 0) {
                        cur = new LinearLayout(context);
                        cur.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                        cur.setOrientation(LinearLayout.HORIZONTAL);
                        answersImages.addView(cur);
                    }
                }

                if (UiUtils.isTablet()) {
                    cur.addView(answerImageView);
                } else {
                    answersImages.addView(answerImageView);
                }

                // Captured as final so the posted runnable and the click listener record the right
                // answer index.
                final int index = i;

                try {
                    Runnable r = new Runnable() {
                        @Override
                        public void run() {
                            ImageLoader.getInstance().displayImage(MediaUrlBuilder.buildUrl(answerImageSize, list.get(index).getCover()),
                                    answerImageView, ImageLoaderHelper.getInstance().getConfigAnswerQuizImage(),
                                    new ImageLoadingListener() {
                                        @Override
                                        public void onLoadingStarted(String s, View view) {

                                        }

                                        @Override
                                        public void onLoadingFailed(String s, View view, FailReason failReason) {
                                        }

                                        @Override
                                        public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                                            // An answer image becomes clickable only after its
                                            // bitmap has loaded, so a tap on an empty or failed
                                            // image selects nothing.
                                            view.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    // The tag carries the index so answerClickListener
                                                    // can read it just as it does for radio buttons.
                                                    v.setTag(index);
                                                    answerClickListener.onClick(v);
                                                }
                                            });
                                        }

                                        @Override
                                        public void onLoadingCancelled(String s, View view) {
                                        }
                                    });
                        }
                    };
                    handler.post(r);
                } catch (Exception e) {
                    CrashReporter.recordException(e);
                }
            } else {
                // Text answers are added with their list index, which the group passes on to
                // answerClickListener.
                answers.addAnswerButton(list.get(i).getText(), i);
            }
        }

        // Set after the loop so it applies to every added button; for image questions the group is
        // hidden, so it goes unused.
        answers.setOnButtonClickListener(answerClickListener);

        return view;
    }

    /**
     * Loads the current question's cover into coverView and may call itself once more from the
     * failure callback.
     */
    public final void loadCover() {
        // Returns early when there is no state or no current question, since the call is posted
        // and can run after the state changes.
        if (currentState == null || currentState.getCurrentQuestion() == null) return;
        Media cover = currentState.getCurrentQuestion().getCover();
        if (cover != null) {
            ImageLoader.getInstance().displayImage(MediaUrlBuilder.buildUrl(coverImageSize, cover), coverView,
                    ImageLoaderHelper.getInstance().getConfigQuestionBgQuizImage(),
                    new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String s, View view) {

                        }

                        @Override
                        public void onLoadingFailed(String s, View view, FailReason failReason) {
                            // Retry once at half the screen size when the image cannot be decoded
                            if (failReason.getType().equals(FailReason.FailType.DECODING_ERROR)) {
                                // The flag stops a second decode failure from retrying again, so
                                // the recursion ends after two attempts at most.
                                if (!coverRetried) {
                                    coverRetried = true;
                                    int w = ReaderApp.getInstance2().getResources().getDisplayMetrics().widthPixels;
                                    int h = ReaderApp.getInstance2().getResources().getDisplayMetrics().heightPixels;
                                    // For example a 1080x1920 screen drops to a 540x960 request;
                                    // the smaller size stays in the field and is used for later
                                    // covers too.
                                    coverImageSize = new ImageRequestSize(w / 2, h / 2, 1);
                                    loadCover();
                                }
                            }
                        }

                        @Override
                        public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                            view.setOnClickListener(view1 -> {
                            });
                        }

                        @Override
                        public void onLoadingCancelled(String s, View view) {
                        }
                    });
        }
    }

    /**
     * Lets callers ask for a rebuild of the current stage view without changing the quiz state.
     */
    public void refresh() {
        notifyDataChanged();
    }

    /**
     * Implemented by the screen hosting the quiz, which rebuilds the stage view after an answer,
     * next or refresh call.
     */
    public static interface DataChangedListener {
        public void onDataChanged();
    }
}
