package ru.belrolia.reader4;

import org.koin.core.context.GlobalContext;
import org.robolectric.util.ReflectionHelpers;

import de.greenrobot.event.EventBus;

/**
 * Robolectric uses this instead of ReaderApp (its Test- naming rule) and creates one per test in
 * the same JVM, where a device starts the app once per process: each test's app stops the Koin
 * container that its onCreate started, and starts the event bus's main-thread poster afresh
 * (Robolectric empties the main looper between tests, which can strand the poster with posts it
 * never sends and no message to send them).
 */
public class TestReaderApp extends ReaderApp {
    @Override
    public void onCreate() {
        final Object poster = ReflectionHelpers.getField(EventBus.getDefault(), "mainThreadPoster");
        final Object queue = ReflectionHelpers.getField(poster, "queue");
        while (ReflectionHelpers.callInstanceMethod(queue, "poll") != null) {
            // dropped with the last test's looper
        }
        ReflectionHelpers.setField(poster, "handlerActive", false);
        super.onCreate();
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        GlobalContext.INSTANCE.stopKoin();
    }
}
