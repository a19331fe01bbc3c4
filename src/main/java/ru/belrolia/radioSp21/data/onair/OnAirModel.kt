/*
 * Wraps a list of broadcasts behind IOnAirModel with value equality: two models are equal, and
 * hash alike, when their broadcast lists are equal.
 */
package ru.belrolia.radioSp21.data.onair

import ru.belrolia.reader5.data.broadcast.IBroadcast

public class OnAirModel(
    override val broadcasts: ArrayList<IBroadcast>) : IOnAirModel {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Comparing runtime classes means a subclass instance never equals an OnAirModel.
        if (javaClass != other?.javaClass) return false

        other as OnAirModel

        if (broadcasts != other.broadcasts) return false

        return true
    }

    override fun hashCode(): Int {
        return broadcasts.hashCode()
    }

    override fun toString(): String {
        return "OnAirModel(broadcasts=$broadcasts)"
    }


}
