/*
 * Abstracts where image bytes come from. Readers ask for input streams and writers for output
 * streams, and both stream methods may return null when the source is unavailable.
 */
package com.oplus.gallery.olive_decoder.source

import java.io.FileNotFoundException
import java.io.InputStream
import java.io.OutputStream

interface DecodeSource {
    /**
     *  获取数据源（输入流）
     *
     *  @return 输入流对象；如果数据源不可用则返回null
     */
    fun getInputStream(): InputStream?
    /**
     *  获取数据源（输出流）
     *
     *  @return 输出流对象；如果数据源不可用则返回null
     */
    @Throws(FileNotFoundException::class)
    fun getOutputStream(): OutputStream?

    /**
     *  获取数据源大小
     *
     *  @return 数据字节大小
     */
    fun getSourceSize(): Long
}
