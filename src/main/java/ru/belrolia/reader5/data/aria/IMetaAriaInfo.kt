package ru.belrolia.reader5.data.aria

/**
 * The page and article data that an AriaModel (a view hit) is built from.
 */
interface IMetaAriaInfo
