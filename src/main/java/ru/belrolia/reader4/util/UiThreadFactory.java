/*
 * Creates a new thread for each runnable and raises it to Thread.MAX_PRIORITY.
 */
package ru.belrolia.reader4.util;

import java.util.concurrent.ThreadFactory;

final class UiThreadFactory implements ThreadFactory {
	@Override
	public Thread newThread(Runnable runnable) {
		Thread thread = new Thread(runnable);
		thread.setPriority(Thread.MAX_PRIORITY);
		return thread;
	}
}
