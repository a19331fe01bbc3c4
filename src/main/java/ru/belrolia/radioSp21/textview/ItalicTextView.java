/*
 * Text view whose only constructor, the three-argument one, applies the italic typeface from
 * FontUtils.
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

public final class ItalicTextView extends AppCompatTextView {

    public ItalicTextView(@NotNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        Intrinsics.checkNotNullParameter(context, "context");
        // Assigned after super returns, so the map is null while the superclass constructor runs.
        this.cachedViews = new LinkedHashMap<>();
        this.applyItalicFont(context);
    }

    /**
     * Ignores context, and because it runs after super, it replaces any typeface set through XML
     * attributes.
     */
    public final void applyItalicFont(Context context) {

        this.setTypeface(FontUtils.getItalicTypeface());
    }

    public Map<Integer, View> cachedViews;
}
