/*
 * Holds an image file together with its hash and pixel dimensions.
 */
package com.velvaza.wbear.app.ui.media

import java.io.File

data class WImageData(val file: File,
                      val hash: String,
                      val width: Int,
                      val height: Int)
