/*
 * Message supplier noting that no new normal albums were added.
 */
package com.oplus.aiunit.vision

object NoNewAlbumsLog : () -> String? {
    override fun invoke(): String? = "addNewNormalToFinalAlbums: have not new normal albums"
}
