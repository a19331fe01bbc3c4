package ru.belrolia.reader4.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.RowClickListener;

import java.util.LinkedHashMap;
import java.util.Map;

import ru.belrolia.reader.R;
import ru.belrolia.reader4.data.article.TagRow;
import ru.belrolia.reader4.data.article.body.TagsBodyItem;

/**
 * TagsView class
 * Vertical list of tag rows
 */
public final class TagsView extends LinearLayout {

    //region ======================= Fields =========================

    public View.OnClickListener rowClickListener;

    /**
     * Read once from resources in init and handed to every row.
     */
    public float defaultTypefaceSize;

    public Map<Integer, View> viewCache = new LinkedHashMap<>();

    //endregion ======================= |Fields =========================

    //region ======================= Constructors =========================

    /**
     * TagsView constructor
     *
     * @param pContext Required context param
     * @param pAttrs   Optional attribute set
     */
    public TagsView(final Context pContext, final AttributeSet pAttrs) {
        super(pContext, pAttrs);
        init(pContext);
    }

    /**
     * TagsView constructor
     *
     * @param pContext      Required context param
     * @param pAttrs        Optional attribute set
     * @param pDefStyleAttr Default style attribute
     */
    public TagsView(final Context pContext, final AttributeSet pAttrs, final int pDefStyleAttr) {
        super(pContext, pAttrs, pDefStyleAttr);
        init(pContext);
    }

    //endregion ======================= |Constructors =========================

    //region ======================= Init methods =========================

    public final void init(final Context pContext) {
        // Rows are stacked vertically and centered. One listener instance is shared by all rows.
        setGravity(Gravity.CENTER);
        setOrientation(LinearLayout.VERTICAL);
        defaultTypefaceSize = pContext.getResources().getDimension(R.dimen.tags_default_typeface_size);
        rowClickListener = new RowClickListener();
    }

    //endregion ======================= |Init methods =========================

    //region ======================= Internal methods =========================

    public final void bindTags(final TagsBodyItem pTagsBody) {
        // Previous rows are removed, so rebinding replaces rows instead of appending them. There
        // is one row per TagRow, in list order. An empty list leaves the view empty.
        removeAllViews();
        for (TagRow tagRow : pTagsBody.getTagRows()) {
            TagsRowView rowView = new TagsRowView(getContext());
            // Size and listener are set before the row is added and bound, so both are in place
            // when the row builds its tags.
            rowView.setDefaultTypefaceSize(defaultTypefaceSize);
            rowView.setListener(rowClickListener);
            addView(rowView);
            rowView.bindTags(tagRow);
        }
    }

    //endregion ======================= |Internal methods =========================
}
