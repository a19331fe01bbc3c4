package ru.belrolia.reader4.data.menu;

import com.MenuItem2;

import java.util.ArrayList;

public class MenuInfoBundle {
    public ArrayList<MenuItem2> items;


    public MenuInfoBundle(ArrayList<MenuItem2> respList) {
        items = respList;
    }

    public ArrayList<MenuItem2> getItems() {
        return items;
    }
}
