package ru.belrolia.reader5.data.podcast

/**
 * Stands in the playlist cache for a podcast whose playlist could not be loaded.
 */
object PlaylistError {
    @JvmField
    val NONE = Playlist()
}
