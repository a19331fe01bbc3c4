/*
 * Holds the progress of one quiz run: the current question, the selected answer, the stage and the
 * first answer recorded for each question. It is Parcelable, so it can be written to a Parcel and
 * rebuilt; the read order in the Parcel constructor must match writeToParcel exactly. Stage
 * changes go through nextQuestion, selectAnswer and restart, and getCurrentQuestion depends on
 * currentIndex being valid for any stage except RESULT.
 */
package ru.belrolia.reader4.ui.quiz;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import ru.belrolia.reader4.data.article.AnswerItem;
import ru.belrolia.reader4.data.article.Quiz;
import ru.belrolia.reader4.data.article.QuizQuestionItem;

public class QuizState implements Parcelable {

    public static final Parcelable.Creator<QuizState> CREATOR = new Parcelable.Creator<QuizState>() {
        @Override
        public QuizState createFromParcel(Parcel in) {
            return new QuizState(in);
        }

        @Override
        public QuizState[] newArray(int size) {
            return new QuizState[size];
        }
    };
    /**
     * One slot per question, holding the index of the first answer chosen, or -1 while the
     * question is unanswered.
     */
    public final ArrayList<Integer> answers;
    public String quizId;
    public Quiz quiz;
    /**
     * -1 means no current question; nextQuestion sets it to -1 when the quiz reaches RESULT.
     */
    public int currentIndex = -1;
    public int selectedIndex = -1;
    public Stage stage = Stage.QUESTION;
    public boolean lastAnswerCorrect;

    /**
     * A new run starts at the START stage with index 0, and every answer slot is filled with -1,
     * for example [-1, -1, -1] for three questions.
     */
    public QuizState(Quiz quiz) {

        this.quizId = quiz.getId();
        this.quiz = quiz;
        this.stage = Stage.START;
        this.currentIndex = 0;
        this.answers = new ArrayList<>();
        for (int i = 0; i < this.quiz.getQuestions().size(); i++) {
            this.answers.add(-1);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeList(this.answers);
        dest.writeString(this.quizId);
        dest.writeSerializable(this.quiz);
        dest.writeInt(this.currentIndex);
        dest.writeInt(this.selectedIndex);
        dest.writeByte(this.lastAnswerCorrect ? (byte) 1 : (byte) 0);
        // The stage is stored as its ordinal, with -1 for null, so reordering the Stage constants
        // changes how stored values are read back.
        dest.writeInt(this.stage == null ? -1 : this.stage.ordinal());
    }

    public QuizState(Parcel in) {
        this.answers = new ArrayList<>();
        in.readList(this.answers, Integer.class.getClassLoader());
        this.quizId = in.readString();
        this.quiz = (Quiz) in.readSerializable();
        this.currentIndex = in.readInt();
        this.selectedIndex = in.readInt();
        this.lastAnswerCorrect = in.readByte() != 0;
        int tmpStage = in.readInt();
        // Reverses the ordinal encoding: -1 becomes a null stage, and any other value indexes
        // Stage.values().
        this.stage = tmpStage == -1 ? null : Stage.values()[tmpStage];
    }

    public Quiz getQuiz() {
        return quiz;
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    /**
     * Returns null in the RESULT stage, where currentIndex is -1 and would make get() throw.
     */
    public QuizQuestionItem getCurrentQuestion() {
        if (stage != Stage.RESULT)
            return getQuestions().get(currentIndex);
        else return null;
    }

    /**
     * Valid only after selectAnswer has set selectedIndex; with the initial -1, get() throws.
     */
    public AnswerItem getSelectedAnswer() {
        return getCurrentQuestion().getAnswers().get(selectedIndex);
    }

    public ArrayList<QuizQuestionItem> getQuestions() {
        return quiz.getQuestions();
    }

    public Stage getStage() {
        return stage;
    }

    /**
     * The empty WRONG_ANSWER and CORRECT_ANSWER cases fall through into START, so all three stages
     * share the advance logic; QUESTION and RESULT leave the state unchanged. With 3 questions,
     * index 0 becomes 1 and then 2, and a call at index 2 moves to RESULT with index -1.
     */
    public void nextQuestion() {
        switch (stage) {
            case WRONG_ANSWER: {
            }
            case CORRECT_ANSWER: {
            }
            case START: {
                if (currentIndex < getQuestions().size() - 1) {
                    currentIndex++;
                    stage = Stage.QUESTION;
                    selectedIndex = -1;
                } else {
                    currentIndex = -1;
                    stage = Stage.RESULT;
                    selectedIndex = -1;
                }
                break;
            }
        }
    }

    /**
     * Resets only the stage and index; the recorded answers, selectedIndex and lastAnswerCorrect
     * keep their values.
     */
    public void restart() {
        stage = Stage.QUESTION;
        currentIndex = 0;
    }

    /**
     * Ignored unless the stage is QUESTION, so a second tap after an answer has no effect until
     * nextQuestion runs.
     */
    public void selectAnswer(int index) {
        switch (stage) {
            case QUESTION:
                boolean isCorrect = getCurrentQuestion().getAnswers().get(index).isRight();
                stage = isCorrect ? Stage.CORRECT_ANSWER : Stage.WRONG_ANSWER;
                this.lastAnswerCorrect = isCorrect;
                this.selectedIndex = index;
                // only the first answer given to a question is recorded
                if(answers.get(currentIndex)==-1){
                    answers.set(currentIndex,index);
                }
                break;
        }
    }

    public List<Integer> getAnswers2(){
        return answers;
    }

    public enum Stage {
        QUESTION,
        WRONG_ANSWER,
        CORRECT_ANSWER,
        RESULT,
        START;

        /**
         * True for both feedback stages shown after an answer.
         */
        public boolean isAnswer() {
            return this == CORRECT_ANSWER || this == WRONG_ANSWER;
        }
    }

}
