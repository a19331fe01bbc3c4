/*
 * Creates each thread for a runnable with minimum priority, Thread.MIN_PRIORITY.
 */
package ru.belrolia.reader4.util;

import java.util.concurrent.ThreadFactory;

final class SerialThreadFactory implements ThreadFactory {
	@Override
	public Thread newThread(Runnable runnable) {
		Thread thread = new Thread(runnable);
		thread.setPriority(Thread.MIN_PRIORITY);
		return thread;
	}
}
