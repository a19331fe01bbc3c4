/*
 * Text view whose three-argument constructor applies the semi-bold italic typeface from FontUtils
 * with no edit-mode check, so the layout editor preview calls FontUtils too.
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

public final class SemiBoldItalicTextView extends AppCompatTextView {

    public SemiBoldItalicTextView(@NotNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        Intrinsics.checkNotNullParameter(context, "context");
        this.cachedViews = new LinkedHashMap<>();
        this.applySemiBoldItalicFont(context);
    }

    /**
     * Runs after super, so it replaces any typeface or fontFamily given in XML, and context is not
     * used.
     */
    public final void applySemiBoldItalicFont(Context context) {

        this.setTypeface(FontUtils.getSemiBoldItalicTypeface());
    }

    public Map<Integer, View> cachedViews;
}
