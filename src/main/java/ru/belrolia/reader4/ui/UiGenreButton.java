/*
 * Genre button that inflates a layout holding an icon and puts a full-size background ImageView
 * behind it at index 0. setItem clears every stored look field, then keeps only the two icon
 * resource ids and the click listener. showNormalState and showSelectedState paint the icon and
 * background from those fields, using a bitmap first, then a resource or colour, then nothing. A
 * click returns the button to the normal state before forwarding. In edit mode no views are
 * created, so backgroundImage and iconView stay null.
 */
package ru.belrolia.reader4.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import ru.belrolia.reader.R;

public class UiGenreButton extends RelativeLayout {

    public UiGenreButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        inflate(context, R.layout.ui_genre_button, this);
        if (!isInEditMode()) {
            backgroundImage = new ImageView(getContext());
            // Index 0 places the background beneath the inflated children, so it draws behind the
            // icon.
            addView(backgroundImage, 0);
            backgroundImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
            LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            backgroundImage.setLayoutParams(params);

            iconView = (ImageView) findViewById(R.id.icon);
        }
    }

    ImageView backgroundImage;

    private ImageView iconView;

    OnClickListener onClickListener = null;
    Integer iconResId;
    Integer selectedIconResId;
    Bitmap iconBitmap;
    Bitmap selectedIconBitmap;
    Bitmap backgroundBitmap = null;
    Bitmap selectedBackgroundBitmap = null;
    Integer backgroundColor = null;
    Integer selectedBackgroundColor = null;
    Typeface typeface = null;
    Typeface selectedTypeface = null;
    Integer textColor = null;
    Integer selectedTextColor = null;
    Integer iconTint = null;
    Integer selectedIconTint = null;

    /**
     * Every bitmap, colour, tint and typeface is reset first, so nothing from a previous item
     * carries over. Nothing is redrawn until showNormalState or showSelectedState is called.
     */
    public final void setItem(int icon, int selectedIcon, OnClickListener listener) {

        iconResId = null;
        selectedIconResId = null;
        iconBitmap = null;
        selectedIconBitmap = null;
        backgroundBitmap = null;
        selectedBackgroundBitmap = null;
        typeface = null;
        selectedTypeface = null;
        backgroundColor = null;
        selectedBackgroundColor = null;

        iconTint = null;
        selectedIconTint = null;

        this.textColor = null;
        selectedTextColor = null;


        onClickListener = listener;

        iconResId = icon;
        selectedIconResId = selectedIcon;


        if (listener != null) {
            // The button is shown in its normal state before the caller's listener runs.
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    showNormalState();
                    listener.onClick(v);
                }
            });

            // A clickable item's background wraps its content width. Without a listener it fills
            // the button.
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.MATCH_PARENT);
            backgroundImage.setLayoutParams(params);

        } else {
            setOnClickListener(null);
            backgroundImage.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }



    }


    /**
     * The icon uses iconBitmap, then iconResId, then clears. The background uses its bitmap;
     * otherwise the image is cleared and either backgroundColor or a fully transparent colour is
     * painted.
     */
    public final void showNormalState() {

        getResources();
        if (iconBitmap != null) {
            iconView.setImageBitmap(iconBitmap);

        } else if (this.iconResId != null) {
            iconView.setImageResource(this.iconResId);
        } else {
            iconView.setImageBitmap(null);
        }

        if (backgroundBitmap != null) {
            backgroundImage.setImageBitmap(backgroundBitmap);
        } else {
            backgroundImage.setImageBitmap(null);
            if (backgroundColor != null) {
                backgroundImage.setBackgroundColor(backgroundColor);
            } else {
                backgroundImage.setBackgroundColor(0x00FFFFFF);
            }
        }


    }

    /**
     * Uses the same order as showNormalState, but reads the selected fields.
     */
    public final void showSelectedState() {
        getResources();

        if (selectedIconBitmap != null) {
            iconView.setImageBitmap(selectedIconBitmap);

        } else if (this.selectedIconResId != null) {
            iconView.setImageResource(this.selectedIconResId);
        } else {
            iconView.setImageBitmap(null);
        }

        if (selectedBackgroundBitmap != null) {
            backgroundImage.setImageBitmap(selectedBackgroundBitmap);
        } else {
            backgroundImage.setImageBitmap(null);

            if (selectedBackgroundColor != null) {
                backgroundImage.setBackgroundColor(selectedBackgroundColor);
            } else {
                backgroundImage.setBackgroundColor(0x00FFFFFF);
            }
        }

    }
}
