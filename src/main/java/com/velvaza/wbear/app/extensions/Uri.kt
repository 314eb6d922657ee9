/*
 * Resolves a Uri's MIME type and maps a MIME type to the app's media kind.
 */
package com.velvaza.wbear.app.extensions

import android.content.Context
import android.net.Uri
import android.webkit.MimeTypeMap
import androidx.media3.common.MimeTypes
import com.velvaza.wbear.app.data.WMediaType
import java.util.Locale

fun Uri.getMimeType(context: Context): String? {
    // Content Uris ask the ContentResolver; all others are looked up by the file extension in the
    // Uri string.
    return if ("content" == scheme) {
        context.applicationContext.contentResolver.getType(this@getMimeType)
    } else {
        val extension = MimeTypeMap.getFileExtensionFromUrl(toString())
        MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.lowercase(Locale.getDefault()))
    }
}

fun WMediaType.Companion.fromMimeType(source: String?): WMediaType {
    // Only video types give VIDEO; anything else, including null, falls back to IMAGE.
    return if (MimeTypes.isVideo(source)) WMediaType.VIDEO else WMediaType.IMAGE
}
