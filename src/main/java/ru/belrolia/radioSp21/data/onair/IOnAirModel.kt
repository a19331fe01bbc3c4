package ru.belrolia.radioSp21.data.onair

import ru.belrolia.reader5.data.broadcast.IBroadcast

/**
 * The on-air schedule: the broadcasts by start time, a day header before each day's first one.
 */
interface IOnAirModel {
    val broadcasts: ArrayList<IBroadcast>
}
