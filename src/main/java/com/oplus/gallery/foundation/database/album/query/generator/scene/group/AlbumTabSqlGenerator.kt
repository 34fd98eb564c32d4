/*
 * Binds the shared album-set query flow to scene group flag 8 and gives it its own log tag.
 */
package com.oplus.gallery.foundation.database.album.query.generator.scene.group

/**
 * @see BaseAlbumSetSqlGenerator
 */
class AlbumTabSqlGenerator : BaseAlbumSetSqlGenerator(
    8
) {

    companion object {
        private val TAG: String = "AlbumTabSqlGenerator"
    }

    override fun getTag(): String {
        return TAG
    }
}
