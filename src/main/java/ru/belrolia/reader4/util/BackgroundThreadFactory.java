/*
 * Creates a plain thread for each runnable at the lowest priority, Thread.MIN_PRIORITY.
 */
package ru.belrolia.reader4.util;

import java.util.concurrent.ThreadFactory;

final class BackgroundThreadFactory implements ThreadFactory {
	@Override
	public Thread newThread(Runnable runnable) {
		Thread thread = new Thread(runnable);
		thread.setPriority(Thread.MIN_PRIORITY);
		return thread;
	}
}
