package com.oplus.gallery.olive_editor.utils

import java.io.File
import java.io.InputStream
import java.io.OutputStream

/**
 * A utils class to be responsible for stream process.
 */
object StreamUtils {

    /**
     * Not read by the methods shown here.
     */
    const val BUFFER_SIZE = 2048

    /**
     * Get file size, or 0 when the path is not an existing file.
     */
    @JvmStatic
    fun getFileSize(path: String): Long {
        val file = File(path)
        // A directory or missing path returns 0, the same as an empty file.
        return if (file.exists() && file.isFile) {
            file.length()
        } else {
            0
        }
    }

    /**
     * Copy inputStream data to outputStream, then close both streams.
     */
    @JvmStatic
    fun copyStream(
        outputStream: OutputStream,
        inputStream: InputStream,
    ): Boolean {
        // Both streams are closed even if copying throws. Exceptions propagate, so the result is
        // never false.
        outputStream.use { output ->
            inputStream.use { input ->
                input.copyTo(output)
            }
        }
        return true
    }
}
