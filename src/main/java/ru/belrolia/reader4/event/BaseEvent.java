/*
 * Base for app events sent through EventBusManager, either at once, as sticky, or later through
 * the app's main Handler inside an EventRunnable. Each instance keeps its own pending delayed post
 * in runner, which post, postDelayed and postSticky all cancel first. postDelayedOnce instead uses
 * one static runnable shared by every event.
 */
package ru.belrolia.reader4.event;

import com.EventRunnable;
import com.EventBusManager;

import ru.belrolia.reader4.ReaderApp;

public abstract class BaseEvent
{
	public void post()
	{
		// Cancels this event's own pending delayed post so it is not delivered twice; a pending
		// postDelayedOnce is left in place.
		if (runner != null)
		{
			ReaderApp.getInstance2().getMainHandler().removeCallbacks(runner);
			runner = null;
		}
		EventBusManager.getInstance().post(this);
	}

	public void postDelayed(long delay)
	{
		if (runner != null)
		{
			ReaderApp.getInstance2().getMainHandler().removeCallbacks(runner);
			runner = null;
		}

		// postDelayed(5000) followed by postDelayed(1000) delivers once, after 1000 ms.
		runner = new EventRunnable(this);
		ReaderApp.getInstance2().getMainHandler().postDelayed(runner, delay);
	}

	public void postDelayedOnce(long delay) {

		if(s_runner != null){
			ReaderApp.getInstance2().getMainHandler().removeCallbacks(s_runner);
			s_runner = null;
		}

		s_runner = new EventRunnable(this);
		ReaderApp.getInstance2().getMainHandler().postDelayed(s_runner, delay);

	}

	public void postSticky()
	{
		if (runner != null)
		{
			ReaderApp.getInstance2().getMainHandler().removeCallbacks(runner);
			runner = null;
		}
		EventBusManager.getInstance().postSticky(this);
	}

	private EventRunnable runner;
	private static EventRunnable s_runner;	//static runnable to post only once, not to interfere with another (ie. post after 5000 but then post after 1000 -> first one is skipped)

}
