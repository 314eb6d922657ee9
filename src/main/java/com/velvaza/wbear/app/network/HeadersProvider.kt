package com.velvaza.wbear.app.network

/**
 * The headers sent with every socket handshake.
 */
interface HeadersProvider {
    fun dictionary(): Map<String, String>
}
