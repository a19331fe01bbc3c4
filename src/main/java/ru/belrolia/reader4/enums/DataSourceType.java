/*
 * Eleven constants naming kinds of data source, declared without fields or methods.
 */
package ru.belrolia.reader4.enums;

public enum DataSourceType {

    ARTICLES,
    TOPICS,
    BATCH,
    ENCLOSURES,
    PUSH_IN,
    PUSH_OUT,
    RADIO,
    TERMS,
    MEDALS,
    ELECTION,
    ABOUT

}
