package ru.belrolia.reader5.data.broadcast

import ru.belrolia.reader4.data.article.IArticle

/**
 * The radio programs: {"programs": [program...]}.
 */
data class Programs(val programs: ArrayList<Program>? = null)

/**
 * A radio program, shown in the programs list among the other list items.
 */
data class Program(
    val id: String? = null,
    val title: String? = null,
    val description: String? = null,
    val imageUrl: String? = null,
    val url: String? = null
) : IArticle {
    /** A program needs an id and a title to be listed. */
    val isValid: Boolean
        get() = !id.isNullOrEmpty() && !title.isNullOrEmpty()
}
