/*
 * Calls that a main UI object offers for refresh, page selection, reporter and settings updates.
 */
package ru.belrolia.reader3.common;

public interface IUIMain {
    void Snap();
    void Refresh();
    boolean IsMenuView();

    void selectNext();

    void selectBack();

    void SetReporter(boolean b);

    Integer getSelectedPage();

    void SettingChange();
}
