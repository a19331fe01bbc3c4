package ru.belrolia.reader5.data.catalog

/**
 * An entry of the catalog: its id, the name of its section and its view type
 * (CatalogBaseItem.TYPE_*).
 */
interface ICatalogItem {
    val id: String
    val sectionName: String?
    val type: Int
}
