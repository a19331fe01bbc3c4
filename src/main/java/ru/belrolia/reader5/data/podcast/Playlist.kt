package ru.belrolia.reader5.data.podcast

/**
 * A podcast's playlist: {id, title, description, imageUrl, episodes}.
 */
open class Playlist(
    val id: String? = null,
    val title: String? = null,
    val description: String? = null,
    val imageUrl: String? = null,
    val episodes: ArrayList<Episode?>? = null
)

/**
 * An episode of a playlist, with whether it was listened to and whether it plays now (kept by the
 * app, not sent).
 */
class Episode(
    val id: String? = null,
    val title: String? = null,
    val url: String? = null
) {
    var wasListened: Boolean = false
    var isPlaying: Boolean = false
}
