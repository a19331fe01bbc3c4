package ru.belrolia.reader4.data.article.body;

import java.util.ArrayList;

import ru.belrolia.reader4.data.article.IBodyItem;

/**
 * Several body items that one entry of the content gives; ArticleFull.generateBody puts them in its
 * place.
 */
public class ComplexBodyItem extends BaseBodyItem {

    private final ArrayList<IBodyItem> mItems = new ArrayList<>();

    public ComplexBodyItem() {
        mType = getClass().getSimpleName();
    }

    public void addItem(IBodyItem item) {
        mItems.add(item);
    }

    public ArrayList<IBodyItem> getItems() {
        return mItems;
    }
}
