package com.velvaza.wbear.app.ui.media

import java.io.File

interface ImageProcessor {
    /**
     * Reads the picture's SHA-1 hash and its size in pixels.
     */
    fun process(image: File): WImageData
}
