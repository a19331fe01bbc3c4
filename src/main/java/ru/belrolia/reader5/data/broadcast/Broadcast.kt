package ru.belrolia.reader5.data.broadcast

/**
 * A broadcast of the radio schedule; times are epoch milliseconds, and a live one has no end.
 */
data class Broadcast(
    val id: String? = null,
    val title: String? = null,
    val programName: String? = null,
    val startsAtMs: Long? = null,
    val endsAtMs: Long? = null,
    val url: String? = null,
    val imageUrl: String? = null
) : IBroadcast
