/*
 * Builds an Intent from values collected by a Builder and starts the activity when run() is
 * called. The builder gathers a target class, flags and typed key/value extras into lists it
 * creates on first use. build() passes these fields to the private constructor, and run() turns
 * them into an Intent and starts it through the stored context or, when none is set, through
 * ReaderApp.getInstance2().
 */
package com

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.util.Pair
import java.io.Serializable
import ru.belrolia.reader4.ReaderApp

/**
 * Keeps the builder's list objects themselves rather than copies, so puts made on the same builder
 * after build() into a list that already exists are seen when run() executes.
 */
class ActivityStarter private constructor(builder: Builder) : Runnable {
    private val activityClass: Class<*>? = builder.activityClass
    private val action: String? = builder.action
    private val flags: Int = builder.flags
    private val extraStrings: ArrayList<Pair<String, String>>? = builder.strings
    private val extraBooleans: ArrayList<Pair<String, Boolean>>? = builder.booleans
    private val extraIntegers: ArrayList<Pair<String, Int>>? = builder.integers
    private val extraSerializables: ArrayList<Pair<String, Serializable>>? = builder.serializables
    private val context: Context? = builder.context

    class Builder(pTypeParameterClass: Class<*>) {
        val activityClass: Class<*> = pTypeParameterClass
        var action: String? = null
        var flags = 0
            private set
        var strings: ArrayList<Pair<String, String>>? = null
        var integers: ArrayList<Pair<String, Int>>? = null
        var booleans: ArrayList<Pair<String, Boolean>>? = null
        var serializables: ArrayList<Pair<String, Serializable>>? = null
        var context: Context? = null
        /**
         * Flags accumulate by bitwise OR: setFlags(0x10000000) followed by setFlags(0x00008000)
         * leaves 0x10008000.
         */
        fun setFlags(pFlags: Int): Builder {
            flags = if (flags == 0)
                pFlags
            else
                flags or pFlags
            return this
        }

        fun putString(key: String, pValue: String?): Builder {
            // TextUtils.isEmpty is true for null or zero length, so an empty key or a null or
            // empty value is dropped without notice.
            if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(pValue)) {
                if (strings == null) strings = ArrayList()
                strings!!.add(Pair(key, pValue))
            }
            return this
        }

        fun putInt(key: String, pValue: Int): Builder {
            // Only the key is checked, and repeated keys are all kept in insertion order.
            if (TextUtils.isEmpty(key)) return this
            if (integers == null) integers = ArrayList()
            integers!!.add(Pair(key, pValue))
            return this
        }

        fun putBoolean(key: String, pValue: Boolean): Builder {
            if (TextUtils.isEmpty(key)) return this
            if (booleans == null) booleans = ArrayList()
            booleans!!.add(Pair(key, pValue))
            return this
        }

        fun putSerializable(key: String, value: Serializable): Builder {
            if (TextUtils.isEmpty(key)) return this
            if (serializables == null) serializables = ArrayList()
            serializables?.add(Pair(key, value))
            return this
        }

        fun build(): ActivityStarter {
            return ActivityStarter(this)
        }

    }

    override fun run() {
        // The target class takes priority over action; with neither set, run() throws before any
        // extra is added.
        val intent: Intent = if (activityClass != null) {
            Intent(ReaderApp.getInstance2(), activityClass)
        } else if (!TextUtils.isEmpty(action)) {
            Intent(action)
        } else {
            throw IllegalArgumentException("Unknown parameter of intent")
        }
        if (flags != 0) {
            intent.flags = flags
        }
        // Extras are written as strings, then booleans, then ints, then serializables. Because
        // putExtra replaces the value for an existing key, a key that repeats ends with the last
        // value written, so a key put both as a string and as a serializable holds the
        // serializable.
        if (extraStrings != null) {
            for (pair in extraStrings) {
                intent.putExtra(pair.first, pair.second)
            }
        }
        if (extraBooleans != null) {
            for (pair in extraBooleans) {
                intent.putExtra(pair.first, pair.second)
            }
        }
        if (extraIntegers != null) {
            for (pair in extraIntegers) {
                intent.putExtra(
                    pair.first,
                    pair.second
                )
            }
        }
        if (extraSerializables != null) {
            for (pair in extraSerializables) {
                intent.putExtra(pair.first, pair.second)
            }
        }
        // result records whether the stored context started the activity; ReaderApp.getInstance2()
        // is used only when no context was set.
        var result: Unit? = null
        if (context != null) {
            context.startActivity(intent)
            result = Unit
        }
        if (result == null) {
            ReaderApp.getInstance2().startActivity(intent)
        }
    }
}
