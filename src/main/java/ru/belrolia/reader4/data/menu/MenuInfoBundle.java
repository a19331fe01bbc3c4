/*
 * Holds a list of flexible-adapter items as one value; the list passed in is stored and returned
 * as the same object, not copied.
 */
package ru.belrolia.reader4.data.menu;

import eu.davidea.flexibleadapter.items.IFlexible;

import java.util.ArrayList;

public class MenuInfoBundle {
    public ArrayList<IFlexible> items;


    public MenuInfoBundle(ArrayList<IFlexible> respList) {
        items = respList;
    }

    public ArrayList<IFlexible> getItems() {
        return items;
    }
}
