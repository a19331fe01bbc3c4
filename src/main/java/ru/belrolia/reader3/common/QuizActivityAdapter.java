/*
 * Drives a quiz as a series of screens, each built fresh by getView from the stage held in a
 * static QuizState. Click listeners on the built views call QuizState transitions (start, answer,
 * next question, try again, show correct answer) and then notifyDataChanged, which only tells the
 * OnDataChangeListener that something changed; no view is updated in place. Because the state and
 * the current article are static, they are shared by every adapter instance and kept while a quiz
 * with the same id is shown. Image sizes come from the display's portrait width, and images load
 * through Vova.ImageHelper, where a tap opens ActivityPhotoViewer. Views are inflated through a
 * private inflater whose factory swaps in this package's QuizRadioGroup.
 */
package ru.belrolia.reader3.common;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

import rianvova.ActivityContent;
import rianvova.HtmlToSpannedConverter;
import rianvova.ReaderApplication;
import rianvova.ThreadTransanction;
import rianvova.Vova;

import ru.belrolia.reader.R;
import ru.belrolia.reader3.activity.ActivityPhotoViewer;
import ru.belrolia.reader3.data.DataArticle;
import ru.belrolia.reader3.data.DataGallery;
import ru.belrolia.reader3.data.DataQuiz;
import ru.belrolia.reader3.tagmanager.TagM;
import ru.belrolia.reader3.ui.AdapterImageView;

public class QuizActivityAdapter {

    /**
     * Bundle key under which onSaveInstanceState stores mState.
     */
    private static final String STATE_TAG = "quiz_activity_state";

    /**
     * Called by notifyDataChanged after each state change; when it is null, changes are not
     * reported to anyone.
     */
    private OnDataChangeListener mListener;

    /**
     * Static, so quiz progress is shared by all adapters and outlives any one of them; the
     * constructor keeps it only while the quiz id stays the same.
     */
    public static QuizState mState;

    /**
     * Static article from the last constructor call; its id decides whether mState is reused, and
     * createQuestionView puts it in error logs.
     */
    static DataArticle Quiz;

    /**
     * putParcelable requires QuizState to be Parcelable; the whole stage, question index and
     * answers go into the bundle.
     */
    void onSaveInstanceState(Bundle aOutState) {
        aOutState.putParcelable(STATE_TAG, mState);
    }

    /**
     * Since mState is static, a new adapter for a quiz with the same id resumes at the stage and
     * question already reached, while a null or different previous quiz starts fresh state from
     * aArticle. Quiz is replaced only after the comparison, so the next constructor compares
     * against this article.
     */
    public QuizActivityAdapter( DataArticle aArticle, OnDataChangeListener aListener ) {
        // a different quiz discards the previously kept state
        if (Quiz == null || !Quiz.id.equals(aArticle.id))
            mState = null;
        if (mState == null)
            mState = new QuizState( aArticle );
        Quiz = aArticle;
        mListener = aListener;
    }

    /**
     * Reads the article from mState, so every view builder relies on the constructor having set
     * mState.
     */
    DataArticle article() {
        return mState.article();
    }

    /**
     * Builds a new view on every call from the current stage of mState and caches nothing, so
     * after a state change the caller gets the new screen by calling this again. A stage not
     * listed in the switch yields null.
     */
    public View getView() {
        View view = null;
        switch (mState.stage()) {
            case QUESTION: {
                view = createQuestionView();
                break;
            }

            case WRONG_ANSWER: {
                view = createWrongAnswerView();
                break;
            }

            case CORRECT_ANSWER: {
                view = createCorrectAnswerView();
                break;
            }

            case RESULT: {
                view = createResultsView();
                break;
            }

            case START:
                view = createQuizView();
                break;
        }

        return view;
    }

    private List<DataQuiz.DataQuestion> questions() {
        return mState.questions();
    }

    /**
     * Shared by text and image answers: the clicked view's tag must hold the answer's index in
     * currentQuestion().answers. A view with no tag is ignored; otherwise mState records the
     * answer and the listener is notified.
     */
    private View.OnClickListener mOnAnswerSelected = new View.OnClickListener() {
        @Override
        public void onClick(View aView) {
            Integer answerIndex = (Integer)aView.getTag();
            if ( answerIndex != null ) {
                mState.handleUserAnswer( answerIndex );

                notifyDataChanged();
            }
        }
    };

