/*
 * News-list holder with no behaviour of its own; it only checks that the item view is non-null
 * before handing it to BaseNewsHolder's constructor.
 */
package ru.belrolia.reader5.holder.news;

import android.view.View;

import kotlin.jvm.internal.Intrinsics;

import ru.belrolia.reader4.holder.news.BaseNewsHolder;

public final class BottomSeparator extends BaseNewsHolder {

    public BottomSeparator(View view) {
        super(checkItemView(view));
    }

    private static View checkItemView(View view) {
        Intrinsics.checkNotNullParameter(view, "itemView");
        return view;
    }
}
