package ru.belrolia.reader3.ui;

/**
 * View bound to a WidgetAdapter; handleDataChanged refreshes it from the adapter's data.
 */
public interface AdapterWidget<T extends WidgetAdapter<?>> {
    /**
     * Sets the adapter to use for this view.
     *
     * @param aAdapter the underlying data
     */
    public void setAdapter(T aAdapter);
    public T getAdapter();

    public void handleDataChanged();
}
