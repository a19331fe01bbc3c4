/*
 * Makes an independent deep copy of a Serializable object graph by serializing it into an
 * in-memory byte buffer and deserializing it back; a null input returns null.
 */
package ru.belrolia.reader5.util

import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.io.Serializable

object DataUtils {

	@JvmStatic
	@Suppress("UNCHECKED_CAST")
	@Throws(IOException::class, ClassNotFoundException::class)
	fun <T : Serializable> deepCopy(o: T?): T? {
		if (o == null) {
			return null
		}
		val bos = ByteArrayOutputStream()
		val da = ObjectOutputStream(bos)
		da.writeObject(o)
		// Closing flushes the object stream, so the byte array holds the complete graph before it
		// is read.
		da.close()
		val bin = ByteArrayInputStream(bos.toByteArray())
		val oin = ObjectInputStream(bin)
		return oin.readObject() as T
	}

}
