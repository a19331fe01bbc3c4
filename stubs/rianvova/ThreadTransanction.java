/*
 * Stand-in for the missing rianvova framework (the oldest version, reader3, is built on it): its
 * thread helper. Work runs on a background pool; its result is handed back on the main thread.
 * Written from reader3's calls.
 */
package rianvova;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadTransanction {

	public enum ThreadStatus { OK, CANCEL }

	public static abstract class ThreadRunnable<T> {
		public abstract T run();

		public void result(ThreadStatus aStatus, T aResult) {
		}
	}

	public static class BAssert {
		public static void log(String aMessage) {
			Log.d("reader3", String.valueOf(aMessage));
		}
	}

	static final ExecutorService WORK = Executors.newFixedThreadPool(2);
	static final ExecutorService HTTP = Executors.newFixedThreadPool(3);
	static final Handler MAIN = new Handler(Looper.getMainLooper());

	static <T> void run(ExecutorService aPool, final String aName, final ThreadRunnable<T> aJob) {
		aPool.execute(new Runnable() {
			@Override
			public void run() {
				T result = null;
				ThreadStatus status = ThreadStatus.OK;
				try {
					result = aJob.run();
				} catch (Exception e) {
					BAssert.log(aName + ": " + e);
					status = ThreadStatus.CANCEL;
				}
				final T r = result;
				final ThreadStatus s = status;
				MAIN.post(new Runnable() {
					@Override
					public void run() {
						aJob.result(s, r);
					}
				});
			}
		});
	}

	/** Runs aJob off the main thread; its result comes back on the main thread. */
	public static <T> void execute(String aName, ThreadRunnable<T> aJob) {
		run(WORK, aName, aJob);
	}

	public static void execute(Runnable aJob) {
		WORK.execute(aJob);
	}

	/** Network work: its own pool, result on the main thread. */
	public static <T> void execute_http(String aName, ThreadRunnable<T> aJob) {
		run(HTTP, aName, aJob);
	}

	/** Network work started from the main thread (same as execute_http). */
	public static <T> void execute_http_main(String aName, ThreadRunnable<T> aJob) {
		run(HTTP, aName, aJob);
	}

	/** Runs aJob on the main thread, then its result. */
	public static <T> void execute_ui(final String aName, final ThreadRunnable<T> aJob) {
		MAIN.post(new Runnable() {
			@Override
			public void run() {
				T r = null;
				ThreadStatus s = ThreadStatus.OK;
				try {
					r = aJob.run();
				} catch (Exception e) {
					BAssert.log(aName + ": " + e);
					s = ThreadStatus.CANCEL;
				}
				aJob.result(s, r);
			}
		});
	}
}
