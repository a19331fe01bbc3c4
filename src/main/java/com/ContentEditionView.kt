/*
 * Builds the edition-choice screen from scratch each time the view is attached to a window. On
 * attach it inflates the layout, subscribes to the event bus and styles the title and button. It
 * then fills a vertical RecyclerView with the shared Edition.editions list, marking the stored
 * edition. The selected edition is announced through DoChangeSelectedEditionItem, which this view
 * also handles to update the adapter and the labels. The select button saves the adapter's chosen
 * edition id and posts a delayed close event. setTypeLaunch must be called before attachment,
 * because typeLaunch is read only during onAttachedToWindow.
 */
package com

import androidx.core.content.ContextCompat
import android.content.Context
import android.view.View
import android.widget.Button
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import ru.belrolia.reader.R
import ru.belrolia.reader4.ApiEngineHelper
import ru.belrolia.reader4.event.DoChangeSelectedEditionItem
import ru.belrolia.reader4.event.content_edition.DoCloseContentEdition
import ru.belrolia.reader5.data.language.Edition
import ru.belrolia.reader5.data.language.EditionWrapper

class ContentEditionView(context: Context?) : RelativeLayout(
    context
) {
    private var titleTextView: TextView? = null
    private var selectButton: Button? = null
    private var selectButtonText: TextView? = null
    private var editionList: RecyclerView? = null
    private var titleGroup: View? = null
    private var selectButtonGroup: View? = null
    private var adapter: EditionAdapter? = null

    /**
     * Read only in onAttachedToWindow, where it is passed to the adapter. The value 1 hides the
     * title and select-button groups, so a change made after attachment takes effect only on the
     * next attach.
     */
    private var typeLaunch = 0

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // inflate with this as root adds the layout to this view, so old children are cleared
        // first to keep a repeated attach from stacking a second copy.
        removeAllViews()
        val view = inflate(context, R.layout.content_edition, this)
        // Checked first so that an attach following an earlier one does not register the same
        // subscriber twice.
        if (!EventBusManager.getDefault().isRegistered(this)) {
            EventBusManager.getDefault().register(this)
        }
        val theme =
            ApiEngineHelper.getInstance().getIntValue("settings_theme", 0)
        setBackgroundColor(ThemeColors.getScreenBackgroundColor(context, theme))
        titleTextView = view.findViewById(ViewIds.choose_edition_screen_title_text_view)
        titleTextView?.typeface = TypefaceProvider.getInstance().getTitleTypeface()

        val arrowColor = ContextCompat.getColor(context, R.color.colorEdgeEffect)
        titleGroup = view.findViewById<RelativeLayout>(ViewIds.choose_edition_screen_title_group)
        selectButtonGroup = findViewById(R.id.choose_edition_screen_select_button_group)
        selectButton = view.findViewById<Button>(ViewIds.choose_edition_screen_select_button)?.apply {
            setOnClickListener { onSelectClicked(it) }
        }

        selectButtonText = view.findViewById(ViewIds.choose_edition_screen_select_button_text_view)
        selectButton?.apply {
            typeface = TypefaceProvider.getInstance().getTitleTypeface()
            ViewStyler.applyBackground(this, SelectorDrawableFactory.create(context, arrowColor))
        }
        selectButtonText?.typeface = TypefaceProvider.getInstance().getCaptionTypeface()
        editionList = findViewById(R.id.choose_edition_screen_list)
        editionList?.setHasFixedSize(true)
        editionList?.layoutManager =
            LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        adapter = EditionAdapter(
            context
        ).also{
            it.setTypeLaunch(typeLaunch) }

        // Worked case: if the stored id matches an edition held by some wrapper, that wrapper is
        // flagged and the edition is announced. If no edition is found, ENEN is announced and the
        // first list entry is flagged instead. This assumes the list is non-empty.
        val selectedEditionId = ApiEngineHelper.getInstance()
            .getStringValue("settings_selected_editions", "")
        val selectedEdition = Edition.getEditionById(selectedEditionId)
        val editions: ArrayList<EditionWrapper> = Edition.editions
        var selected = false
        if (selectedEdition != null) {
            for (editionWrapper in editions) {
                // Uses identity (===), so a match needs the very instance returned by
                // getEditionById.
                if (editionWrapper.edition === selectedEdition) {
                    editionWrapper.isSelected = true
                    selected = true
                }
            }
            // Posted after this view registered and after adapter was assigned, so this view's own
            // handler below can apply the selection as well.
            DoChangeSelectedEditionItem(selectedEdition).post()
        } else {
            DoChangeSelectedEditionItem(Edition.ENEN).post()
        }
        // This also covers an edition that was found but has no wrapper in the list. That edition
        // is still announced, while the first entry is the one marked.
        if (!selected) {
            editions[0].isSelected = true
        }

        adapter?.setItems(editions, theme)
        editionList?.adapter = adapter
        // The adapter is attached before notifying so the full list binds at once.
        adapter?.notifyDataSetChanged()
        if (1 == typeLaunch) {
            selectButtonGroup?.visibility = View.GONE
            titleGroup?.visibility = View.GONE
        }
    }

    override fun onDetachedFromWindow() {
        if (EventBusManager.getDefault().isRegistered(this)) {
            EventBusManager.getDefault().unregister(this)
        }
        super.onDetachedFromWindow()
    }

    /**
     * Does nothing when the adapter reports no selection. Otherwise it writes the edition id under
     * the same settings key that onAttachedToWindow reads, commits it, and only then posts the
     * close event.
     */
    private fun onSelectClicked(v: View) {
        val editionItem = adapter?.getSelectedEdition()
        if (editionItem == null) {
            return
        }
        ApiEngineHelper.getInstance().putStringValue(
            "settings_selected_editions", editionItem.editionId
        )
        ApiEngineHelper.getInstance().commitStringDutyValues()
        DoCloseContentEdition().postDelayed(150L)
    }

    /**
     * Acts only once an adapter exists, which means after the first attach. It moves the adapter's
     * selection and resets the title, button and caption to their fixed strings.
     */
    fun onEventMainThread(event: DoChangeSelectedEditionItem) {
        adapter?.let {
            it.selectEdition(event.selectedEdition)
            titleTextView?.setText(R.string.choose_edition_title)
            selectButton?.setText(R.string.choose_edition_screen_continue_btn)
            selectButtonText?.setText(R.string.choose_edition_screen_apply_continue)
        }
    }

    /**
     * Re-reads the stored edition id and reapplies it to the adapter. Nothing changes when no
     * edition matches or before the first attach.
     */
    fun restoreSelectedEdition() {
        val selectedEditionId = ApiEngineHelper.getInstance()
            .getStringValue("settings_selected_editions", "")
        val selectedEdition = Edition.getEditionById(selectedEditionId)
        if (selectedEdition != null) {
            adapter?.selectEdition(
                selectedEdition
            )
        }
    }

    fun setTypeLaunch(typeLaunch: Int) {
        this.typeLaunch = typeLaunch
    }

    companion object {
        private val TAG: String = ContentEditionView::class.java.simpleName
    }
}
