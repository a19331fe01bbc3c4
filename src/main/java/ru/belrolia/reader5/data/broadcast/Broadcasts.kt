package ru.belrolia.reader5.data.broadcast

/**
 * The radio schedule: {"items": [broadcast...]}.
 */
data class Broadcasts(val items: ArrayList<Broadcast> = ArrayList())
