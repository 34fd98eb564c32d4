/*
 * Message supplier reporting that the album table query found no rows.
 */
package com.oplus.aiunit.vision

object EmptyAlbumTableLog : () -> String? {
    override fun invoke(): String? = "queryOrderedAllAlbumsFromAlbumTable album table is empty"
}
