/*
 * Text view that sets the regular text typeface from FontUtils in both constructors, except in the
 * layout editor, where the default font is kept.
 */
package ru.belrolia.radioSp21.textview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import com.FontUtils;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.LinkedHashMap;
import java.util.Map;

public final class RegularTextView extends AppCompatTextView {

    public RegularTextView(@NotNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        Intrinsics.checkNotNullParameter(context, "context");
        this.cachedViews = new LinkedHashMap<>();
        this.applyRegularTextFont(context);
    }

    /**
     * Layout inflation uses this two-argument constructor.
     */
    public RegularTextView(@NotNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        Intrinsics.checkNotNullParameter(context, "context");
        this.cachedViews = new LinkedHashMap<>();
        this.applyRegularTextFont(context);
    }

    public final void applyRegularTextFont(Context context) {
        // isInEditMode is true only in the layout editor preview, where FontUtils is not called
        // and the default typeface remains.
        if (this.isInEditMode()) {
        } else {
            this.setTypeface(FontUtils.getRegularTextTypeface());
        }
    }

    /**
     * Holds an empty LinkedHashMap after either constructor, and is null until super returns.
     */
    public Map<Integer, View> cachedViews;
}
