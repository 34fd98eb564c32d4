/*
 * Builds a log message on demand that reports whether the album table is dirty, using the captured
 * flag.
 */
package com.oplus.aiunit.vision

internal class AlbumTableDirtyLog(private val isTableDirty: Boolean) :
    () -> String {
    override fun invoke(): String {
        val stringBuilder = StringBuilder("isAlbumTableDirty: isTableDirty=")
        stringBuilder.append(isTableDirty)
        return stringBuilder.toString()
    }
}
