package ru.belrolia.reader4.activity;

import androidx.appcompat.app.AppCompatActivity;

import ru.belrolia.reader4.common.AppContext;
import ru.belrolia.reader4.pref.TinyDbWrap;
import ru.belrolia.reader4.util.AppInitializer;

/**
 * Base of the older version's screens.
 */
public class BaseActivity extends AppCompatActivity {
    /**
     * Takes the stored handshake when none is loaded (the process was started again).
     */
    protected void reloadAppData() {
        if (!AppInitializer.isInitialized()) {
            AppInitializer.initialize();
        }
        if (AppContext.getInstance().handshake == null) {
            AppContext.getInstance().setHandshake(TinyDbWrap.getInstance().getHandshake());
        }
    }
}
