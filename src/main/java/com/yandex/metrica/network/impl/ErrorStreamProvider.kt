/*
 * Defers reading the connection's error stream until invoked, so callers get it only when they ask
 * for it.
 */
package com.yandex.metrica.network.impl

import java.io.InputStream
import javax.net.ssl.HttpsURLConnection

internal class ErrorStreamProvider(
    private val connection: HttpsURLConnection
) : () -> InputStream? {

    override fun invoke(): InputStream? = connection.errorStream
}
