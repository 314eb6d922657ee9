/*
 * Throwable whose message names the deep-link URL that went unhandled.
 */
package com.velvaza.wbear.app.error

class DeepLinkUnhandledError(url: String, cause: Throwable? = null) :
        Throwable("Deep link unhandled: $url", cause)
