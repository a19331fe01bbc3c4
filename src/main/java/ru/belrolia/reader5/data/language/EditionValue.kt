package ru.belrolia.reader5.data.language

/**
 * Marks a String that holds an edition's language value (Edition.editionValue, e.g. "ru").
 */
@Retention(AnnotationRetention.SOURCE)
@Target(AnnotationTarget.VALUE_PARAMETER, AnnotationTarget.PROPERTY, AnnotationTarget.FIELD)
annotation class EditionValue
