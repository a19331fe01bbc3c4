/*
 * Shows an updated GDPR notice that cannot be dismissed with the back key and closes only when a
 * GdprAccepted event arrives on the bus. The notice content is rebuilt in its container on every
 * resume. On acceptance, the version from the current GDPR info is stored when it is present and
 * not empty, and then the activity finishes.
 */
package ru.belrolia.reader.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.EventBusManager;
import com.ApiConfig;
import com.RatingPrefs;

import java.util.LinkedHashMap;
import java.util.Map;

import ru.belrolia.radioSp21.obsolete.BaseBestActivity;
import ru.belrolia.reader.R;
import ru.belrolia.reader4.data.hs.GdprInfo;
import ru.belrolia.reader4.event.settings.GdprAccepted;
import ru.belrolia.reader5.ui.view.ContentGdprSp21;

public final class Sp21GdprUpdatedActivity extends BaseBestActivity {
    public Map<Integer, View> findViewCache = new LinkedHashMap<>();
    public View rootLayout;

    /**
     * @param savedInstanceState bundle
     */
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!EventBusManager.getInstance().isRegistered(this)) {
            EventBusManager.getInstance().register(this);
        }
        setContentView(R.layout.activity_gdpr_updated_sp21);
        this.rootLayout = findViewById(R.id.activity_gdpr_updated_root_layout);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBusManager.getInstance().isRegistered(this)) {
            EventBusManager.getInstance().unregister(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The container is cleared before the new content view is added, so repeated resumes never
        // stack several copies.
        FrameLayout $this$onResume_u24lambda_u2d0 = (FrameLayout) findViewById(R.id.additional_view_group_activity_gdpr_updated);
        ContentGdprSp21 contentGdprSp21 = new ContentGdprSp21(this);
        $this$onResume_u24lambda_u2d0.removeAllViews();
        $this$onResume_u24lambda_u2d0.addView(contentGdprSp21);
    }

    public final void onEventMainThread(final GdprAccepted event) {
        if (event == null) {
            return;
        }
        GdprInfo gdprInfo = ApiConfig.getGdprInfo();
        // The version is stored only when the GDPR info exists and its version is non-null and
        // non-empty; the activity finishes in every case once a non-null event arrives.
        String version = gdprInfo != null ? gdprInfo.getVersion() : null;
        if (gdprInfo != null
                && version != null) {
            if (version.length() != 0) {
                RatingPrefs.setGdprVersion(gdprInfo.getVersion());
            }
        }
        finish();
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public boolean onKeyUp(final int keyCode, KeyEvent event) {
        // The back key is consumed here, so the only way to leave the screen is the acceptance
        // event.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }

        return super.onKeyUp(keyCode, event);
    }
}
