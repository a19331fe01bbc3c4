/*
 * A row of up to seven tag labels, taken from a fixed set of layout ids and filled from a TagRow.
 * Font size and text color come from app settings on each bindTags call. The first numberTags
 * labels are shown and the rest are hidden and cleared, so a row can be rebound with fewer tags.
 */
package ru.belrolia.reader4.ui.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.DimenUtils
import com.TypefaceProvider
import ru.belrolia.reader.R
import ru.belrolia.reader4.ApiEngineHelper
import ru.belrolia.reader4.data.article.TagRow

class TagsRowView : LinearLayout {
    var listener : View.OnClickListener? = null
    private val tagViews = mutableListOf<TextView>()
    /**
     * This is the base size passed with the font-size setting to scaleFontSize. It stays 0 unless
     * a caller sets it before bindTags.
     */
    var defaultTypefaceSize = 0F

    private val tagViewIds = intArrayOf(
        R.id.tag_text_view_0,
        R.id.tag_text_view_1,
        R.id.tag_text_view_2,
        R.id.tag_text_view_3,
        R.id.tag_text_view_4,
        R.id.tag_text_view_5,
        R.id.tag_text_view_6
    )

    constructor(context: Context) : super(context) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {
        init(context)
    }

    fun init(context: Context) {
        this.gravity = Gravity.CENTER
        this.orientation = HORIZONTAL
        LayoutInflater.from(context).inflate(R.layout.tags_row_view, this, true)
        // Ids missing from the inflated layout are skipped, so tagViews can hold fewer than seven
        // entries.
        tagViewIds.forEach {
            this.findViewById<TextView>(it)?.let {
                tagViews.add(it)
            }
        }
    }

    fun bindTags(tags: TagRow) {
        // When settings_font_size is unset, 100 is used.
        val fontSize = DimenUtils.scaleFontSize(ApiEngineHelper.getInstance().getIntValue("settings_font_size", 100), defaultTypefaceSize)
        val themeId = ApiEngineHelper.getInstance().getIntValue("settings_theme", 0)
        // Theme 1 gives white text and any other value gives black.
        val color = if(themeId == 1) Color.WHITE else Color.BLACK

        for(i in 0 until 7){
            if(i < tags.numberTags){
                tagViews[i].visibility = VISIBLE
                tagViews[i].text = tags.getTag(i).title
                tagViews[i].textSize = fontSize
                tagViews[i].setTextColor(color)
                // The tag object is stored under its own key, so the click listener can read the
                // TagRow entry back from the clicked view.
                tagViews[i].setTag(R.id.tags_tag_object,tags.getTag(i))
                // When listener is null, any listener already on the view is left in place.
                listener?.let { tagViews[i].setOnClickListener(it) }
                tagViews[i].typeface = TypefaceProvider.getInstance().getRegularTypeface()
            } else {
                tagViews[i].visibility = GONE
                // Clearing the key leaves a hidden label with no stale tag from an earlier bind.
                tagViews[i].setTag(R.id.tags_tag_object, null)
            }
        }
    }
}
