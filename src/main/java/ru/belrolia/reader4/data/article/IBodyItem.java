package ru.belrolia.reader4.data.article;

/**
 * An item of an article body. The int type is the view type the body adapter shows it with.
 */
public interface IBodyItem {

    String getType();

    int getIntType();
}
