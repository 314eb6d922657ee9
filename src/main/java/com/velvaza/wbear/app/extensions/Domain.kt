package com.velvaza.wbear.app.extensions

import android.content.Context
import java.io.File

/**
 * Returns a directory to store images, creating it if missing.
 */
val Context.picturesDirectory
    get() = File(externalCacheDir ?: cacheDir, "Pictures").also { if (!it.exists()) { it.mkdirs() } }

/**
 * Returns a directory to store videos, creating it if missing.
 */
val Context.videosDirectory
    get() = File(externalCacheDir ?: cacheDir, "Videos").also { if (!it.exists()) { it.mkdirs() } }
