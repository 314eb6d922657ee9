/*
 * Builds an RxSocket for each namespace, all sharing one base URL and header provider; the
 * namespace is appended to the base URL as-is, so it must carry its own leading slash, as in
 * "/bear".
 */
package com.velvaza.wbear.app.network.socketio

import com.velvaza.wbear.app.network.HeadersProvider

import io.socket.client.IO
import io.socket.client.Socket

import java.net.URI

class RxSocketFactory(private val baseUrl: String, private val headersProvider: HeadersProvider) {

    fun socket(namespace: String): RxSocket {
        return RxSocket(
            socket = IO.socket(uri(namespace)),
            namespace = namespace,
            headersProvider = headersProvider
        )
    }

    fun socket(namespace: String, options: IO.Options): RxSocket {
        return RxSocket(
            socket = IO.socket(uri(namespace), options),
            namespace = namespace,
            headersProvider = headersProvider
        )
    }

    private fun uri(namespace: String): URI = URI.create(baseUrl + namespace)
}
