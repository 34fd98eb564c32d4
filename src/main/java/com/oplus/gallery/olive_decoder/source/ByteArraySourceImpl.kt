/*
 * Serves an in-memory image as a decode source. Each input stream reads over the same array,
 * output is unsupported, and the size is the array length.
 */
package com.oplus.gallery.olive_decoder.source

import java.io.ByteArrayInputStream
import java.io.InputStream
import java.io.OutputStream

class ByteArraySourceImpl(
    // 内存中的图片二进制数据
    private var data: ByteArray
) : DecodeSource {

    override fun getInputStream(): InputStream {
        // A new stream is created on every call, so each caller starts reading at byte 0.
        return ByteArrayInputStream(data)
    }

    /**
     * 字节数组数据源不支持输出流
     */
    override fun getOutputStream(): OutputStream? {
        return null
    }

    /**
     * 当前不会对ByteArray数据进行改造
     */
    override fun getSourceSize(): Long {
        return data.size.toLong()
    }
}
