/*
 * Shows a bitmap or drawable in a zoomable image view inside a dialog. The image lives in static
 * fields rather than in the fragment. Each newInstance call therefore replaces the image for every
 * instance, and onCreateView shows whichever one was set last.
 */
package ru.belrolia.reader3.ui;

import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import androidx.fragment.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import rianvova.Q;

public class UiDialogPhoto extends DialogFragment
{
    
    public static UiDialogPhoto newInstance(Bitmap bitmap)
    {
        UiDialogPhoto ui = new UiDialogPhoto();
        // Setting one source clears the other, so onCreateView shows at most one of them.
        UiDialogPhoto.bitmap = bitmap;
        drawable = null;
        return ui;
    }
    
    /**
     * При закрытии попапа - drawable не уничтожается. Так делать нельзя
     */
    public static UiDialogPhoto newInstance(Drawable dr)
    {
        UiDialogPhoto ui = new UiDialogPhoto();
        drawable = dr;
        bitmap = null;
        return ui;
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        PhotoViewImageZoomable im = new PhotoViewImageZoomable(getActivity());
        im.setMinimumWidth((int)Q.getW());
        im.setMinimumHeight((int)Q.getH());
        if (bitmap != null)
            im.setImageBitmap(bitmap);
        if (drawable != null)
            im.setImageDrawable(drawable);
        // A transparent window background and no title leave only the zoomable image visible.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return im;
    }
    
    
    static Bitmap bitmap;
    private static Drawable drawable;
}
