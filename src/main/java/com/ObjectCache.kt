package com

import java.io.File
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.io.Serializable
import ru.belrolia.widget.WidgetApp

/**
 * Keeps serializable objects in files of the app's cache folder, one file per key.
 */
object ObjectCache {

    private fun file(key: String) = File(WidgetApp.instance!!.cacheDir, key)

    fun save(value: Serializable, key: String) {
        try {
            ObjectOutputStream(file(key).outputStream()).use { it.writeObject(value) }
        } catch (e: Exception) {
            file(key).delete()
        }
    }

    /**
     * The saved object, or null when there is none or it can't be read.
     */
    fun load(key: String): Any? {
        val f = file(key)
        if (!f.exists()) return null
        return try {
            f.inputStream().use { s -> ObjectInputStream(s).use { it.readObject() } }
        } catch (e: Exception) {
            null
        }
    }
}
