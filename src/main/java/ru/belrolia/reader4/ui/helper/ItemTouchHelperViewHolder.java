package ru.belrolia.reader4.ui.helper;

/**
 * Optional for holders; the callback calls these only when a holder implements this interface.
 */
public interface ItemTouchHelperViewHolder {

    /**
     * Called when the {@link ItemTouchHelper} first registers an item as being moved or swiped.
     * Implementations should update the item view to indicate it's active state.
     */
    void onItemSelected();

    /**
     * Called when the {@link ItemTouchHelper} has finished moving or swiping an item.
     * Implementations should update the item view to indicate it's passive state.
     */
    void onItemClear();
}
