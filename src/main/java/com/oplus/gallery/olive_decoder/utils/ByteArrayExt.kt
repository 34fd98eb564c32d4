package com.oplus.gallery.olive_decoder.utils

import java.nio.charset.Charset

/**
 * The first two bytes swapped, e.g. a 2-byte tag read little-endian put into big-endian order.
 */
fun ByteArray.swapTwoByte(): ByteArray {
    val result = copyOf()
    if (result.size >= 2) {
        result[0] = this[1]
        result[1] = this[0]
    }
    return result
}

/**
 * The first four bytes as an Int in the given byte order.
 */
fun ByteArray.toInt(isLittleEndian: Boolean): Int {
    var value = 0
    for (i in 0 until minOf(4, size)) {
        val b = if (isLittleEndian) this[minOf(4, size) - 1 - i] else this[i]
        value = (value shl 8) or (b.toInt() and 0xFF)
    }
    return value
}

/**
 * The first two bytes as a Short in the given byte order.
 */
fun ByteArray.toShort(isLittleEndian: Boolean): Short {
    if (size < 2) return if (isEmpty()) 0 else (this[0].toInt() and 0xFF).toShort()
    val high = if (isLittleEndian) this[1] else this[0]
    val low = if (isLittleEndian) this[0] else this[1]
    return (((high.toInt() and 0xFF) shl 8) or (low.toInt() and 0xFF)).toShort()
}

/**
 * length bytes from offset decoded with charset.
 */
fun ByteArray.toString(offset: Int, length: Int, charset: Charset): String = String(this, offset, length, charset)

/**
 * The Int as four bytes in the given byte order.
 */
internal fun Int.toByteArray(isLittleEndian: Boolean): ByteArray {
    val bigEndian = byteArrayOf((this ushr 24).toByte(), (this ushr 16).toByte(), (this ushr 8).toByte(), toByte())
    return if (isLittleEndian) bigEndian.reversedArray() else bigEndian
}

/**
 * The Short as two bytes in the given byte order.
 */
internal fun Short.toByteArray(isLittleEndian: Boolean): ByteArray {
    val value = toInt()
    val bigEndian = byteArrayOf((value ushr 8).toByte(), value.toByte())
    return if (isLittleEndian) bigEndian.reversedArray() else bigEndian
}
