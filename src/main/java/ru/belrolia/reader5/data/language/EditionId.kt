package ru.belrolia.reader5.data.language

/**
 * Marks a String that holds an edition id (Edition.editionId, e.g. "ru-ru").
 */
@Retention(AnnotationRetention.SOURCE)
@Target(AnnotationTarget.VALUE_PARAMETER, AnnotationTarget.PROPERTY, AnnotationTarget.FIELD)
annotation class EditionId
