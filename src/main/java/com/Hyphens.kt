/*
 * Defines two hyphenation values compared by identity; toString names None and Auto, and any other
 * instance prints Invalid.
 */
package com

class Hyphens internal constructor() {
    override fun toString() = when (this) {
        None -> "Hyphens.None"
        Auto -> "Hyphens.Auto"
        else -> "Invalid"
    }

    companion object {
        /**
         * No hyphenation.
         */
        val None = Hyphens()

        /**
         * Automatic hyphenation.
         */
        val Auto = Hyphens()
    }
}
