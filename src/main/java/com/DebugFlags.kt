/*
 * Holds one process-wide nullable flag that stays null until some code assigns it.
 */
package com

class DebugFlags {
    companion object {
        @JvmField
        var enabled: Boolean? = null
    }
}
