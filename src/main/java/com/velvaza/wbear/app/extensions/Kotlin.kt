/*
 * Collection helpers, plus hashing of files, strings and byte arrays into lowercase hex strings
 * with SHA-1 or MD5.
 */
package com.velvaza.wbear.app.extensions

import java.io.File
import java.security.MessageDigest

inline fun <T : Any> Iterable<T>.dropWhileCmp(
    predicate: (T, T) -> Boolean
): List<T> {
    val result = ArrayList<T>()
    var prev: T? = null
    for (element in this) {
        // The first element is always kept, and each later one is compared with the previous input
        // element even if that was dropped. With equality, [1,1,2] gives [1,2].
        if (prev == null || !predicate(prev, element)) {
            result.add(element)
        }
        prev = element
    }
    return result
}

fun File.sha1() = readBytes().sha1()
fun String.sha1() = toByteArray().sha1()
fun ByteArray.sha1(): String {
    val digest = MessageDigest.getInstance("SHA-1")
    return digest.digest(this).map {
        // Each byte becomes two hex digits, so SHA-1 yields 40 characters.
        String.format("%02x", it)
    }.reduce { a, b ->
        a + b
    }
}

fun String.md5() = toByteArray().md5()
fun ByteArray.md5(): String {
    val digest = MessageDigest.getInstance("MD5")
    return digest.digest(this).map {
        String.format("%02x", it)
    }.reduce { a, b ->
        a + b
    }
}
