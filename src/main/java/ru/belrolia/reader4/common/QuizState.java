/*
 * Holds a reader's progress through an article's quiz and is Parcelable so it can be passed in a
 * Bundle. Building one from an Article starts at START with question 0 and one -1 entry in answers
 * per question. advance moves from START or an answer stage to the next QUESTION, or to RESULT
 * after the last question, and resets answerIndex each time. The Parcel constructor reads fields
 * in exactly the order writeToParcel writes them.
 */
package ru.belrolia.reader4.common;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import ru.belrolia.reader4.data.article.AnswersOption;
import ru.belrolia.reader4.data.article.Article;
import ru.belrolia.reader4.data.article.Quiz;

public class QuizState implements Parcelable {

    /**
     * Состояние опроса
     */
    public enum Stage {
        QUESTION,
        WRONG_ANSWER,
        CORRECT_ANSWER,
        RESULT,
        START;

        /**
         * True only for the two stages that show feedback on a chosen answer.
         */
        final boolean isAnswer() {
            return this == CORRECT_ANSWER || this == WRONG_ANSWER;
        }
    }
    private String articleId;

    public Article article;

    /**
     * Becomes -1 again once advance reaches RESULT.
     */
    public int questionIndex = -1;
    int answerIndex = -1;
    public boolean answered;

    public Stage stage = Stage.QUESTION;

    /**
     * Holds one entry per quiz question, each starting at -1.
     */
    final ArrayList<Integer> answers = new ArrayList<Integer>();

    protected QuizState(Parcel in) {
        in.readList(answers, Integer.class.getClassLoader());
        articleId = in.readString();
        article = (Article) in.readSerializable();
        questionIndex = in.readInt();
        answerIndex = in.readInt();
        answered = in.readByte() != 0;
        int tmpStage = in.readInt();
        // The stage is stored as its ordinal, so reordering the enum constants changes the meaning
        // of parcelled values; -1 restores null.
        this.stage = tmpStage == -1 ? null : Stage.values()[tmpStage];
    }

    QuizState(Article articleTmp) {
        articleId = articleTmp.getId();
        article = articleTmp;
        stage = Stage.START;
        questionIndex = 0;
        // A null quiz becomes an empty list, so the size-based code works. With no questions,
        // answers stays empty and the first advance goes straight to RESULT, because 0 < -1 is
        // false.
        if (article.getQuiz() == null)
            article.setQuiz(new ArrayList<Quiz>());
        for (int i = 0; i < article.getQuiz().size(); i++) {
            answers.add(-1);
        }
    }

    public final Quiz getCurrentQuiz() {

        // At RESULT questionIndex is -1, so null is returned instead of calling get(-1).
        if (stage != Stage.RESULT)
            return article.getQuiz().get(questionIndex);
        else
            return null;
    }

    final AnswersOption getCurrentAnswerOption() {
        // Requires a non-RESULT stage and an answerIndex already set; with -1, get throws.
        return getCurrentQuiz().getAnswersOptions().get(answerIndex);
    }

    final void advance() {

        switch (stage) {
            case WRONG_ANSWER:
            case CORRECT_ANSWER:
            case START:
                // Example: with 3 questions at index 2 after CORRECT_ANSWER, 2 < 2 fails and the
                // state moves to RESULT. QUESTION and RESULT match no case and leave the state
                // unchanged.
                if (questionIndex < article.getQuiz().size() - 1) {
                    questionIndex++;
                    stage = Stage.QUESTION;
                    answerIndex = -1;
                    break;
                } else {
                    questionIndex = -1;
                    stage = Stage.RESULT;
                    answerIndex = -1;
                }

        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeList(answers);
        dest.writeString(articleId);
        dest.writeSerializable(article);
        dest.writeInt(questionIndex);
        dest.writeInt(answerIndex);
        dest.writeByte((byte) (answered ? 1 : 0));
        dest.writeInt(this.stage == null ? -1 : this.stage.ordinal());
    }

    public static final Parcelable.Creator<QuizState> CREATOR = new Parcelable.Creator<QuizState>() {
        public QuizState createFromParcel(Parcel in) {
            return new QuizState(in);
        }

        public QuizState[] newArray(int size) {
            return new QuizState[size];
        }
    };
}
