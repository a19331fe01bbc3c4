/*
 * Supplies the rows of a home-screen collection widget, reloading the article list from
 * WidgetDataManager on every call. Each row uses either a plain list-item layout or an article
 * layout with a title, an image and colour backgrounds built from the article's hex colour. When
 * an article's bitmap is not cached yet, getViewAt starts an asynchronous Glide load and counts it
 * in loadingCount. Each callback lowers the count; a successful load first composes a rounded,
 * gradient-overlaid bitmap and caches it. Once no loads are pending, requestWidgetUpdate
 * broadcasts an update so the rows are bound again and find the cached bitmaps.
 */
package com

import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.GradientDrawable
import android.media.ThumbnailUtils
import android.text.TextUtils
import android.util.Log
import android.widget.RemoteViews
import android.widget.RemoteViewsService
import androidx.core.graphics.drawable.toBitmap
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import java.lang.ref.WeakReference
import ru.belrolia.widget.WidgetApp
import ru.belrolia.widget.data.ArticleData
import ru.belrolia.widget.data.WidgetDataManager
import ru.belrolia.widget.provider.RiaCollectionWidget

/**
 * context is a nullable var, but every use dereferences it with !!, so it must stay set while the
 * factory is in use.
 */
class WidgetRemoteViewsFactory(
    private var context: Context?,
    intent: Intent
) : RemoteViewsService.RemoteViewsFactory {

    companion object {
        private val TAG = WidgetRemoteViewsFactory::class.java.canonicalName
    }

    private var appWidgetId: Int
    /**
     * Counts the Glide requests that have started and not yet finished; it is changed only while
     * holding this factory's monitor.
     */
    var loadingCount: Int = 0
    /**
     * Construction throws NullPointerException if either the app instance or its storage is null.
     */
    private val store = WidgetApp.instance!!.storage!!

    init {
        // The widget id is read from the intent data's scheme-specific part; a missing URI or a
        // non-numeric part throws here.
        appWidgetId = intent.data!!.schemeSpecificPart.toInt()
        Log.d(TAG, "RiaWidgetDataProvider appWidgetId = $appWidgetId")
    }

    override fun onCreate() {

    }

    override fun getLoadingView(): RemoteViews = RemoteViews(context!!.packageName, R.layout.widget_loading_view)

    override fun getItemId(position: Int): Long {
        val list = WidgetDataManager.loadArticles()
        // The id is the hash of the article id, which hasStableIds relies on; positions past the
        // list end get 0.
        return if (position < list.size) list[position].id.hashCode().toLong() else 0L
    }

    override fun onDataSetChanged() {

    }

    override fun hasStableIds(): Boolean = true

    override fun getViewAt(position: Int): RemoteViews? {
        val dataManager = WidgetDataManager
        val articles = dataManager.loadArticles()
        // The list is reloaded on every call, so a position that was valid in getCount can fall
        // outside it, and null is returned then.
        if (position < articles.size) {
            val article = articles[position]
            val remoteViews: RemoteViews
            // The list-item layout gets no text, image or backgrounds and only receives the click
            // intent below.
            if (article.isRiaWidgetListItem) {
                remoteViews = RemoteViews(context!!.packageName, R.layout.widget_ria_list_item)
            } else {
                remoteViews = RemoteViews(context!!.packageName, R.layout.widget_article_list_item)
                remoteViews.setTextViewText(R.id.widget_text_view_list_item, article.title)

                // On the first pass for an article this is null, so the row is shown without an
                // image while the load runs.
                var bitmap = dataManager.getBitmap(article)
                // The default item id and articles with an empty URL never start a load.
                if (bitmap == null && "default_ria_item_id" != article.id && !TextUtils.isEmpty(article.imgUrl)) {
                    try {
                        // The count goes up before submit so that a fast callback cannot see zero
                        // while this request is still counted.
                        synchronized(this) { loadingCount++ }
                        // submit() has no view target, so the result is used only through the
                        // listener.
                        Glide.with(context!!).asBitmap().diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).load(ImageUrlFactory.create(article.imgUrl))
                            .listener(object : RequestListener<Bitmap> {
                                override fun onResourceReady(
                                    resource: Bitmap?,
                                    model: Any,
                                    target: Target<Bitmap>,
                                    dataSource: DataSource,
                                    isFirstResource: Boolean
                                ): Boolean {
                                    // Inside the listener, this refers to the anonymous object, so
                                    // the factory monitor is named explicitly.
                                    synchronized(this@WidgetRemoteViewsFactory) { loadingCount-- }
                                    resource?.also {
                                        // Caching the composed bitmap lets the next getViewAt call
                                        // find it through getBitmap.
                                        dataManager.cacheBitmap(article, compose(it, article))
                                    }
                                    requestWidgetUpdate()

                                    // Returning false lets Glide carry on with its normal handling
                                    // of the result.
                                    return false
                                }

                                override fun onLoadFailed(
                                    e: GlideException?,
                                    model: Any,
                                    target: Target<Bitmap>,
                                    isFirstResource: Boolean
                                ): Boolean {
                                    // Failures also lower the count and request an update, so a
                                    // failed image does not hold back the refresh for the other
                                    // loads.
                                    synchronized(this@WidgetRemoteViewsFactory) { loadingCount-- }
                                    requestWidgetUpdate()
                                    return false
                                }

                            }).submit()
                    } catch (ex: Exception) {
                        // This undoes the increment when building or submitting the request
                        // throws.
                        synchronized(this) { loadingCount-- }
                    }
                }
                remoteViews.setImageViewBitmap(R.id.widget_article_img, bitmap)
                // hasImage decides whether the end background is drawn in place of a missing
                // image.
                bindBackgrounds(remoteViews, article, bitmap != null)
            }

            val extras = Intent()
            extras.putExtra("article_id", article.id)
            extras.putExtra("article_url", article.url)
            extras.putExtra("article_title", article.title)
            extras.putExtra("article_issuer", article.issuer)
            // The fill-in intent carries this article's fields and is merged into the widget's
            // click template when this row is tapped.
            remoteViews.setOnClickFillInIntent(R.id.widget_article_list_item_root_layout, extras)
            return remoteViews
        }
        return null
    }

    /**
     * Two layouts are used here: the list item and the article item.
     */
    override fun getViewTypeCount(): Int = 2

    override fun getCount(): Int {
        val articles = WidgetDataManager.loadArticles()
        Log.d(TAG, "getCount ${articles.size}")
        return articles.size
    }

    override fun onDestroy() {

    }

    // Asks the widget to refresh once no image loads are pending.
    @Synchronized
    private fun requestWidgetUpdate() {
        // Using <= 0 instead of == 0 also covers a count that has gone negative.
        if (loadingCount <= 0) {
            RiaCollectionWidget.Companion.let {
                // The shared dirty flag and the WidgetState check stop repeated broadcasts; once
                // dirty is set here, later calls send nothing until it is cleared.
                if (!it.dirty && !WidgetState.isUpdating(appWidgetId)) {
                    loadingCount = 0
                    it.dirty = true
                    context!!.sendBroadcast(
                        Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).apply {
                            // Only this widget's id is included, so other instances are not asked
                            // to update.
                            putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, intArrayOf(appWidgetId))
                        }
                    )
                }
            }
        }
    }

    /**
     * Crops the source to a thumbnail, rounds its corners and overlays a horizontal gradient. With
     * a launcher width of 700 and a radius of 20, the thumbnail width is (720 / 1.4) = 514.
     */
    private fun compose(source: Bitmap, article: ArticleData): Bitmap {
        val radius = getImageCornerRadius()
        val thumbImage = ThumbnailUtils.extractThumbnail(
            source,
            ((AppLauncher.getWidth(appWidgetId) + radius) / 1.4f).toInt(),
            (AppLauncher.getHeight() / 1.4f).toInt()
        )
        val roundedSource = roundCorners(thumbImage)

        val width = roundedSource.width
        val height = roundedSource.height

        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)

        val backgroundImage =
            createBackground(article, roundedSource.width, true)
        val endBackground = Bitmap.createScaledBitmap(
            backgroundImage,
            width,
            height,
            false
        )

        val x = radius.toInt()

        // Only the part from x onward is copied, so the leftmost radius pixels of the result stay
        // transparent.
        canvas.drawBitmap(roundedSource, Rect(x, 0, roundedSource.width, roundedSource.height), Rect(x,0, roundedSource.width, roundedSource.height), null)
        // The gradient is scaled to the full width but drawn from x = radius, so its rightmost
        // radius pixels fall outside the canvas.
        canvas.drawBitmap(endBackground, radius, 0f,null)

        roundedSource.recycle()
        endBackground.recycle()
        return bitmap
    }

    private fun bindBackgrounds(remoteViews: RemoteViews, article: ArticleData, hasImage: Boolean) {
        val darkStartColor = getStartColor(article, true)

        // The end background is set only when there is no image.
        if (!hasImage)
            remoteViews.setImageViewBitmap(
                R.id.widget_article_end_bg,
                createGradientkBitmap(article, darkStartColor)
            )

        remoteViews.setImageViewBitmap(
            R.id.widget_article_right_bg,
            createGradientkBitmap(article, darkStartColor)
        )

        remoteViews.setImageViewBitmap(
            R.id.widget_article_img_bg,
            createSolidBitmap(darkStartColor)
        )
    }

    private fun roundCorners(source: Bitmap): Bitmap {
        val bitmap = Bitmap.createBitmap(source.width, source.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        val paint = Paint()
        val rect = Rect(0, 0, source.width, source.height)
        val rectF = RectF(rect)
        val radius = getImageCornerRadius()
        paint.isAntiAlias = true
        // The rounded rectangle acts as a mask; SRC_IN then keeps source pixels only where the
        // mask was drawn.
        canvas.drawRoundRect(rectF, radius, radius, paint)

        paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
        canvas.drawBitmap(source, rect, rect, paint)
        return bitmap
    }

    private fun createSolidBitmapRef(article: ArticleData, color: Int): WeakReference<Bitmap> {
        val bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.RGB_565)
        bitmap.eraseColor(color)
        return WeakReference(bitmap)
    }

    private fun createSolidBitmap(color: Int): Bitmap =
        Bitmap.createBitmap(1, 1, Bitmap.Config.RGB_565).apply { eraseColor(color) }

    /**
     * Both gradient colours are the same, so the result is a uniform square with rounded corners,
     * sized from a dimension resource.
     */
    private fun createGradientkBitmap(article: ArticleData, darkStartColor: Int): Bitmap {
        return with(WidgetApp.instance!!) {
            val size = resources.getDimensionPixelSize(R.dimen.start_gradient_size)
            val gradientDrawable = GradientDrawable(
                GradientDrawable.Orientation.LEFT_RIGHT, intArrayOf(
                    darkStartColor,
                    darkStartColor
                )
            )
            gradientDrawable.cornerRadius = getCornerRadius()
            return@with gradientDrawable.toBitmap(size, size)
        }
    }

    private fun createBackgroundRef(
        article: ArticleData,
        width: Int,
        darkStart: Boolean
    ): WeakReference<Bitmap> {
        val startColor = getStartColor(article, darkStart)
        val endColor = getEndColor(article)

        val gradientDrawable = GradientDrawable(
            GradientDrawable.Orientation.LEFT_RIGHT,
            intArrayOf(startColor, endColor)
        ).apply {
            gradientType = GradientDrawable.LINEAR_GRADIENT
        }
        val bitmap = gradientDrawable.toBitmap(width, 1)
        return WeakReference(bitmap)
    }

    private fun createBackground(article: ArticleData, width: Int, darkStart: Boolean): Bitmap =
        GradientDrawable(
            GradientDrawable.Orientation.LEFT_RIGHT,
            intArrayOf(getStartColor(article, darkStart), getEndColor(article))
        ).apply { gradientType = GradientDrawable.LINEAR_GRADIENT }.toBitmap(width, 1)

    private fun getStartColor(
        article: ArticleData,
        darkStart: Boolean
    ): Int {
        val result: Int
        // article.color is read as hex without the leading '#'; a malformed value makes parseColor
        // throw IllegalArgumentException.
        if (!TextUtils.isEmpty(article.color)) {
            result = Color.parseColor("#${article.color}")
            // Only the article's own colour is darkened; the fixed fallback is returned as it is.
            if (darkStart)
                return darken(result)
        } else {
            result = Color.parseColor("#07356B")
        }
        return result
    }

    private fun getEndColor(article: ArticleData): Int {
        return if (!TextUtils.isEmpty(article.color)) {
            // For a six-digit colour, the "00" prefix gives the same RGB at zero alpha, so the
            // gradient fades to transparent.
            Color.parseColor("#00${article.color}")
        } else {
            Color.parseColor("#0007356B")
        }
    }

    private fun darken(color: Int): Int {
        val hsv = FloatArray(3)
        Color.colorToHSV(color, hsv)

        // This lowers the HSV value by 10 percent; for example, 0.8 becomes 0.72, while hue and
        // saturation are unchanged.
        hsv[2] -= hsv[2] * 0.1f
        return Color.HSVToColor(hsv)
    }

    /**
     * getDimension returns the exact float, whereas the image radius below is rounded to whole
     * pixels.
     */
    private fun getCornerRadius(): Float =
        WidgetApp.instance!!.resources.getDimension(R.dimen.widget_list_item_corner_rad)

    private fun getImageCornerRadius(): Float =
        WidgetApp.instance!!.resources.getDimensionPixelSize(R.dimen.widget_list_img_corner_rad).toFloat()

}
