/*
 * Text view that applies the bold typeface from FontUtils in both of its constructors, so views
 * inflated from XML and views built in code both get it. The class is left open, and a subclass
 * extends it.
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

public class BoldSputnikTextView extends AppCompatTextView {

    /**
     * Null while the superclass constructor runs, because it is assigned only after super returns.
     */
    public Map<Integer, View> cachedViews;

    public BoldSputnikTextView(@NotNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        Intrinsics.checkNotNullParameter(context, "context");
        this.cachedViews = new LinkedHashMap<>();
        this.applyBoldFont(context);
    }

    public BoldSputnikTextView(@NotNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        Intrinsics.checkNotNullParameter(context, "context");
        this.cachedViews = new LinkedHashMap<>();
        this.applyBoldFont(context);
    }

    /**
     * The context argument is not used, and the typeface comes from FontUtils alone.
     */
    public final void applyBoldFont(Context context) {
        this.setTypeface(FontUtils.getBoldTypeface());
    }
}
