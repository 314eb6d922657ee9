/*
 * Models a displayed chat message as text, image or location, all sharing id, room, date and a
 * mutable send status.
 */
package com.velvaza.wbear.app.data

import com.velvaza.wbear.app.network.chat.WMessageStatus
import java.io.File
import java.util.Date

/**
 * Subclasses pass only four arguments, so title and displayDate always start null and can only be
 * set afterwards.
 */
sealed class MessageViewModel(
    val id: String,
    val roomId: String,
    val date: Date,
    var status: WMessageStatus,
    var title: String? = null,
    var displayDate: CharSequence? = null
) {

    class Text(id: String, roomId: String, date: Date, status: WMessageStatus, val text: String)
        : MessageViewModel(id, roomId, date, status)

    /**
     * Resized sizes start at 0 and the upload fields at null until assigned.
     */
    class Image(id: String, roomId: String, date: Date, status: WMessageStatus,
                val width: Int, val height: Int,
                var resizedWidth: Int = 0, var resizedHeight: Int = 0,
                var uploadProgress: Int? = null,
                var mediaId: String? = null,
                var file: File? = null)
        : MessageViewModel(id, roomId, date, status)

    class Location(id: String, roomId: String, date: Date, status: WMessageStatus,
                   val latitude: Double, val longitude: Double, val url: String, val imageUrl: String)
        : MessageViewModel(id, roomId, date, status)

}
