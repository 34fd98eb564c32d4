/*
 * Holds an album item's file count, icon, type text, type index and display flags.
 */
package com.oplus.gallery.albumsetpage.albumset.entry

data class MediaAlbumItemEntry(
    var fileCount: Int, val iconResId: Int, val typeTextId: Int,
    var typeIndex: Int, var showRedDot: Boolean = false, var showFileCount: Boolean = true,
)
