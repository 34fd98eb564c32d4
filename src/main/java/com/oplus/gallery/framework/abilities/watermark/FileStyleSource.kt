/*
 * Watermark style source backed by a file path that opens a FileInputStream on demand; two sources
 * are equal only when their path strings match exactly.
 */
package com.oplus.gallery.framework.abilities.watermark

import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.InputStream

class FileStyleSource(val filePath: String) : WatermarkStyleSource {
    @Throws(FileNotFoundException::class)
    override fun getInputStream(): InputStream {
        // Each call returns a fresh stream for the caller to close; a missing file throws
        // FileNotFoundException.
        return FileInputStream(filePath)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as FileStyleSource
        return filePath == other.filePath
    }

    override fun hashCode(): Int = filePath.hashCode()

    override fun toString(): String = "FileStyleSource(filePath='$filePath')"
}
