package ru.belrolia.reader5.data.podcast

/**
 * The answer of the podcast playlist source: {"playlist": {...}}.
 */
data class PodcastResponse(val playlist: Playlist? = null)
