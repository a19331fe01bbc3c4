package ru.belrolia.reader4.data.article;

import java.io.Serializable;

/**
 * Service attributes of a full article, kept as they come (Gson name mServiceAttrs).
 */
public class ServiceAttr implements Serializable {
}
