/*
 * Shows the gallery layout and fades in on open and out on finish, with each transition overridden
 * right after the call that starts it. Assets are served through getResources().getAssets().
 */
package ru.belrolia.reader.activity;

import android.content.res.AssetManager;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import ru.belrolia.reader.R;

public class GalleryActivity extends AppCompatActivity {

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.fadein, R.anim.fadeout);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery);

        overridePendingTransition(R.anim.fadein, R.anim.fadeout);
    }

    @Override
    public AssetManager getAssets() {
        return getResources().getAssets();
    }
}
