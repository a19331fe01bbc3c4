/*
 * Wraps an Int in an inline class and exposes three fixed compositing modes, numbered 0, 1 and 2.
 */
package com

inline class CompositingStrategy internal constructor(private val value: Int) {
    companion object {

        val Auto = CompositingStrategy(0)

        val ModulateAlpha = CompositingStrategy(1)

        val Offscreen = CompositingStrategy(2)
    }
}
