/*
 * Inflates a layout holding one image view; Set unboxes the given Integer and shows that drawable
 * resource in it.
 */
package ru.belrolia.reader3.ui;

import android.content.Context;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import ru.belrolia.reader.R;

public class UiIcon extends RelativeLayout
{
    ImageView image;
    public UiIcon(Context context)
    {
        super(context);
        inflate(context, R.layout.ui_icon, this);
        image = (ImageView) findViewById(R.id.image_icon);
    }

    public void Set(Integer id_icon)
    {
        image.setImageResource(id_icon);
    }
}
