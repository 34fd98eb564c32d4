/*
 * Binds the shared album-set query flow to scene group flag 16 and gives it its own log tag.
 */
package com.oplus.gallery.foundation.database.album.query.generator.scene.group

/**
 * @see BaseAlbumSetSqlGenerator
 */
class OtherAlbumSqlGenerator : BaseAlbumSetSqlGenerator(
    16
) {

    companion object {
        private val TAG: String = "OtherAlbumSqlGenerator"
    }

    override fun getTag(): String {
        return TAG
    }
}
