/*
 * Defers opening the connection's response body stream until invoked; HttpsURLConnection may throw
 * here on an error status.
 */
package com.yandex.metrica.network.impl

import java.io.InputStream
import javax.net.ssl.HttpsURLConnection

internal class InputStreamProvider(
    private val connection: HttpsURLConnection
) : () -> InputStream? {

    override fun invoke(): InputStream? = connection.inputStream
}
