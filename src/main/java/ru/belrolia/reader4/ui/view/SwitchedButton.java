/*
 * Icon button with an on/off state. The constructor inflates its layout and installs its own click
 * handler; callers pass icons and an extra listener through setIcons rather than
 * setOnClickListener. A click flips checked and the icon only when selectable is true, then
 * forwards the click to the extra listener.
 */
package ru.belrolia.reader4.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import ru.belrolia.reader.R;

public class SwitchedButton extends RelativeLayout {

    public ImageView icon;
    public int iconOn;
    public int iconOff;
    public boolean selectable;
    public boolean checked;
    public View.OnClickListener clickListener = null;

    public SwitchedButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // In edit mode the constructor returns here, so icon stays null and activate or deactivate
        // must not be called.
        View.inflate(context, R.layout.view_switched_button, this);
        if (isInEditMode()) {
            return;
        }
        icon = findViewById(R.id.view_switched_button_image);
        // A later setOnClickListener call from outside would replace this handler and lose the
        // toggling, so extra listeners go through setIcons.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // When not selectable, state and icon stay as they are but the listener still
                // fires.
                if (selectable) {
                    if (checked) {
                        deactivate();
                    } else {
                        activate();
                    }
                }
                if (clickListener != null) {
                    clickListener.onClick(v);
                }
            }
        });
    }

    public void activate() {
        checked = true;
        // Resource id 0 means no icon, so the image is cleared instead.
        if (iconOn != 0) {
            icon.setImageResource(iconOn);
        } else {
            icon.setImageBitmap(null);
        }
    }

    public void deactivate() {
        checked = false;
        if (iconOff != 0) {
            icon.setImageResource(iconOff);
        } else {
            icon.setImageBitmap(null);
        }
    }

    /**
     * Only stores the values; call activate or deactivate to show an icon.
     */
    public void setIcons(int iconOn, int iconOff, View.OnClickListener clickListener) {
        this.clickListener = clickListener;
        this.iconOn = iconOn;
        this.iconOff = iconOff;
    }

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }
}
