/*
 * Lets a list adapter react when an item is moved or dismissed.
 */
package ru.belrolia.reader4.ui.helper;

public interface ItemTouchHelperAdapter {
    boolean onItemMove(int fromPosition, int toPosition);
    void onItemDismiss(int position);
}
