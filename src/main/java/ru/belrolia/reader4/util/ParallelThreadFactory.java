/*
 * Creates a new thread per runnable and lowers it to Thread.MIN_PRIORITY.
 */
package ru.belrolia.reader4.util;

import java.util.concurrent.ThreadFactory;

final class ParallelThreadFactory implements ThreadFactory {
	@Override
	public Thread newThread(Runnable runnable) {
		Thread thread = new Thread(runnable);
		thread.setPriority(Thread.MIN_PRIORITY);
		return thread;
	}
}
