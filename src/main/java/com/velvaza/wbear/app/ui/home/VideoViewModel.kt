/*
 * Stream address and the user agent sent with its HTTP requests.
 */
package com.velvaza.wbear.app.ui.home

data class VideoViewModel(val url: String, val userAgent: String)
