/*
 * Handles swipe-to-delete in the favorites list. While a row is being swiped, it paints a
 * background and a delete icon in the uncovered strip. On a completed swipe it removes the
 * article, starts a FavoriteOperationThread with code 2 for it, and shows a snackbar whose undo
 * action starts one with code 1 and reinserts the article. The backup fields are shared by
 * onSwiped and the undo listener, so only the latest removal can be undone.
 */
package ru.belrolia.reader5.listener

import androidx.core.content.ContextCompat
import android.graphics.Canvas
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.view.View
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.FavoriteArticlesAdapter
import com.FavoriteOperationThread
import com.google.android.material.snackbar.Snackbar
import ru.belrolia.reader.R
import ru.belrolia.reader4.ReaderApp
import ru.belrolia.reader4.data.article.ArticleShort
import ru.belrolia.reader4.data.article.IArticle

/**
 * Слушатель жеста смахивания, отвечающего за обработку:
 * - отображения
 * - сообщения
 * пользователю, после удаления материала из Избранного.
 */
class FavoritesItemTouchHelperCallback(
    dragDirs: Int, swipeDirs: Int, pAdapter: FavoriteArticlesAdapter
) : ItemTouchHelper.SimpleCallback(dragDirs, swipeDirs) {

    /**
     * This is nullable, but onSwiped dereferences it with !! once an ArticleShort is found, so it
     * must stay set while swipes can happen.
     */
    var adapter: FavoriteArticlesAdapter? = null
    private var background: Drawable? = null
    private var xMark: Drawable? = null
    private var xMarkMargin: Int = 0
    private val binEndMargin: Int
    private var yMarkMargin: Int = 0
    private var recentlyDeletedItem: IArticle? = null
    private var recentlyDeletedItemPosition = -1

    init {
        adapter = pAdapter
        init()
        binEndMargin = ReaderApp.getInstance().resources.getDimensionPixelSize(R.dimen.activity_horizontal_margin)
    }

    private fun init() {
        background = ContextCompat.getDrawable(ReaderApp.getInstance(), R.color.favorites_delete)
        xMark = ContextCompat.getDrawable(ReaderApp.getInstance(), R.drawable.delete_white_button)
        // SRC_ATOP keeps the icon's shape (its alpha) and replaces its colors with the single
        // filter color.
        xMark!!.setColorFilter(-0x1, PorterDuff.Mode.SRC_ATOP)
        xMarkMargin = ReaderApp.getInstance().resources.getDimension(R.dimen.ic_clear_margin).toInt()
    }

    override fun getSwipeDirs(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int {
        return super.getSwipeDirs(recyclerView, viewHolder)
    }

    override fun onMove(
        recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder
    ) = false

    override fun onChildDraw(
        c: Canvas, recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder,
        dX: Float, dY: Float, actionState: Int, isCurrentlyActive: Boolean
    ) {
        val item = viewHolder.itemView

        // A row that is being removed has no adapter position. The method returns before
        // super.onChildDraw, so neither the background nor the row's translation is drawn for that
        // frame.
        if (viewHolder.adapterPosition == RecyclerView.NO_POSITION) {
            return
        }

        // dX is negative for a swipe to the left, so the background covers the exposed strip at
        // the right edge; for example, right 1080 and dX -120 give a left bound of 960.
        if (dX < 0f) {
            background!!.setBounds(item.right + dX.toInt(), item.top, item.right + 50, item.bottom)
        } else {
            background!!.setBounds(item.left, item.top, item.left + dX.toInt(), item.bottom)
        }
        background!!.draw(c)

        val itemHeight = item.bottom - item.top
        val intrinsicWidth = xMark!!.intrinsicWidth
        val intrinsicHeight = xMark!!.intrinsicHeight
        val xMarkLeft: Int
        val xMarkRight: Int
        val xMarkTop: Int
        val xMarkBottom: Int
        // The icon sits at the uncovered edge, inset by xMarkMargin, and is centered vertically: a
        // row height of 200 and an icon height of 48 give top = item.top + 76, plus yMarkMargin,
        // which stays 0 here.
        if (dX < 0f) {
            xMarkLeft = item.right - xMarkMargin - intrinsicWidth
            xMarkRight = item.right - xMarkMargin
            xMarkTop = item.top + (itemHeight - intrinsicHeight) / 2 + yMarkMargin
            xMarkBottom = xMarkTop + intrinsicHeight
        } else {
            xMarkLeft = item.left + xMarkMargin
            xMarkRight = item.left + xMarkMargin + intrinsicWidth
            xMarkTop = item.top + (itemHeight - intrinsicHeight) / 2 + yMarkMargin
            xMarkBottom = xMarkTop + intrinsicHeight
        }
        // Both horizontal edges move left by binEndMargin in either swipe direction, so the icon
        // keeps its width.
        xMark!!.setBounds(
            xMarkLeft - binEndMargin,
            xMarkTop,
            xMarkRight - binEndMargin,
            xMarkBottom
        )
        xMark!!.draw(c)
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive)
    }

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
        val position = viewHolder.adapterPosition
        showSnackbar(viewHolder)
        // backup of removed item for undo purpose
        val article = adapter?.getArticle(position)
        // Only ArticleShort items are backed up and removed; the snackbar above is shown for any
        // swiped row.
        if (article is ArticleShort) {
            recentlyDeletedItem = article
            recentlyDeletedItemPosition = position
            val pFT = FavoriteOperationThread(article.issuer, article.id, 2)
            pFT.start()

            adapter!!.removeArticle(position)
        }
    }

    /**
     * The undo listener reads the backup fields when it is clicked rather than when it is created,
     * so it acts on whichever removal was recorded last.
     */
    fun showSnackbar(viewHolder: RecyclerView.ViewHolder) {
        val onClickListener = View.OnClickListener {
            // undo is selected, restore the deleted item
            val pArticle = recentlyDeletedItem
            if (pArticle is ArticleShort) {
                val pFT = FavoriteOperationThread(pArticle.issuer, pArticle.id, 1)
                pFT.start()
                adapter?.addArticle(pArticle, recentlyDeletedItemPosition)
            }
        }
        Snackbar.make(viewHolder.itemView, R.string.favorites_delete_msg, Snackbar.LENGTH_LONG).setAction(
            R.string.action_undo_delete,
            onClickListener
        ).show()
    }
}
