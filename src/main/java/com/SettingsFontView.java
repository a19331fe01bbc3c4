/*
 * Builds a font-size picker in code: a sample text above a slider, both coloured for the stored
 * theme. The starting size is the stored "settings_font_size" unless the host already holds a
 * pending size. Every user drag and every reset event goes through setSize, which hands the size
 * to the host and then redraws through showSize. The view listens on the event bus only while it
 * is attached to a window.
 */
package com;

import android.content.Context;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import ru.belrolia.reader.R;
import ru.belrolia.reader4.ApiEngineHelper;
import ru.belrolia.reader4.event.settings.SetDefaultTypefaceSize;

/**
 * The font size screen: a sample text and a slider of the size in percent (50-200, default 100).
 * The picked size goes to the host as pending and is saved when the settings are left; the
 * toolbar's reset item (SetDefaultTypefaceSize) sets it back to 100.
 */
public class SettingsFontView extends LinearLayout {
    private static final int MIN_SIZE = 50;
    private final TextView sample;
    private final SeekBar slider;

    public SettingsFontView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        final int theme = ApiEngineHelper.getInstance().getIntValue("settings_theme", 0);
        setBackgroundColor(ThemeColors.getScreenBackgroundColor(context, theme));
        sample = new TextView(context);
        sample.setText(R.string.settings_text_size_title);
        sample.setTextColor(ThemeColors.getTextColor(context, theme));
        addView(sample);
        slider = new SeekBar(context);
        // Progress 0-150 maps to sizes 50-200 by adding MIN_SIZE, so progress 50 means size 100.
        slider.setMax(150);
        addView(slider);
        int size = ApiEngineHelper.getInstance().getIntValue("settings_font_size", 100);
        // -1 means the host has no pending size, so the stored value stands; a context that is not
        // a SettingsHost always uses the stored value.
        if (context instanceof SettingsHost && ((SettingsHost) context).getPendingFontSize() != -1) {
            size = ((SettingsHost) context).getPendingFontSize();
        }
        // The start value goes through showSize, not setSize, so opening the screen does not mark
        // a pending size.
        showSize(size);
        slider.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The setProgress call in showSize also reaches this listener, with fromUser
                // false; this check keeps that call, for example a reset, from calling setSize a
                // second time.
                if (fromUser) {
                    setSize(MIN_SIZE + progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The isRegistered checks keep a repeated attach from registering the view twice, and a
        // detach from unregistering a view that is not registered.
        if (!EventBusManager.getInstance().isRegistered(this)) {
            EventBusManager.getInstance().register(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (EventBusManager.getInstance().isRegistered(this)) {
            EventBusManager.getInstance().unregister(this);
        }
        super.onDetachedFromWindow();
    }

    /**
     * A reset goes through setSize, so 100 also becomes the host's pending size and is saved with
     * the others.
     */
    public void onEventMainThread(final SetDefaultTypefaceSize event) {
        setSize(100);
    }

    private void setSize(int size) {
        if (getContext() instanceof SettingsHost) {
            ((SettingsHost) getContext()).setPendingFontSize(size);
        }
        showSize(size);
    }

    private void showSize(int size) {
        slider.setProgress(size - MIN_SIZE);
        // Scales a 16sp base by the percentage: size 150 gives 16 * 150 / 100 = 24sp, and size 50
        // gives 8sp.
        sample.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f * size / 100f);
    }
}
