/*
 * Carries one nullable, mutable start time in milliseconds, null until assigned.
 */
package ru.belrolia.reader5.data.broadcast

data class BroadcastHeader (
	var startsAtMs: Long? = null
):IBroadcast
