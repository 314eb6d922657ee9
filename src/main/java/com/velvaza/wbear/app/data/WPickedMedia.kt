/*
 * Pairs a picked media file with its media type.
 */
package com.velvaza.wbear.app.data

import java.io.File

data class WPickedMedia(val file: File, val type: WMediaType)
