// Stand-in for SiliCompressor's FileUtils (com.iceteck.silicompressorr, JitPack only, not on Maven Central):
// getFile gives the file behind a Uri: a file: Uri's path, or the path a content provider reports in its _data
// column. A Uri with neither throws, as the library's does.
package com.iceteck.silicompressorr

import android.content.Context
import android.net.Uri
import android.provider.MediaStore
import java.io.File
import java.io.FileNotFoundException

object FileUtils {

    @JvmStatic
    fun getFile(context: Context, uri: Uri): File {
        val path = when (uri.scheme) {
            "file" -> uri.path
            else -> context.contentResolver.query(uri, arrayOf(MediaStore.MediaColumns.DATA), null, null, null)?.use {
                val column = it.getColumnIndex(MediaStore.MediaColumns.DATA)
                if (column >= 0 && it.moveToFirst()) it.getString(column) else null
            }
        }
        return File(path ?: throw FileNotFoundException("No file path for $uri"))
    }
}
