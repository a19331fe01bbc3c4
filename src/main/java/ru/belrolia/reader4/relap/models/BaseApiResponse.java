package ru.belrolia.reader4.relap.models;

/**
 * Базовый класс ответа Relap
 */
public class BaseApiResponse {
    /**
     * Package-private fields without accessors; they are readable only inside this package.
     */
    String status;
    String error;
}
