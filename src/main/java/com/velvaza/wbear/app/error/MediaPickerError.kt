/*
 * Throwable carrying a media-picker message and optional cause.
 */
package com.velvaza.wbear.app.error

class MediaPickerError(cause: Throwable?, message: String)
    : Throwable(message, cause)
