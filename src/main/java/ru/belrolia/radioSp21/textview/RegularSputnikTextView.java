/*
 * Text view that applies the regular typeface from FontUtils in both its two-argument and
 * three-argument constructors, replacing any typeface that the XML attributes set.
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

public final class RegularSputnikTextView extends AppCompatTextView {

    public RegularSputnikTextView(@NotNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        Intrinsics.checkNotNullParameter(context, "context");
        this.cachedViews = new LinkedHashMap<>();
        this.applyRegularFont(context);
    }

    /**
     * Layout inflation calls this two-argument form.
     */
    public RegularSputnikTextView(@NotNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        Intrinsics.checkNotNullParameter(context, "context");
        this.cachedViews = new LinkedHashMap<>();
        this.applyRegularFont(context);
    }

    /**
     * Can be called again to restore the regular typeface after code has changed it, and context
     * is ignored.
     */
    public final void applyRegularFont(Context context) {

        this.setTypeface(FontUtils.getRegularTypeface());
    }

    public Map<Integer, View> cachedViews;
}
