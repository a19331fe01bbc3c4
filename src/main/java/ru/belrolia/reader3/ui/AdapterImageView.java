/*
 * An ImageView that shows the bitmap held by a WidgetAdapter. It registers itself as the adapter's
 * observer, so every data change re-reads the bitmap and redraws. All constructors set FIT_CENTER
 * scaling.
 */
package ru.belrolia.reader3.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

public class AdapterImageView extends ImageView implements  AdapterWidget<WidgetAdapter<Bitmap>> {
    private WidgetAdapter<Bitmap> mAdapter;
    // constructor ---------------------------------------------------------------------------

    public AdapterImageView(Context aContext) {
        super(aContext);
        setScaleType(ScaleType.FIT_CENTER);
    }
    public AdapterImageView(Context aContext, AttributeSet aAttrs) {
        super(aContext, aAttrs);
        setScaleType(ScaleType.FIT_CENTER);
    }
    public AdapterImageView(Context aContext, AttributeSet aAttrs, int aDefStyle) {
        super(aContext, aAttrs, aDefStyle);
        setScaleType(ScaleType.FIT_CENTER);
    }

    // AdapterWidget<A> implementation -------------------------------------------------------

    @Override public void setAdapter(WidgetAdapter<Bitmap> aAdapter) {
        // Setting the same adapter again does nothing. On a switch, the old adapter's observer is
        // cleared first so it no longer pushes updates, then the image refreshes at once.
        if (mAdapter != aAdapter) {
            if (mAdapter != null) mAdapter.setDataSetObserver(null);
            mAdapter = aAdapter;
            if (mAdapter != null) mAdapter.setDataSetObserver(this);
            handleDataChanged();
        }
    }

    @Override public WidgetAdapter<Bitmap> getAdapter() { return mAdapter; }

    // handle data ---------------------------------------------------------------------------

    @Override public void handleDataChanged() {
        // With no adapter the current image stays shown. A null bitmap from the adapter clears it.
        if (mAdapter != null) {
            setImageBitmap(mAdapter.getData());
        }
    }
}
