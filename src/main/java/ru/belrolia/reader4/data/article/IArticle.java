package ru.belrolia.reader4.data.article;

/**
 * An entry of an article list: articles and the other items that lists and pagers show among them
 * (block titles, next-page items, ads, card blocks).
 */
public interface IArticle {
}
