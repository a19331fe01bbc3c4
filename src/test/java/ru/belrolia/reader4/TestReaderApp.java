package ru.belrolia.reader4;

import org.koin.core.context.GlobalContext;

/**
 * Robolectric uses this instead of ReaderApp (its Test- naming rule) and creates one per test in
 * the same JVM, where a device starts the app once per process: each test's app stops the Koin
 * container that its onCreate started.
 */
public class TestReaderApp extends ReaderApp {
    @Override
    public void onTerminate() {
        super.onTerminate();
        GlobalContext.INSTANCE.stopKoin();
    }
}
