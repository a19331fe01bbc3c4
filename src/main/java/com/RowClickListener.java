package com;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import ru.belrolia.reader.R;
import ru.belrolia.reader4.data.article.TagItem;

/**
 * A tap on a tag of an article's tag rows opens that tag, when the screen can (TagSelectionListener).
 */
public class RowClickListener implements View.OnClickListener {

    @Override
    public void onClick(View v) {
        Object tag = v.getTag(R.id.tags_tag_object);
        AppCompatActivity activity = ActivityUtils.getActivity(v.getContext());
        if (tag instanceof TagItem && activity instanceof TagSelectionListener) {
            ((TagSelectionListener) activity).onTagSelected((TagItem) tag);
        }
    }
}
