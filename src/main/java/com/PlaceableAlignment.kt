/*
 * A sealed hierarchy that turns an available size and a layout direction into an integer offset.
 * Start and End choose between 0 and size depending on the direction, and Center halves size. The
 * two wrapper classes hand the work to a Compose Alignment, treating the item as zero-sized. The
 * companion offers shared instances and factory functions. None of the implementations shown read
 * placeable or placeableIndex.
 */
package com

import androidx.compose.ui.Alignment
import androidx.compose.ui.layout.Placeable
import androidx.compose.ui.unit.LayoutDirection

internal sealed class PlaceableAlignment {
    abstract fun align(
        size: Int,
        layoutDirection: LayoutDirection,
        placeable: Placeable,
        placeableIndex: Int
    ): Int
    /**
     * By default there is no alignment line, and none of the nested types shown override this, so
     * each of them returns null.
     */
    open fun alignmentLine(placeable: Placeable): Int? = null
    protected open val isAbsolute: Boolean
        get() = false

    object Start : PlaceableAlignment() {
        override fun align(
            size: Int,
            layoutDirection: LayoutDirection,
            placeable: Placeable,
            placeableIndex: Int
        ): Int {
            // Left-to-right puts start at offset 0, while right-to-left returns size itself; for
            // example, size 100 in RTL gives 100.
            return if (layoutDirection === LayoutDirection.Ltr) 0 else size
        }
    }

    object End : PlaceableAlignment() {
        override fun align(
            size: Int,
            layoutDirection: LayoutDirection,
            placeable: Placeable,
            placeableIndex: Int
        ): Int{
            return if (layoutDirection === LayoutDirection.Ltr) size else 0
        }
    }

    object Center : PlaceableAlignment() {
        override fun align(
            size: Int,
            layoutDirection: LayoutDirection,
            placeable: Placeable,
            placeableIndex: Int
        ): Int {
            // Integer division rounds down, so size 7 gives 3.
            return size / 2
        }
    }

    class VerticalAlignment(
        private val vertical: Alignment.Vertical
    ) : PlaceableAlignment() {
        override fun align(
            size: Int,
            layoutDirection: LayoutDirection,
            placeable: Placeable,
            placeableIndex: Int
        ): Int {
            // Passing 0 as the item size gives the offset of a zero-height item within size; for
            // example, CenterVertically with size 10 gives 5.
            return vertical.align(0, size)
        }
    }

    class HorizontalAlignment(
        val horizontal: Alignment.Horizontal
    ) : PlaceableAlignment() {
        override fun align(
            size: Int,
            layoutDirection: LayoutDirection,
            placeable: Placeable,
            placeableIndex: Int
        ): Int {
            // This uses the same zero-size approach, and forwarding layoutDirection lets Compose's
            // Start and End flip for RTL.
            return horizontal.align(0, size, layoutDirection)
        }
    }

    companion object {
        /**
         * These expose the singleton objects typed as the base class.
         */
        val START: PlaceableAlignment = Start
        val END: PlaceableAlignment = End
        val CENTER: PlaceableAlignment = Center
        fun fromHorizontal(horizontal: Alignment.Horizontal): PlaceableAlignment {
            return HorizontalAlignment(horizontal)
        }

        fun fromVertical(vertical: Alignment.Vertical): PlaceableAlignment {
            return VerticalAlignment(vertical)
        }
    }
}
