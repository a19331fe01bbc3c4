/*
 * Image button that shows the bitmap supplied by a WidgetAdapter and updates it whenever the
 * adapter reports a data change.
 */
package ru.belrolia.reader3.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageButton;

import ru.belrolia.reader3.ui.AdapterWidget;
import ru.belrolia.reader3.ui.WidgetAdapter;

public class AdapterImageButton extends ImageButton implements AdapterWidget<WidgetAdapter<Bitmap>> {
    private WidgetAdapter<Bitmap> mAdapter;

    public AdapterImageButton(Context aContext) {
        super(aContext);
    }

    public AdapterImageButton(Context aContext, AttributeSet aAttrs) {
        super(aContext, aAttrs);
    }

    public AdapterImageButton(Context aContext, AttributeSet aAttrs, int aDefStyle) {
        super(aContext, aAttrs, aDefStyle);
    }

    @Override
    public void setAdapter(WidgetAdapter<Bitmap> aAdapter) {
        // Detaches from the old adapter before registering with the new one, so only the current
        // adapter can trigger updates. Setting the same adapter again does nothing, not even a
        // refresh.
        if (mAdapter != aAdapter) {
            if (mAdapter != null) {
                mAdapter.setDataSetObserver(null);
            }
            mAdapter = aAdapter;
            mAdapter.setDataSetObserver(this);
            handleDataChanged();
        }
    }

    @Override
    public WidgetAdapter<Bitmap> getAdapter() {
        return mAdapter;
    }

    @Override
    public void handleDataChanged() {
        // Without an adapter, the image already shown is kept.
        if (mAdapter != null) {
            setImageBitmap(mAdapter.getData());
        }
    }
}
