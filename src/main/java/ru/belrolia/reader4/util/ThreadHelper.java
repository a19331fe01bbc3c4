/*
 * Runs Task objects on four lazily created executors and delivers each result through the app's
 * main Handler. runSerial uses one low-priority thread, runParallel uses four, runOnUi uses one
 * maximum-priority thread, and runBackground uses one low-priority thread. Each run method
 * prefixes the name, creates its executor on first use, and passes the task to submit. submit
 * calls task.run on a pool thread and then posts onResult with OK and the value, or with CANCEL
 * and null if run threw. Both posts are skipped when the TaskHandle is cancelled.
 */
package ru.belrolia.reader4.util;

import android.os.Handler;

import java.util.HashMap;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import ru.belrolia.reader4.ReaderApp;

/**
 * Хелпер для выполнения Task в потоках. Можно задавать поток выполнения по проще.
 */
public class ThreadHelper {

	static Handler handler;
	static Thread executorThread;
	private static ThreadPoolExecutor serialExecutor;
	private static ThreadPoolExecutor backgroundExecutor;
	private static ThreadPoolExecutor uiExecutor;
	private static ThreadPoolExecutor parallelExecutor;
	private static HashMap<String, Future> futures = new HashMap<String, Future>();

	private ThreadHelper() {}

	private static <T> TaskHandle submit(final String name, ThreadPoolExecutor executor, final Task<T> task) {
		
		// The handler is read from ReaderApp.mainHandler on the first submit, so the application
		// context must be a ReaderApp; every onResult runs on that handler's thread.
		if (handler == null) handler = ((ReaderApp) ReaderApp.getAppContext()).mainHandler;
		final TaskHandle handle = new TaskHandle();
		
		// Each executor's LinkedBlockingQueue is unbounded, so tasks wait in the queue rather than
		// being rejected while all threads are busy.
		executor.execute(new Runnable() {

			@Override
			public void run() {
				long started = System.currentTimeMillis();
				LogUtils.getTag(ThreadHelper.class);
				new StringBuilder("Thread start: ").append(name);

				try {
					// Any Exception thrown by run becomes a CANCEL result; Errors are not caught
					// here.
					final T result = task.run();
					
					// The cancelled flag is checked once, after run returns and before posting, so
					// setting it later does not stop a result that is already posted.
					if (!handle.cancelled)
						handler.post(new Runnable() {
							@Override
							public void run() {
								task.onResult(ThreadStatus.OK, result);
							}
						});
					
					LogUtils.getTag(ThreadHelper.class);
					new StringBuilder("_Thread stop (")
							.append((System.currentTimeMillis() - started) / 1000.0).append("sec): ")
							.append(name).append(" ");
					
				} catch (Exception e) {
					if (!handle.cancelled)
						handler.post(new Runnable() {
							@Override
							public void run() {
								task.onResult(ThreadStatus.CANCEL, null);
							}
						});
					
					LogUtils.getTag(ThreadHelper.class);
					new StringBuilder("Thread stop with status 'Cancel': ").append(name).append(" ").append(e);
					e.printStackTrace();
				}
			}
		});
		
		return handle;
	}
	
	/** Последовательный поток с низким приоритетом */
	public static synchronized <T> TaskHandle runSerial(String name, Task<T> task) {
		
		// Tags the name by executor, for example "load" becomes "* load".
		name = "* " + name;
		
		if (serialExecutor == null) {
			executorThread = Thread.currentThread();
			// Core and maximum size are both 1, so the five-second keep-alive never retires the
			// single prestarted thread, and tasks run one at a time in submission order.
			serialExecutor = new ThreadPoolExecutor(1, 1, 5, TimeUnit.SECONDS,
					new LinkedBlockingQueue<Runnable>(),
					new SerialThreadFactory());
			// Starts the worker thread now instead of on the first execute.
			serialExecutor.prestartAllCoreThreads();
		}
		
		return submit(name, serialExecutor, task);
	}

	/** Фоновый пул из четырёх потоков с низким приоритетом */
	public static <T> TaskHandle runParallel(String name, Task<T> task) {

		name = "+ " + name;

		if (parallelExecutor == null) {
			// With four threads, a fifth task waits in the queue until one of them finishes.
			parallelExecutor =
					new ThreadPoolExecutor(4, 4, 10, TimeUnit.SECONDS,
							new LinkedBlockingQueue<Runnable>(),
							new ParallelThreadFactory());
            parallelExecutor.prestartAllCoreThreads();
		}

		return submit(name, parallelExecutor, task);
	}
	
	/** Поток с высоким приоритетом */
	public static <T> TaskHandle runOnUi(String name, Task<T> task) {
		
		name = "ui " + name;

		if (uiExecutor == null) {
			uiExecutor = new ThreadPoolExecutor(1, 1, 5, TimeUnit.SECONDS,
					new LinkedBlockingQueue<Runnable>(), new UiThreadFactory());
			uiExecutor.prestartAllCoreThreads();
		}

		return submit(name, uiExecutor, task);
	}
	
	/** Фоновый поток с понижением приоритета */
	public static <T> TaskHandle runBackground(String name, Task<T> task) {

		name = "= " + name;

		if (backgroundExecutor == null) {
			backgroundExecutor = new ThreadPoolExecutor(1, 1, 10, TimeUnit.SECONDS,
					new LinkedBlockingQueue<Runnable>(),
					new BackgroundThreadFactory());
			backgroundExecutor.prestartAllCoreThreads();
		}

		return submit(name, backgroundExecutor, task);
	}

	public static final class TaskHandle {
		
		/**
		 * submit reads this flag before posting a result, and nothing in this class sets it.
		 */
		boolean cancelled = false;
		
	}

	public static enum ThreadStatus {
		/**
		 * CANCEL is also the status reported for a task whose run threw an exception.
		 */
		OK, CANCEL;
	}

	public static interface Task<T> {

		T run();
		/**
		 * Called on the main handler's thread with the value from run, or with null when the
		 * status is CANCEL.
		 */
		void onResult(ThreadStatus status, T result);

	}
	
}
