/*
 * Throwable whose message includes the media ID that was not found.
 */
package com.velvaza.wbear.app.error

class MediaNotFoundError(cause: Throwable?, id: String)
    : Throwable("Media not found with ID: $id", cause)
