/*
 * Hosts a quiz article. It takes the current DataArticle from Vova.GenresData, logs a view and
 * screen event, and lets a QuizActivityAdapter produce the pages. Each time the adapter reports a
 * change, the holder's single child is replaced with the adapter's view, and the counter is synced
 * from the static QuizActivityAdapter.mState. Quiz progress lives only in that static field, so
 * the exit callback clears it. The IContent lifecycle hooks are empty.
 */
package ru.belrolia.reader3.content;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import rianvova.AbstractGenre;
import rianvova.ActivityContent;
import rianvova.Vova;

import ru.belrolia.reader.R;
import ru.belrolia.reader3.common.Loader;
import ru.belrolia.reader3.common.QuizActivityAdapter;
import ru.belrolia.reader3.common.QuizState;
import ru.belrolia.reader3.common.Stat;
import ru.belrolia.reader3.data.DataArticle;
import ru.belrolia.reader3.data.DataHandshake;
import ru.belrolia.reader3.tagmanager.TagM;
import ru.belrolia.reader3.ui.UiBarContent;
import ru.belrolia.reader3.ui.UiQuizCounter;

public class ContentQuiz extends RelativeLayout implements AbstractGenre.IContent {
	QuizActivityAdapter adapter;
	private UiQuizCounter ui_quizcounter;
	private UiBarContent ui_barcontent;
	private ViewGroup mContentHolder;
	
	public ContentQuiz(Context aContext) {
		super(aContext);
		inflate(aContext, R.layout.content_quiz, this);
		mContentHolder = (ViewGroup)findViewById(R.id.content_holder);
		ui_quizcounter = (UiQuizCounter)findViewById(R.id.ui_quiz_counter);
		
		// Registered before the adapter exists. OnExit nulls the shared static state so the next
		// quiz opened does not continue from the old stage.
		ActivityContent.SetCallback(new Vova.GenresData.IViewContentCallback() {
			
			@Override
			public void OnStart() {
			}
			
			@Override
			public void OnExit() {
				//reset values on destroy
				QuizActivityAdapter.mState=null;
			}
		});

		// The cast requires the current data to be a DataArticle; any other type throws
		// ClassCastException here.
		DataArticle quiz = (DataArticle) Vova.GenresData.GetCurrentData();
        Stat.ArticleView(quiz.title,false,DataHandshake.Current().GetCurrentFeedGroup(),DataHandshake.Current().GetCurrentFeed());
        // The screen path has the form "/feed title/quiz title".
        TagM.EventOpenScreen("/"+DataHandshake.Current().GetCurrentFeed().title+"/"+quiz.title);

		adapter = new QuizActivityAdapter(quiz, new QuizActivityAdapter.OnDataChangeListener() {
			
			@Override
			public void onDataChanged() {
				// The holder always shows exactly one view, the adapter's current page.
				mContentHolder.removeAllViews();
				mContentHolder.addView(adapter.getView());
				ui_quizcounter.setCurrent(QuizActivityAdapter.mState.questionIndex());
				// The next button is shown only after a correct answer. The counter is hidden on
				// the START and RESULT stages and visible on every other stage.
				if(QuizActivityAdapter.mState.stage()==QuizState.Stage.CORRECT_ANSWER)
					ui_quizcounter.setNextVisible();
				if(QuizActivityAdapter.mState.stage()==QuizState.Stage.RESULT || QuizActivityAdapter.mState.stage()==QuizState.Stage.START)
					ui_quizcounter.setVisibility(View.GONE);
				else ui_quizcounter.setVisibility(View.VISIBLE);
			}
		});
		// The counter's next button uses the adapter's own listener, so moving to the next
		// question always goes through the adapter.
		ui_quizcounter.setNextOnClick(adapter.mOnNextQuestionButtonOnClickListener);
		// The counter is set to the question total at index 0 before update() asks the adapter for
		// its first page.
		ui_quizcounter.setSize(quiz.questions.size());
		ui_quizcounter.setCurrent(0);
		adapter.update();
		
		ui_barcontent = (UiBarContent)findViewById(R.id.ui_barcontent_quiz);
		// If the current genre or its name cannot be read, the error is printed and the bar keeps
		// its layout text.
		try
		{
			ui_barcontent.SetText(Vova.GenresData.GetCurrentGenre().GetName().toUpperCase());
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
		if(Loader.Self()!=null&&Loader.Self().GetIsBlackScreen())
		{
			setBackgroundColor(Color.BLACK);
		}
		else setBackgroundColor(Color.WHITE);
	}

	@Override
	public void Destroy() {}

	@Override
	public void Resume() {}

	@Override
	public void onUpdate() {}

	@Override
	public void onHandshakeUpdate() {}

	@Override
	public void Refresh() {}

	@Override
	protected void onAttachedToWindow() 
	{
		super.onAttachedToWindow();
		
		// The listener is set again on every attach, and tapping the bar finishes ActivityContent.
		ui_barcontent.SetOnClick(new View.OnClickListener() 
		{	
			@Override
			public void onClick(View v) 
			{
				ActivityContent.Self().finish();
			}
		});
		
	}

	@Override
	public Object onSaveInstance() {return null;}

	@Override
	public void RestoreInstance(Object aState) {}

}
