/*
 * Displays an article's lead text as formatted HTML with clickable links, in theme colors and at
 * the user's chosen font size. bindLead clears the old text, sets the formatted lead when present,
 * then applies colors and size, so every bind leaves the view fully set for the current item.
 */
package com

import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import ru.belrolia.reader.R
import ru.belrolia.reader4.ApiEngineHelper
import ru.belrolia.reader4.data.article.body.LeadBodyItem
import ru.belrolia.reader4.holder.article.BaseArticleHolder

class LeadBodyViewHolder(itemView: View) : BaseArticleHolder(itemView) {
    private val textView: TextView
    private var currentTextSize: Float = 1.1754944e-38f
    private val baseTextSize: Float

    init {
        // Only the top margin is replaced, with 16 dp converted to pixels; the other margins keep
        // their layout values.
        textView = itemView.findViewById(R.id.item_article_html_value_text_view) as TextView
        val textLayoutParams =
            textView.layoutParams as RelativeLayout.LayoutParams

        textLayoutParams.setMargins(
            textLayoutParams.leftMargin,
            FontSizeUtils.dpToPx(textView.context, 16f).toInt(),
            textLayoutParams.rightMargin,
            textLayoutParams.bottomMargin
        )
        textView.layoutParams = textLayoutParams
        textView.typeface = TypefaceProvider.getTypeface()
        baseTextSize = itemView.resources.getDimension(R.dimen.article_html_text_size_body)
        textView.linksClickable = true
        // LinkMovementMethod is what makes link spans in the text respond to taps.
        textView.movementMethod = LinkMovementMethod.getInstance()
    }

    override fun setupScheme() {
        itemView.setBackgroundColor(
            ThemeColors.getBackgroundColor(
                itemView.context,
                mTheme
            )
        )

        textView.setTextColor(ThemeColors.getTextColor(itemView.context, mTheme))
        textView.setLinkTextColor(ThemeColors.getLinkColor(itemView.context, mTheme))
    }

    fun setupTypefaceSize() {
        // Reads the zoom setting, defaulting to 100, and scales the base dimension by it. The size
        // is recomputed on every bind.
        val currentTextZoomCoeff =
            ApiEngineHelper.getInstance().getIntValue("settings_font_size", 100)
        currentTextSize = FontSizeUtils.scaleTextSize(currentTextZoomCoeff, baseTextSize)

        val textView = textView

        textView.setTextSize(currentTextSize)
    }

    fun bindLead(pData: LeadBodyItem) {
        // Cleared first, so a recycled holder with a null lead shows no text rather than the
        // previous item's.
        textView.text = ""
        val leadStr = pData.lead

        if (leadStr != null) {
            val formattedLead =
                HtmlFormatter.format(FontSizeUtils.applyFontSizeMarkup(leadStr))
            textView.text = formattedLead
        }
        setupScheme()
        setupTypefaceSize()
    }
}
