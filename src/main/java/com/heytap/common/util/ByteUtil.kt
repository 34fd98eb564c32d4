/*
 * Small conversions between bytes, hex text and UTF-8 strings, plus an HMAC-SHA1 helper whose
 * digest is returned as hex through binToHex.
 */
package com.heytap.common.util

import java.nio.charset.Charset
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

internal fun getHmacSHA1(data: ByteArray, key: String): String {
    try {
        val mac = Mac.getInstance("HmacSHA1")
        mac.init(SecretKeySpec(key.toByteArray(Charset.forName("UTF-8")), mac.algorithm))
        // The 20-byte digest becomes 40 lowercase hex chars. Any failure is rethrown as an
        // unchecked exception.
        return binToHex(mac.doFinal(data))
    } catch (e: java.lang.Exception) {
        throw RuntimeException("HMAC-SHA1 encode error", e)
    }
}

/*Convert data from bin hex*/
internal fun hexToBin(src: String): ByteArray? {
    if (src.isEmpty()) {
        return null
    }

    val ret = ByteArray(src.length / 2)

    // Reads two chars per byte, so with an odd length the last char is ignored: "abc" gives one
    // byte. A non-hex char makes toInt throw NumberFormatException.
    for (i in 0 until src.length - 1 step 2) {
        // For example, "ff" gives 15*16+15 = 255, which toByte wraps to -1.
        ret[i / 2] = (src.substring(i, i + 1).toInt(16) * 16 + src.substring(i + 1, i + 2).toInt(16)).toByte()
    }

    return ret
}

/*convert data to hex from bin format */
internal fun binToHex(buf: ByteArray): String {
    val str: String
    val sb = StringBuffer(buf.size * 2)

    for (i in buf.indices) {
        // Pads values below 16 so each byte takes two chars: 0x0a becomes "0a", not "a".
        if ((buf[i].toInt() and 0xFF) < 0x10) {
            sb.append("0")
        }

        sb.append(Integer.toString(buf[i].toInt() and 0xFF, 16))
    }

    str = sb.toString()

    return str
}

internal fun byte2utf8(by: ByteArray): String {
    val charset = Charset.forName("utf-8")
    return String(by, charset)
}

internal fun replaceNonHexChar(string: String): String {
    val array = string.toByteArray(charset = Charsets.UTF_8)
    for (i in array.indices) {
        if (!isHexDigit(array[i])) {
            array[i] = '0'.code.toByte()
        }
    }
    return String(array)
}

internal fun isHexDigit(character: Byte): Boolean {
    if (character in (0x30..0x39)) { // 0- 9
        return true
    }
    if (character in (0x61..0x66)) { // a- f
        return true
    }
    if (character in (0x41..0x46)) { // A- F
        return true
    }
    return false

}
