/*
 * Exposes a file path as a decode source, opening a new file stream on each request and returning
 * null when the file does not exist.
 */
package com.oplus.gallery.olive_decoder.source

import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.InputStream
import java.io.OutputStream

class FilePathSourceImpl(
    // 图片路径
    private val filePath: String
) : DecodeSource {

    /**
     * This File object is used only for the existence checks, while the streams are opened from
     * the path string.
     */
    private var file = File(filePath)

    override fun getInputStream(): InputStream? {
        if (!file.exists()) {
            return null
        }
        return FileInputStream(filePath)
    }

    @Throws(FileNotFoundException::class)
    override fun getOutputStream(): OutputStream? {
        if (!file.exists()) {
            return null
        }
        // Opening a FileOutputStream on an existing path truncates the file's current contents.
        return FileOutputStream(filePath)
    }

    /**
     * The size is computed once, on the first call, and then kept, so later changes to the file
     * are not reflected. A missing file reports 0.
     */
    private val sizeLazy = lazy { if (!File(filePath).exists()) 0L else File(filePath).length() }
    override fun getSourceSize(): Long = sizeLazy.value

}
