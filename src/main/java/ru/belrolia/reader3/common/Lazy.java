/*
 * Builds the value on the first get and caches it; a null result is not cached, so init runs
 * again.
 */
package ru.belrolia.reader3.common;

public abstract class Lazy<T>
{
	private T mObject;
	
	
	public T get()
	{
		if (mObject == null)
			mObject = init();
		
		return mObject;
	}
	
	
	protected abstract T init();
}
