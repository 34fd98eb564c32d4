/*
 * Maps a numeric scene id to a newly created album SQL generator, and returns null for any scene
 * it does not support.
 */
package com.oplus.gallery.foundation.database.album.query.factory

import com.oplus.gallery.foundation.database.album.query.generator.IAlbumSqlGenerator
import com.oplus.gallery.foundation.database.album.query.generator.scene.group.AlbumTabSqlGenerator
import com.oplus.gallery.foundation.database.album.query.generator.scene.group.BaseAlbumSetSqlGenerator
import com.oplus.gallery.foundation.database.album.query.generator.scene.group.OtherAlbumSqlGenerator
import com.oplus.gallery.foundation.util.debug.GLog

object AlbumTableQueryFactory : IQueryFactory {

    private const val TAG: String = "AlbumTableQueryFactory"
    /**
     * Scene 1 gives an AlbumTabSqlGenerator and scene 2 an OtherAlbumSqlGenerator, each newly
     * built on every call. Any other id, such as 0 or 3, only writes a debug log and returns null,
     * so callers must handle a null generator.
     */
    override fun getSqlGenerator(scene: Int): IAlbumSqlGenerator? {
        val albumSqlGenerator: BaseAlbumSetSqlGenerator? = when (scene) {
            1 -> {
                AlbumTabSqlGenerator()
            }
            2 -> {
                OtherAlbumSqlGenerator()
            }
            else -> {
                GLog.d(TAG) {
                    "getSqlGenerator: sceneId=$scene need implement IAlbumSqlGenerator interface"
                }
                null
            }
        }
        return albumSqlGenerator
    }
}
