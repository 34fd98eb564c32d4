/*
 * Converts 16-bit little-endian PCM bytes into shorts; an odd trailing byte is ignored.
 */
package com.ai.slp.library.utils

/**
 * 录音工具类
 */
object VoiceUtils {


    fun bytes2shorts(byteArray: ByteArray): ShortArray {
        var shorts = ShortArray(byteArray.size / 2)

        (shorts.indices).forEach {
            val j = it * 2//虽然是短整数，但是占用了两个字节，所以要*2
            val temp = byteArrayOf(byteArray[j], byteArray[j + 1])
            // Low byte first: bytes 0x34, 0x12 give 0x1234.
            val l =
                temp[1].toInt() and 0xFF shl 8 or (temp[0].toInt() and 0xFF)
            shorts[it] = l.toShort()

        }
        return shorts
    }
}
