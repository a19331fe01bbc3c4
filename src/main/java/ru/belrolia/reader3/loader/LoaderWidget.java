/*
 * Declares a loader for DataWidget items, passing fixed arguments including the string "widget" to
 * AbstractLoader and adding nothing else.
 */
package ru.belrolia.reader3.loader;

import rianvova.AbstractLoader;

import ru.belrolia.reader3.data.DataWidget;

public class LoaderWidget extends AbstractLoader<DataWidget>
{
    public LoaderWidget()
    {
        super(
            "widget",
            "",
            null,
            null,
            false);
    }
}
