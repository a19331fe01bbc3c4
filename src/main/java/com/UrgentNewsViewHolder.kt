/*
 * Binds an article into a list row that shows a red urgent label followed by the article title in
 * white. The label is built once in init. bind rebuilds the text only for a new article or when
 * mIsNeedRebind is set, and setupTypefaceSize scales a base size shared by every holder of this
 * class.
 */
package com

import androidx.core.content.ContextCompat
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.TextView
import ru.belrolia.reader.R
import ru.belrolia.reader4.ApiEngineHelper
import ru.belrolia.reader4.ReaderApp
import ru.belrolia.reader4.data.article.ArticleShort
import ru.belrolia.reader4.holder.news.BaseNewsHolder

class UrgentNewsViewHolder(
    itemView: View,
    private val viewType: Int
) : BaseNewsHolder(itemView) {

    override fun bind(pArticle: ArticleShort, position: Int) {
        // With the same article and no pending rebind, the shown text is already current.
        if (pArticle == mCurrentArticle && !mIsNeedRebind) return

        mCurrentArticle = pArticle

        // Only the first row gets top padding: 25 dp for viewType 2, otherwise 54 dp.
        val topPadding = if (position == 0) {
            if (viewType == 2) DisplayUtils.dpToPx(25)
            else DisplayUtils.dpToPx(54)
        } else 0

        itemView.setPadding(0, topPadding, 0, 0)

        // Setting the label replaces earlier text, so the append below never stacks titles across
        // binds.
        titleView.text = urgentLabel

        val spannableString = SpannableString(pArticle.title)
        spannableString.setSpan(
            ForegroundColorSpan(Color.WHITE),
            0,
            spannableString.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        titleView.append(spannableString)
        setupTypefaceSize()

        mIsNeedRebind = false
    }

    //region Own fields and methods
    private val titleView: TextView = itemView.findViewById<View>(R.id.item_news_urgent_title_text_view) as TextView
    private val backgroundDrawable: Drawable? = ContextCompat.getDrawable(ReaderApp.getInstance(), R.drawable.menu_button_special_bg_black_scheme)

    private val urgentLabel: SpannableString
    private val firstExtraLabel: SpannableString? = null
    private val secondExtraLabel: SpannableString? = null
    private val thirdExtraLabel: SpannableString? = null

    fun setupTypefaceSize() {
        val context = itemView.context
        val textSize = ApiEngineHelper.getInstance().getIntValue("settings_font_size", 100)
        // isBigTablet is checked first, so a device matching both uses text_size_news_title_big_tablet.
        val defaultSize = when {
            DisplayUtils.isBigTablet() -> R.dimen.text_size_news_title_big_tablet
            DisplayUtils.isTablet() -> R.dimen.text_size_news_title_tablet
            else -> R.dimen.text_size_article_title
        }

        // The base size is read once, on the first call, and then reused by all later holders
        // because it lives in the companion.
        if (baseTextSize < 0) baseTextSize = context.resources.getDimension(defaultSize)

        titleView.setTextSize(FontSizeUtils.scale(textSize, baseTextSize))
    }

    companion object {
        private var baseTextSize = -1f
    }
    //endregion

    init {
        // Property initializers above run before this block in declaration order, so titleView is
        // already set here.
        titleView.typeface = TypefaceProvider.getTypeface()

        itemView.setOnClickListener(mBaseOnClickListener)

        val urgentText = itemView.context.getString(R.string.urgent_title)
        val urgentLabelColor = ContextCompat.getColor(itemView.context, R.color.urgent_red)

        urgentLabel = SpannableString(urgentText)
        urgentLabel.setSpan(ForegroundColorSpan(urgentLabelColor), 0, urgentLabel.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }
}
