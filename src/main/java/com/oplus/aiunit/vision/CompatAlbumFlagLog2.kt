/*
 * Builds, only when invoked, a log message of "compatAlbumFlag: " followed by the held AlbumEntry.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.foundation.database.album.entry.AlbumEntry

import kotlin.jvm.internal.Lambda

class CompatAlbumFlagLog2(
    val localAlbum: AlbumEntry
) : Lambda<String?>(0), Function0<String?> {

    override fun invoke() = LogMessageBuilder.newLogBuilder("compatAlbumFlag: ").append(localAlbum).toString()
}
