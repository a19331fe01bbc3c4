/*
 * Wraps a dotted version string for either the OS or the agent. Each subclass reports a fixed
 * family name and reads major, minor and patch from the same string through getLimitedVersion. A
 * part the string lacks comes back as DEFAULT_VALUE instead of throwing.
 */
package ru.belrolia.reader5.data.aria

import java.io.Serializable

sealed class Version : Serializable {
    abstract fun getFamily(): String

    abstract fun getMajor(): String
    abstract fun setMajor(major: String)
    abstract fun getMinor(): String
    abstract fun setMinor(minor: String)
    abstract fun getPatch(): String
    abstract fun setPatch(patch: String)

    fun getLimitedVersion(version: String, limit: Int): String {
        var verArray = version.split(".", limit = limit)
        if (verArray.isEmpty())
            return DEFAULT_VALUE
        // Guards the index: "10" with limit 3 splits into one piece, 3 > 2 holds, and "Unknown" is
        // returned.
        if (limit > verArray.size + 1)
            return DEFAULT_VALUE
        return verArray[limit - 2]
    }

    class Os(val version: String) : Version() {

        override fun getFamily(): String {
            return "android"
        }

        override fun getMajor(): String {
            return getLimitedVersion(version, MAJOR_LIMIT)
        }

        override fun setMajor(major: String) {
        }

        override fun getMinor(): String {
            return getLimitedVersion(version, MINOR_LIMIT)
        }

        override fun setMinor(minor: String) {
        }

        override fun getPatch(): String {
            return getLimitedVersion(version, PATCH_LIMIT)
        }

        override fun setPatch(patch: String) {
        }
    }

    class Agent(val version: String) : Version() {
        override fun getFamily(): String {
            return "rian"
        }

        override fun getMajor(): String {
            return getLimitedVersion(version, MAJOR_LIMIT)
        }

        override fun setMajor(major: String) {
        }

        override fun getMinor(): String {
            return getLimitedVersion(version, MINOR_LIMIT)
        }

        override fun setMinor(minor: String) {
        }

        override fun getPatch(): String {
            return getLimitedVersion(version, PATCH_LIMIT)
        }

        override fun setPatch(patch: String) {
        }
    }

    companion object {
        /**
         * Each limit is one more than the index of the part it selects.
         */
        private const val MAJOR_LIMIT = 2
        private const val MINOR_LIMIT = 3
        private const val PATCH_LIMIT = 4

        const val DEFAULT_VALUE = "Unknown"
    }
}