    private View createQuestionView() {
        // Titles are six units larger than the article font size, e.g. 16 gives 22.
        int font = Loader.Self().getFontSizeArticles();
        int font_title = font + 6;

        View view = mInflater.inflate(R.layout.quiz_question, null);

        // Quiz title
        TextView title = (TextView) view.findViewById(R.id.article_title);
        title.setTypeface(Loader.GetTypefaceText());
        title.setText(article().title);
        title.setTextSize(font_title);

        TextView question = (TextView) view.findViewById(R.id.question);
        question.setTypeface(Loader.GetTypefaceText());
        // A null question text becomes an empty string before HTML conversion, so the view is
        // still filled.
        Spanned questionText = HtmlToSpannedConverter.Convert(mState.currentQuestion().text != null ? mState.currentQuestion().text : "");
        question.setText(questionText);
        question.setTextSize(font);

        //**************************
        // QuestionImage && sizes
        //**************************
        final AdapterImageView questionImage = (AdapterImageView)view.findViewById(R.id.questionImage);
        // Sizes come from the portrait short side, so rotating the device gives the same layout.
        // With density 2 on a 1080 by 1920 screen: w2 = (1080 - 52) / 2 = 514 and h2 = 514 * 2 / 3
        // = 342 for each of two image answers side by side; on a phone w3 = 1080 - 40 = 1040 with
        // h3 = 693, on other devices w3 = 1080 * 3 / 4 = 810.
        float den = ReaderApplication.Self().getResources().getDisplayMetrics().density;
        int w = ReaderApplication.Self().getResources().getDisplayMetrics().widthPixels;
        int h = ReaderApplication.Self().getResources().getDisplayMetrics().heightPixels;
        // Swap so that w is always the shorter screen side and h the longer one.
        if (h < w) {
            int a = w;
            w = h;
            h = a;
        }
        int w2 = (int)(w - 26 * den)/2;
        int h2 = w2*2/3;

        int w3;
        if (Loader.IsPhone())
            w3 = (int)(w - 20*den);
        else
            w3 = w*3/4;
        int h3 = w3*2/3;

        // Keys passed with an enclosure to DataArticle.get: key for answer images in the w2 by h2
        // grid, key2 with the full screen sides for the photo viewer, key3 for the wide question
        // image with its height left null.
        final DataArticle.DataImageKey key = new DataArticle.DataImageKey(w2, h2, 1);
        final DataArticle.DataImageKey key2 = new DataArticle.DataImageKey(h, w, 0);
        final DataArticle.DataImageKey key3 = new DataArticle.DataImageKey(w3, null, 0);

        // In black-screen mode this screen gets a black background and text_for_black on the title
        // and the question.
        if (Loader.Self() != null)
            if (Loader.Self().GetIsBlackScreen())
            {
                view.setBackgroundColor(0xff000000);
                question.setTextColor(view.getResources().getColor(R.color.text_for_black));
                title.setTextColor(view.getResources().getColor(R.color.text_for_black));

                if (mState.currentQuestion().type().equals("image"))
                {

                }
            }

        if (mState.currentQuestion().enclosure != null)
        {
            questionImage.setVisibility(View.VISIBLE);
            // Starts as a w3 by h3 box, a 3:2 ratio, until the bitmap arrives and resizes it.
            final LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(questionImage.getLayoutParams());
            lp.width = w3;
            lp.height = h3;
            lp.bottomMargin = (int)(7 * den);
            questionImage.setLayoutParams(lp);
            // Copy of w3 that the anonymous callback can capture, since it needs a final local.
            final int i = w3;
            Vova.ImageHelper.Load(questionImage, DataArticle.get(key3, mState.currentQuestion().enclosure), new Vova.ImageHelper.OnBitmapLoaded() {
                @Override
                public Bitmap post(ImageView imageView, Bitmap bitmap, boolean is_another_imageview) {
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(questionImage.getLayoutParams());
                    lp.width = i;
                    // Height follows the bitmap's aspect ratio at width w3; e.g. an 800 by 600
                    // bitmap at width 1040 gets 600 * 1040 / 800 = 780. The multiplication comes
                    // first so integer division doesn't cut the ratio to zero.
                    lp.height = bitmap.getHeight() * i / bitmap.getWidth();
                    lp.bottomMargin = (int)(7 * den);
                    questionImage.setLayoutParams(lp);
                    return bitmap;
                }

                @Override
                public void onTry() {

                }

                @Override
                public void onError() {

                }
            }, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the question image opens the photo viewer with a gallery built from
                    // the same enclosure at full screen size via key2.
                    Loader.Self().SetCurrentGallery(new DataGallery(DataArticle.get(key2, mState.currentQuestion().enclosure)));
                    Intent intent = new Intent(ActivityContent.Self(), ActivityPhotoViewer.class);
                    ActivityContent.Self().startActivity(intent);
                }
            }, R.drawable.placeholder_inprocess);
        }
        else
            questionImage.setVisibility(View.GONE);

        //**************************
        // Quiz Answers && sizes
        //**************************
        QuizRadioGroup answersList = (QuizRadioGroup)view.findViewById(R.id.answersList);
        View answersImages = view.findViewById(R.id.answersImages);

        // Image questions show the answersImages grid and hide the button group; all other types
        // do the reverse.
        if (mState.currentQuestion().type().equals("image"))
        {
            answersList.setVisibility(View.GONE);
            answersImages.setVisibility(View.VISIBLE);
        }
        else
        {
            answersList.setVisibility(View.VISIBLE);
            answersImages.setVisibility(View.GONE);
        }
        if (mState.currentQuestion().type().equals("image"))
        {
        }

        List<DataQuiz.DataAnswer> answers = null;
        // Any exception while building answers, such as a null answer list, is printed and the
        // view is returned with whatever was filled in so far.
        try {
            answers = mState.currentQuestion().answers;

            for (int i = 0; i < answers.size(); ++i) {
                if (mState.currentQuestion().type().equals("image"))
                {
                    // Only the first four answers have image slots; from index 4 on, imageViewId
                    // stays -1 and that answer is not shown.
                    int imageViewId = -1;

                    switch (i)
                    {
                        case 0 : imageViewId = R.id.questionImage0; break;
                        case 1 : imageViewId = R.id.questionImage1; break;
                        case 2 : imageViewId = R.id.questionImage2; break;
                        case 3 : imageViewId = R.id.questionImage3; break;
                    }

                    if (imageViewId != -1)
                    {
                        ImageView answerImage = (ImageView)view.findViewById(imageViewId);
                        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(answerImage.getLayoutParams());
                        lp.height = h2;
                        lp.width = w2;
                        // Even indexes form the left column and odd ones the right, each with a
                        // 3dp inner margin, which gives a 6dp gap within each pair.
                        if (i%2 == 0)
                            lp.rightMargin = (int)(3 * den);
                        else
                            lp.leftMargin = (int)(3 * den);
                        answerImage.setLayoutParams(lp);

                        // The tag is set at click time and the click is then forwarded, so
                        // mOnAnswerSelected reads the index just as it does for text answers.
                        final int index = i;
                        try {
                            Vova.ImageHelper.Load(answerImage, DataArticle.get(key, answers.get(i).enclosure), null, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    v.setTag(index);
                                    mOnAnswerSelected.onClick(v);
                                }
                            }, R.drawable.placeholder_inprocess);
                        }
                        catch (Exception e)
                        {
                            // A failure for one answer image is logged with its 1-based answer
                            // number, and the loop goes on with the next answer.
                            ThreadTransanction.BAssert.log("quiz error: quiz = "+ Quiz.id + " answer = "+(i+1));
                        }
                    }
                }
                else
                {
                    String a = answers.get(i).text;
                    // Text answers become buttons labeled with the answer text and keyed by their
                    // index i.
                    answersList.addButton(a, i);
                }
            }
            // One listener serves every button in the group, telling them apart by index.
            answersList.setOnButtonClickListener( mOnAnswerSelected );
            return view;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return view;
    }

    /**
     * Builds the start screen: quiz title, HTML description, the first enclosure image and the
     * start button.
     */
    private View createQuizView() {
        int font = Loader.Self().getFontSizeArticles();
        int font_title = font + 6;

        View view = mInflater.inflate(R.layout.quiz_start, null);

        // Quiz title
        TextView title = (TextView) view.findViewById(R.id.quiz_title);
        title.setTypeface(Loader.GetTypefaceText());
        title.setText(article().title);
        title.setTextSize(font_title);

        //**************************
        // QuestionImage && sizes
        //**************************
        TextView question = (TextView) view.findViewById(R.id.text_quiz_desc);
        question.setTypeface(Loader.GetTypefaceText());
        // The description is converted like question text, and a null description becomes empty.
        Spanned questionText = HtmlToSpannedConverter.Convert(article().description != null ? article().description : "");
        question.setText(questionText);
        question.setTextSize(font);

        final AdapterImageView questionImage = (AdapterImageView)view.findViewById(R.id.image_quiz_start);
        float den = ReaderApplication.Self().getResources().getDisplayMetrics().density;
        int w = ReaderApplication.Self().getResources().getDisplayMetrics().widthPixels;
        int h = ReaderApplication.Self().getResources().getDisplayMetrics().heightPixels;
        if (h < w) {
            int a = w;
            w = h;
            h = a;
        }
        int w2 = (int)(w - 26 * den)/2;
        int h2 = w2*2/3;

        int w3;
        if (Loader.IsPhone())
            w3 = (int)(w - 20*den);
        else
            w3 = w*3/4;
        int h3 = w3*2/3;

        final DataArticle.DataImageKey key = new DataArticle.DataImageKey(w2, h2, 1);
        final DataArticle.DataImageKey key2 = new DataArticle.DataImageKey(h, w, 0);
        final DataArticle.DataImageKey key3 = new DataArticle.DataImageKey(w3, null, 0);


        // Only the first enclosure is shown; a null or empty list hides the image.
        if (article().enclosure != null && article().enclosure.size() > 0)
        {
            questionImage.setVisibility(View.VISIBLE);
            final LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(questionImage.getLayoutParams());
            lp.width = w3;
            lp.height = h3;
            lp.bottomMargin = (int)(7 * den);
            questionImage.setLayoutParams(lp);
            final int i = w3;
            Vova.ImageHelper.Load(questionImage, DataArticle.get(key3, article().enclosure.get(0)), new Vova.ImageHelper.OnBitmapLoaded() {
                @Override
                public Bitmap post(ImageView imageView, Bitmap bitmap, boolean is_another_imageview) {
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(questionImage.getLayoutParams());
                    lp.width = i;
                    lp.height = bitmap.getHeight() * i / bitmap.getWidth();
                    lp.bottomMargin = (int)(7 * den);
                    questionImage.setLayoutParams(lp);
                    return bitmap;
                }

                @Override
                public void onTry() {

                }

                @Override
                public void onError() {

                }
            }, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The enclosure is read again from article() when tapped and opened at full
                    // screen size.
                    Loader.Self().SetCurrentGallery(new DataGallery(DataArticle.get(key2, article().enclosure.get(0))));
                    Intent intent = new Intent(ActivityContent.Self(), ActivityPhotoViewer.class);
                    ActivityContent.Self().startActivity(intent);
                }
            }, R.drawable.placeholder_inprocess);
        }
        else
            questionImage.setVisibility(View.GONE);


        Button but = (Button)view.findViewById(R.id.button_quiz_start);

        if (Loader.Self() != null)
            if (Loader.Self().GetIsBlackScreen())
            {
                view.setBackgroundColor(0xff000000);
                question.setTextColor(view.getResources().getColor(R.color.text_for_black));
                title.setTextColor(view.getResources().getColor(R.color.text_for_black));

                but.setBackgroundResource(R.drawable.button_gradient_blue_black);
                but.setTextColor(view.getContext().getResources().getColor(R.color.text_for_black));
            }

        // The typeface is applied in every mode, after any black-screen styling.
        but.setTypeface(Loader.GetTypeface());

        but.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no questions the quiz does not start: a toast shows quiz_noquestions and
                // the stage stays the same, so the start screen remains.
                if (article().questions == null || article().questions.size() == 0)
                    Toast.makeText(v.getContext(), v.getContext().getString(R.string.quiz_noquestions), 1000).show();
                else
                {
                    // Moves mState into the quiz, then notifies the listener.
                    mState.gotoStartQuiz();
                    notifyDataChanged();
                }
            }
        });

        return view;
    }

    /**
     * After a wrong answer, offers three buttons tagged with the constants below; their order in
     * the group is next, try again, show correct answer.
     */
    private View createWrongAnswerView() {
        View view = mInflater.inflate(R.layout.quiz_answer_wrong, null);

        QuizRadioGroup answersList = (QuizRadioGroup)view.findViewById(R.id.buttons);

        Context context = ReaderApplication.Self();
        // if it is last question then show results in this button otherwise show next question
        if (mState.questionIndex() == mState.questions().size() - 1) {
            String buttonText = context.getString( R.string.quiz_wrongAnswerView_resultsButton );
            answersList.addButton2(buttonText, NEXT_QUESTION_BUTTON);
        }
        else {
            String buttonText = context.getString(R.string.quiz_wrongAnswerView_nextQuestionButton);
            answersList.addButton2(buttonText, NEXT_QUESTION_BUTTON);
        }

        answersList.addButton2(context.getString(R.string.quiz_wrongAnswerView_tryAgainButton), TRY_AGAIN_BUTTON);
        answersList.addButton2(context.getString(R.string.quiz_wrongAnswerView_showCorrectAnswerButton), SHOW_CORRECT_ANSWER_BUTTON);

        answersList.setOnButtonClickListener( mOnWrongAnswerViewButtonPressed );

        return view;
    }

    /**
     * Maps the button tag to a state transition. A null tag does nothing; an unknown tag value
     * changes no state but still notifies.
     */
    private View.OnClickListener mOnWrongAnswerViewButtonPressed = new View.OnClickListener() {
        @Override
        public void onClick(View aView) {
            Integer buttonIndex = (Integer)aView.getTag();

            if ( buttonIndex != null ){
                // handle button click
                switch ( buttonIndex ) {
                    case NEXT_QUESTION_BUTTON:
                        mState.gotoNextQuestion();
                        break;

                    case TRY_AGAIN_BUTTON:
                        mState.answerQuestionAgain();
                        break;

                    case SHOW_CORRECT_ANSWER_BUTTON:
                        mState.gotoRightAnswer();
                        break;
                }

                notifyDataChanged();
            }
        }
    };

    /**
     * Advances without reading any tag, then notifies the listener.
     */
    public View.OnClickListener mOnNextQuestionButtonOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View aV) {
            mState.gotoNextQuestion();

            notifyDataChanged();
        }
    };

    /**
     * Shows the explanation for the current question; the correct-answer label is visible only
     * when the user's own answer was right and hidden otherwise.
     */
    private View createCorrectAnswerView() {
        int font = Loader.Self().getFontSizeArticles();
        int font_title = font + 6;
        View view = mInflater.inflate(R.layout.quiz_answer_correct, null);

        View correcAnswerLabel = view.findViewById(R.id.correctAnswerLabel);
        correcAnswerLabel.setVisibility( mState.isUserAnswerCorrect() ? View.VISIBLE : View.GONE );

        TextView title = (TextView) view.findViewById(R.id.article_title);
        title.setTypeface(Loader.GetTypefaceText());
        // The title is cleared on this screen instead of showing the quiz title.
        title.setText("");

        TextView question = (TextView) view.findViewById(R.id.question);
        // Parsed with Html.fromHtml directly, unlike question text, which goes through
        // HtmlToSpannedConverter.
        question.setText(Html.fromHtml(mState.currentQuestion().answer));
        question.setTypeface(Loader.GetTypefaceText());
        question.setTextSize(font);

        //**************************
        // Images && sizes
        //**************************
        AdapterImageView answerImage = (AdapterImageView)view.findViewById(R.id.answerImage);
        // Only image-type questions show an image, taken from currentAnswer().enclosure at width
        // w3; only the width is set, so the height keeps the copied layout value.
        if (mState.currentQuestion().type().equals("image"))
        {
            answerImage.setVisibility(View.VISIBLE);
            float den = ReaderApplication.Self().getResources().getDisplayMetrics().density;
            int w = ReaderApplication.Self().getResources().getDisplayMetrics().widthPixels;
            int h = ReaderApplication.Self().getResources().getDisplayMetrics().heightPixels;
            if (h < w) {
                int a = w;
                w = h;
                h = a;
            }
            int w3;
            if (Loader.IsPhone())
                w3 = (int)(w - 20*den);
            else
                w3 = w*3/4;
            int h3 = w3*2/3;
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(answerImage.getLayoutParams());
            lp.width = w3;
            answerImage.setLayoutParams(lp);
            final DataArticle.DataImageKey key3 = new DataArticle.DataImageKey(w3, null, 0);
            final DataArticle.DataImageKey key2 = new DataArticle.DataImageKey(h, w, 0);

            Vova.ImageHelper.Load(answerImage, DataArticle.get(key3, mState.currentAnswer().enclosure), null, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap opens the same answer image at full screen size in the photo viewer.
                    Loader.Self().SetCurrentGallery(new DataGallery(DataArticle.get(key2, mState.currentAnswer().enclosure)));
                    Intent intent = new Intent(ActivityContent.Self(), ActivityPhotoViewer.class);
                    ActivityContent.Self().startActivity(intent);
                }
            }, R.drawable.placeholder_inprocess);

        }
        else
            answerImage.setVisibility(View.GONE);

        if (Loader.Self() != null)
            if (Loader.Self().GetIsBlackScreen())
            {
                view.setBackgroundColor(0xff000000);
                question.setTextColor(view.getResources().getColor(R.color.text_for_black));
                title.setTextColor(view.getResources().getColor(R.color.text_for_black));
            }

        return view;
    }

    private View.OnClickListener mOnBackButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View aV) {
            // Finishes the whole content activity, leaving the quiz.
            ActivityContent.Self().finish();
        }
    };

    /**
     * Lazy calls init to decode the bitmap from its drawable resource.
     */
    private Lazy<Bitmap> mDefaultBitmap = new Lazy<Bitmap>() {
        @Override
        protected Bitmap init() {
            return BitmapFactory.decodeResource(ReaderApplication.Self().getResources(), R.drawable.webview_placeholder);
        }
    };

    private Lazy<Bitmap> mImageAnswerPlaceholder = new Lazy<Bitmap>() {
        @Override
        protected Bitmap init() {
            return BitmapFactory.decodeResource(ReaderApplication.Self().getResources(), R.drawable.quiz_image_answer_placeholder);
        }
    };

    private View createResultsView() {
        int font = Loader.Self().getFontSizeArticles();
        int font_title = font + 6;
        View view = mInflater.inflate(R.layout.quiz_result, null);

        TextView title = (TextView) view.findViewById(R.id.article_title);
        TextView resultName = (TextView) view.findViewById(R.id.text_quiz_resultname);
        title.setTypeface(Loader.GetTypefaceText());
        title.setText(article().title);
        title.setTextSize(font_title);

        // First pass counts the questions whose chosen answer is marked right by isright.
        int correctAnswersCount = 0;

        int totalQuestionCount = questions().size();
        for ( int i = 0; i < totalQuestionCount; i++ ) {
            DataQuiz.DataQuestion question = questions().get(i);
            // userAnswers has one entry per question, in the same order as questions().
            int answerIndex = mState.userAnswers().get( i );

            // -1 means the question has no answer
            boolean isAnswerCorrect = answerIndex != -1
                ? question.answers.get( answerIndex ).isright()
                : false;

            if ( isAnswerCorrect ) {
                ++correctAnswersCount;
            }
        }

        // Every question that is not right counts as wrong, unanswered ones included.
        int wrongAnswersCount = totalQuestionCount - correctAnswersCount;

        // Integer percentage rounded down: e.g. 7 of 9 gives 700 / 9 = 77.
        int rating = correctAnswersCount * 100 / totalQuestionCount;
        // Sent as text with a percent sign, e.g. "77%", together with the quiz title.
        TagM.EventViktorinaRating(article().title, rating + "%");

        TextView ratingTexView = (TextView)view.findViewById(R.id.rating);
        ratingTexView.setTypeface(Loader.GetTypefaceText());
        // The quiz_results_rating format gets the rating, the correct count and the total, in that
        // order.
        String ratingText = ReaderApplication.Self().getString( R.string.quiz_results_rating, rating, correctAnswersCount, totalQuestionCount );
        ratingTexView.setText(ratingText);

        TextView rightAnswersCountView = (TextView)view.findViewById(R.id.rightAnswersCount);
        rightAnswersCountView.setTypeface(Loader.GetTypefaceText());
        String rightAnswersCountText = ReaderApplication.Self().getString(R.string.quiz_results_rightAnswerdCount, correctAnswersCount);
        rightAnswersCountView.setText(rightAnswersCountText);

        TextView wrongAnswersCountView = (TextView)view.findViewById(R.id.wrongAnswersCount);
        wrongAnswersCountView.setTypeface(Loader.GetTypefaceText());
        String wrongAnswersCountText = ReaderApplication.Self().getString( R.string.quiz_results_wrongAnswersCount, wrongAnswersCount );
        wrongAnswersCountView.setText(wrongAnswersCountText);

        Button backButton = (Button)view.findViewById(R.id.backButton);
        backButton.setOnClickListener( mOnBackButtonClickListener );
        backButton.setTypeface(Loader.GetTypeface());

        ViewGroup answersContainer = (ViewGroup)view.findViewById(R.id.answersContainer);

        // Black-screen mode recolors the results screen, including the container of result rows
        // and the back button.
        if (Loader.Self() != null)
            if (Loader.Self().GetIsBlackScreen())
            {
                view.setBackgroundColor(0xff000000);
                title.setTextColor(view.getResources().getColor(R.color.text_for_black));
                ratingTexView.setTextColor(view.getResources().getColor(R.color.text_for_black));

                answersContainer.setBackgroundColor(view.getContext().getResources().getColor(R.color.bar_for_black));

                backButton.setBackgroundResource(R.drawable.button_gradient_blue_black);
                backButton.setTextColor(view.getContext().getResources().getColor(R.color.text_for_black));
                resultName.setTextColor(0xffffffff);
            }

        // Second pass builds one row per question and repeats the correctness check so each row
        // can show its mark.
        for ( int i = 0; i < totalQuestionCount; i++ ) {
            DataQuiz.DataQuestion question = questions().get(i);
            int answerIndex = mState.userAnswers().get( i );

            boolean isAnswerCorrect = answerIndex != -1
                    ? question.answers.get( answerIndex ).isright()
                    : false;

            ResultItem resultItem = (ResultItem)mInflater.inflate(R.layout.quiz_result_item, null);
            resultItem.setTypeface( Loader.GetTypefaceText() );
            // Paragraph tags are removed so Html.fromHtml adds no paragraph breaks inside a row.
            Spanned questionText = Html.fromHtml( question.text != null ? question.text.replaceAll("</?p>","") : "" );
            resultItem.setText( questionText );
            resultItem.setCorrect( isAnswerCorrect );

            if (Loader.Self() != null)
                if (Loader.Self().GetIsBlackScreen())
                {
                    resultItem.setTextColor(view.getResources().getColor(R.color.text_for_black));
                }

            ViewGroup.LayoutParams resultItemLayoutParams = new ViewGroup.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT );

            // add result item separator
            View separator = new View( ReaderApplication.Self() );
            separator.setBackgroundColor( 0xFFBBBBBB );
            LinearLayout.LayoutParams separatorLayoutParams = new LinearLayout.LayoutParams( LinearLayout.LayoutParams.MATCH_PARENT, 1 );
            separatorLayoutParams.topMargin = (int)TypedValue.applyDimension( TypedValue.COMPLEX_UNIT_DIP, 6, ReaderApplication.Self().getResources().getDisplayMetrics() );
            separatorLayoutParams.bottomMargin = (int)TypedValue.applyDimension( TypedValue.COMPLEX_UNIT_DIP, 6, ReaderApplication.Self().getResources().getDisplayMetrics() );
            answersContainer.addView( separator, separatorLayoutParams );

            // add item to result container
            answersContainer.addView( resultItem, resultItemLayoutParams );
        }

        return view;
    }

    /**
     * Reports a state change to the owner; with no listener it does nothing.
     */
    private void notifyDataChanged() {
        if ( mListener != null ) {
            mListener.onDataChanged();
        }
    }

    /**
     * A cloned inflater, so the factory set below applies only to views this adapter inflates and
     * does not touch the shared one, where a factory can be set only once. The initializer block
     * runs right after this field, before any view is built.
     */
    private final LayoutInflater mInflater = LayoutInflater.from(ReaderApplication.Self()).cloneInContext(ReaderApplication.Self());
    {
        // quiz_question is shared with reader4, whose QuizRadioGroup it names: this version gets its own
        mInflater.setFactory((aName, aContext, aAttrs) -> aName.equals(ru.belrolia.reader4.ui.quiz.QuizRadioGroup.class.getName()) ? new QuizRadioGroup(aContext, aAttrs) : null);
    }

    /**
     * Tags for the wrong-answer buttons, read back in mOnWrongAnswerViewButtonPressed.
     */
    private static final int NEXT_QUESTION_BUTTON = 0;
    private static final int TRY_AGAIN_BUTTON = 1;
    private static final int SHOW_CORRECT_ANSWER_BUTTON = 2;

    /**
     * Implemented by the owner so it can react after the quiz state changes.
     */
    public interface OnDataChangeListener {
        void onDataChanged();
    }

    /**
     * Lets the owner fire the listener without any state change.
     */
    public void update() {
        notifyDataChanged();
    }
}
