/*
 * Builds a log message by prefixing the album entry's string form with a fixed label.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.foundation.database.album.entry.AlbumEntry

class CompatAlbumFlagLog(private val localAlbum: AlbumEntry) : () -> String {
  override fun invoke(): String = buildString {
    append("compatAlbumFlag: ")
    append(localAlbum)
  }
}
