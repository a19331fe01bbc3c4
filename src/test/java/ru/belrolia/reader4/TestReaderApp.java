package ru.belrolia.reader4;

import java.lang.reflect.Field;

import org.koin.core.context.GlobalContext;

import de.greenrobot.event.EventBus;
import ru.AppState;

/**
 * Robolectric uses this instead of ReaderApp (its Test- naming rule) and creates one per test in
 * the same JVM, where a device starts the app once per process: each test's app starts with a new
 * default event bus and the loading flags of a new process, and stops the Koin container that its
 * onCreate started.
 */
public class TestReaderApp extends ReaderApp {
    @Override
    public void onCreate() {
        // Robolectric empties the main looper between tests; the old bus's main-thread poster may
        // still wait for a message dropped there and would then never deliver again. Screens of
        // earlier tests also stay registered on it.
        try {
            final Field defaultInstance = EventBus.class.getDeclaredField("defaultInstance");
            defaultInstance.setAccessible(true);
            defaultInstance.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        // A load that an earlier test left unfinished would keep the entry screen from loading.
        AppState.inPrimaryLoadingProcess = false;
        AppState.isExit = false;
        super.onCreate();
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        GlobalContext.INSTANCE.stopKoin();
    }
}
