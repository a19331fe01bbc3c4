/*
 * Shows a YouTube video preview image with a YouTube icon button. Taps on the preview go to a
 * single YoutubeOpenOnClickListener, which bindData points at the current video id. bindData loads
 * the poster, falling back to a thumbnail URL built from the id, and then applies theme colors.
 * close releases the preview and nulls it; setupScheme would throw after that, so the holder must
 * not be bound again after close.
 */
package com

import androidx.core.content.ContextCompat
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import com.nostra13.universalimageloader.core.ImageLoader
import ru.AppState
import ru.belrolia.reader.R
import ru.belrolia.reader4.ApiEngineHelper
import ru.belrolia.reader4.data.article.body.ExternalYoutubeBodyItem
import ru.belrolia.reader4.holder.article.BaseArticleHolder
import ru.belrolia.reader5.listener.YoutubeOpenOnClickListener

class YoutubeBodyViewHolder(itemView: View) : BaseArticleHolder(itemView), ClosableHolder {
    private var videoId: String? = null
    private var previewImage: ImageView?
    private val youtubeIcon: Drawable
    private val mediaButton: ImageView
    /**
     * One listener per holder; rebinding replaces its video id.
     */
    private val clickListener: YoutubeOpenOnClickListener = YoutubeOpenOnClickListener()

    init {
        previewImage = itemView.findViewById(R.id.item_youtube_body_preview)
        if (previewImage != null) {
            previewImage!!.setOnClickListener(clickListener)
        }
        mediaButton = itemView.findViewById(R.id.item_youtube_body_media_button)
        youtubeIcon = ContextCompat.getDrawable(ctx, R.drawable.ic_button_you_tube_white)!!
        mediaButton.background = youtubeIcon
    }


    public override fun close() {
        if (previewImage != null) {
            previewImage!!.setClickable(false)
            previewImage!!.setOnClickListener(null)
            previewImage!!.destroyDrawingCache()
            previewImage!!.setImageBitmap(null)
            previewImage!!.setImageDrawable(null)
        }
        previewImage = null
    }

    override fun setupScheme() {
        previewImage!!.setBackgroundColor(
            ThemeColors.getPreviewBackgroundColor(
                ctx,
                mTheme
            )
        )
        itemView.setBackgroundColor(ThemeColors.getBackgroundColor(ctx, mTheme))
    }

    fun bindData(pData: ExternalYoutubeBodyItem) {
        videoId = pData.originalId
        // An empty id returns before the listener, image and colors are updated, so the holder
        // keeps whatever it showed before.
        if (TextUtils.isEmpty(videoId)) {
            return
        }
        clickListener.setYoutubeVideoId(videoId)

        val isLoadingEnabled = ApiEngineHelper.getInstance().getBooleanValue(
            "settings_loading_image",
            true
        )
        // With image loading turned off, no poster is requested, but the colors are still applied.
        if (isLoadingEnabled) {
            var posterUrl = pData.posterUrl
            if (TextUtils.isEmpty(posterUrl)) {
                posterUrl = AppState.apiUrl("https://img.youtube.com/vi/$videoId/maxresdefault.jpg")
            }
            ImageLoader.getInstance().displayImage(posterUrl, previewImage)
        }

        setupScheme()
    }

    private companion object {
        val DEFAULT_ITEM_COUNT = 8
        val TAG: String = YoutubeBodyViewHolder::class.java.simpleName
    }
}
