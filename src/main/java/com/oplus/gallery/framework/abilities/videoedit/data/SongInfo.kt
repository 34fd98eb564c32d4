/*
 * Immutable song selection record: uri, file path, position, trimInt/trimOut points, duration and
 * an optional local song path that defaults to null.
 */
package com.oplus.gallery.framework.abilities.videoedit.data

import com.oplus.gallery.foundation.util.mask.PathMask

data class SongInfo(
    val uri: String?,
    val filePath: String?,
    val position: Int,
    val trimInt: Long,
    val trimOut: Long,
    val duration: Long,
    val localSongPath: String? = null
) {
    override fun toString(): String {
        // Both paths go through PathMask.mask before printing, and uri is left out of the text.
        return "SongItem(path = '${PathMask.mask(filePath)}', position = $position, trimInt = $trimInt," +
            " trimOut = $trimOut, position = $position, duration = $duration," +
            " localSongPath = ${PathMask.mask(localSongPath)}"
    }
}
