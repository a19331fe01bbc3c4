/*
 * Tracks a user's progress through one article's quiz: the question index, the stage, the selected
 * answer, and the first answer given to each question. The normal flow is START, then
 * gotoNextQuestion to QUESTION, then handleUserAnswer to CORRECT_ANSWER or WRONG_ANSWER. From
 * WRONG_ANSWER, the user can retry or have the right answer revealed. gotoNextQuestion then
 * advances until the last question leads to RESULT. Only the article id is parcelled; on restore,
 * the article is looked up by that id in the current genre's data.
 */
package ru.belrolia.reader3.common;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import rianvova.AbstractData;
import rianvova.Vova;

import ru.belrolia.reader3.data.DataArticle;
import ru.belrolia.reader3.data.DataQuiz;

public class QuizState implements Parcelable
{
	private static final long serialVersionUID = 1L;

    public static final Parcelable.Creator<QuizState> CREATOR = new Creator<QuizState>()
    {
		@Override
		public QuizState createFromParcel(Parcel in)
		{
            return new QuizState(in);
		}

		@Override
		public QuizState[] newArray(int size)
		{
			return new QuizState[size];
		}
    };
    
    
	public static enum Stage
	{
		QUESTION,
		WRONG_ANSWER,
		CORRECT_ANSWER,
		RESULT,
		START;

		/**
		 * True for both answer-feedback stages.
		 */
		boolean isAnswer()
		{
			return this == CORRECT_ANSWER || this == WRONG_ANSWER;
		}
	}
	
	private String mArticleGuid;
	private int mQuestionIndex = -1; // номер вопроса
	/**
	 * -1 means no answer is selected, and currentAnswer would throw then.
	 */
	private int mCurrentAnswerIndex = -1;
	private boolean mUserAnswerCorrect; // был ли правильный ответ
	/**
	 * Holds one slot per question, -1 until the question is first answered; retries never
	 * overwrite a slot.
	 */
	private final ArrayList<Integer> mUserAnswers; // номер ответа для одного вопроса
	private Stage mStage = Stage.QUESTION; // текущая стадия
	private DataArticle mArticle;
	/**
	 * With N questions, the list starts with N slots of -1. A null question list is replaced by an
	 * empty list on the article itself.
	 */
	QuizState(DataArticle aArticle)
	{
		mArticleGuid = aArticle.id;
		mArticle = aArticle;
		mStage = Stage.START;
		mQuestionIndex = 0;

		mUserAnswers = new ArrayList<Integer>();
		if(mArticle.questions == null)
		{
			mArticle.questions = new ArrayList<DataQuiz.DataQuestion>();
		}
		for (int i = 0; i < mArticle.questions.size(); ++i)
			mUserAnswers.add(-1);
	}
	

	/**
	 * Reads the fields in the same order writeToParcel writes them. If no entry in the current
	 * genre matches the id, mArticle stays null; if several match, the last one wins.
	 */
	public QuizState(Parcel aIn)
	{
		mArticleGuid = aIn.readString();
		mQuestionIndex = aIn.readInt();
		mCurrentAnswerIndex = aIn.readInt();
		mUserAnswerCorrect = aIn.readInt() != 0;
		mUserAnswers = (ArrayList)aIn.readSerializable();
		mStage = (Stage)aIn.readSerializable();
		ArrayList<AbstractData> articles = 	((ArrayList<AbstractData>)(Vova.GenresData.GetCurrentGenre()).GetArray()); 
		for(AbstractData data : articles)
		{
			if(data.getId().equals(mArticleGuid))
			{	
				mArticle = (DataQuiz)data;
			}
		}
	}


	DataArticle article()
	{
		return mArticle;
	}

	List<DataQuiz.DataQuestion> questions()
	{
		return mArticle.questions;
	}

	public int questionIndex()
	{
		return mQuestionIndex;
	}

	DataQuiz.DataQuestion currentQuestion()
	{
		// Returns null in RESULT, where the index is -1; in every other stage the index must be in
		// range.
		return mStage == Stage.RESULT ? null : questions().get(mQuestionIndex);
	}

	DataQuiz.DataAnswer currentAnswer()
	{
		return currentQuestion().answers.get(mCurrentAnswerIndex);
	}

	List<Integer> userAnswers()
	{
		return mUserAnswers;
	}

	boolean isUserAnswerCorrect()
	{
		return mUserAnswerCorrect;
	}

	public Stage stage()
	{
		return mStage;
	}

	/**
	 * Only the QUESTION stage reacts; an answer given in any other stage is ignored.
	 */
	void handleUserAnswer(int aAnswerIndex) {
		switch (mStage){
			case QUESTION:
				boolean correct = currentQuestion().answers.get(aAnswerIndex).isright();
				mStage = correct ? Stage.CORRECT_ANSWER : Stage.WRONG_ANSWER;
				mUserAnswerCorrect = correct;
				mCurrentAnswerIndex = aAnswerIndex;
				// Only the first attempt at a question is recorded.
				if(mUserAnswers.get(mQuestionIndex) == -1)
				{
					mUserAnswers.set(mQuestionIndex, aAnswerIndex);
				}
			break;
		}
	}

	void gotoNextQuestion() {
		switch (mStage) {
			case START:
				// The first question has not been shown yet, so step back before advancing.
				mQuestionIndex--;
			case CORRECT_ANSWER:
			case WRONG_ANSWER:
				// For example, with 3 questions at index 2, 2 < 2 fails and the stage becomes
				// RESULT.
				if (mQuestionIndex < questions().size() - 1) {
					mQuestionIndex++;
					mStage = Stage.QUESTION;
					mCurrentAnswerIndex = -1;
				} else {
					mQuestionIndex = -1;
					mStage = Stage.RESULT;
					mCurrentAnswerIndex = -1;
				}
				break;
		}
	}

	/**
	 * Only works from WRONG_ANSWER; the recorded first answer is kept.
	 */
	void answerQuestionAgain() {
		switch (mStage){
			case WRONG_ANSWER:
				mStage = Stage.QUESTION;
				mCurrentAnswerIndex = -1;
				break;
		}
	}

	/**
	 * Runs in any stage and leaves the recorded answers and the selected answer index untouched.
	 */
	void gotoStartQuiz(){
		mStage = Stage.QUESTION;
		mQuestionIndex = 0;
	}

	void gotoRightAnswer()
	{
		switch (mStage)
		{
			case WRONG_ANSWER:
				// Selects the first answer marked right; if none is, the previous selection stays.
				for (int i = 0; i < currentQuestion().answers.size(); i++)
					if (currentQuestion().answers.get(i).isright())
					{
                        mCurrentAnswerIndex = i;
						break;
					}
				mStage = Stage.CORRECT_ANSWER;
				// The stage shows the correct answer, but the flag stays false because the user
				// did not choose it.
				mUserAnswerCorrect = false;
				break;
		}
	}
	
	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel aDest, int aFlags)
	{
		// The order must match the Parcel constructor; only the article id is written, not the
		// article.
		aDest.writeString(mArticleGuid);
		aDest.writeInt(mQuestionIndex);
		aDest.writeInt(mCurrentAnswerIndex);
		aDest.writeInt(mUserAnswerCorrect ? 1 : 0);
		aDest.writeSerializable(mUserAnswers);
		aDest.writeSerializable(mStage);
	}
}
