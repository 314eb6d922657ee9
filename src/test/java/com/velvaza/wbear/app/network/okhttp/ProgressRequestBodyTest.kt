/*
 * Wraps a file body in ProgressRequestBody and writes it to an in-memory buffer, checking that the
 * bytes, content type and length come through unchanged. It also checks that the progress callback
 * climbs in several steps to 100.
 */
package com.velvaza.wbear.app.network.okhttp

import okhttp3.MediaType.Companion.toMediaType
import java.io.File
import okhttp3.RequestBody.Companion.asRequestBody
import okio.Buffer
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test

class ProgressRequestBodyTest {

    @Test
    fun writesTheWholeBodyAndReportsEachPercentUpToOneHundred() {
        // Byte values cycle through 0..255, so a dropped, repeated or reordered chunk fails the
        // array comparison.
        val bytes = ByteArray(300_000) { it.toByte() }
        val file = File.createTempFile("upload", ".jpg").apply { writeBytes(bytes); deleteOnExit() }
        val percents = ArrayList<Int>()
        val body = ProgressRequestBody(file.asRequestBody("image/jpeg".toMediaType())) { percents.add(it) }
        val sink = Buffer()

        body.writeTo(sink)

        assertArrayEquals(bytes, sink.readByteArray())
        assertEquals("image/jpeg", body.contentType().toString())
        assertEquals(300_000L, body.contentLength())
        assertEquals(100, percents.last())
        // Sorting and removing duplicates leaves the list unchanged only if each percent is
        // strictly larger than the one before.
        assertEquals(percents.sorted().distinct(), percents)
        // At least three callbacks, so the percent is not reported all at once at the end.
        assert(percents.size > 2) { "progress came in one step: $percents" }
    }
}
