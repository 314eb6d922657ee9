/*
 * Counts the bytes of an OkHttp request body as they are written and turns the count into
 * percentage callbacks.
 */
package com.velvaza.wbear.app.network.okhttp

import okhttp3.MediaType
import okhttp3.RequestBody
import okio.Buffer
import okio.BufferedSink
import okio.ForwardingSink
import okio.buffer

/**
 * Wraps [body] and reports the percent of it written so far (0 to 100) to [onProgress], once for
 * each new percent value.
 */
class ProgressRequestBody(
    private val body: RequestBody,
    private val onProgress: (Int) -> Unit
) : RequestBody() {

    override fun contentType(): MediaType? = body.contentType()

    override fun contentLength(): Long = body.contentLength()

    override fun writeTo(sink: BufferedSink) {
        val total = contentLength()
        var written = 0L
        // Starting at -1 means the first write always reports, even when it computes 0 percent.
        var lastPercent = -1
        val counting = object : ForwardingSink(sink) {
            override fun write(source: Buffer, byteCount: Long) {
                super.write(source, byteCount)
                written += byteCount
                // A length of 0 or an unknown one (-1) reports 100 on every write; otherwise 250
                // of 1000 bytes gives 25.
                val percent = if (total > 0) (written * 100 / total).toInt() else 100
                if (percent != lastPercent) {
                    lastPercent = percent
                    onProgress(percent)
                }
            }
        }.buffer()
        body.writeTo(counting)
        // The buffered wrapper holds bytes until flushed, so without this flush the last bytes
        // might not pass the counting sink or report 100.
        counting.flush()
    }
}
