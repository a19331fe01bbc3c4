/*
 * Base for a data holder with one AdapterWidget observer; setting another replaces it, and
 * notifyDataChanged does nothing when none is set.
 */
package ru.belrolia.reader3.ui;

public abstract class WidgetAdapter<T>
{
	private AdapterWidget<?> mObserver;

	public final void setDataSetObserver(AdapterWidget<?> aObserver)
	{
		mObserver = aObserver;
	}

	protected final void notifyDataChanged()
	{
		if (mObserver != null)
			mObserver.handleDataChanged();
	}

	public abstract T getData();
}
