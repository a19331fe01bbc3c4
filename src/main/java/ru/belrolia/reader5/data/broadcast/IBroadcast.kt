package ru.belrolia.reader5.data.broadcast

/**
 * An entry of the on-air list: a broadcast, or a header before the first broadcast of a day.
 */
interface IBroadcast
