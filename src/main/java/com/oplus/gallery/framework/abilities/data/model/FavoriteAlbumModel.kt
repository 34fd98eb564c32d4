/*
 * Builds the favorites album model, choosing its source path from the mode's bits and media type.
 * getModePath must be reachable from the superclass constructor arguments, where instance members
 * are not yet usable, so it sits in the companion object. The chosen path is then passed through
 * checkPathByMode.
 */
package com.oplus.gallery.framework.abilities.data.model

import com.oplus.gallery.business_lib.model.data.base.Path
import com.oplus.gallery.business_lib.model.data.base.source.SourceConstants
import com.oplus.gallery.framework.abilities.data.DataRepository

/**
 * 收藏相册 model
 */
class FavoriteAlbumModel(mode: Int, positiveOrder: Boolean) :
    AlbumModel(
        "/Local/FavoritesAlbum",
        DataRepository.LocalAlbumModelGetter.checkPathByMode(mode, getModePath(mode)),
        positiveOrder
    ) {

    override fun getTag(): String {
        return "FavoriteAlbumModel"
    }

    companion object {
        /**
         * Example: mode 0x30 has bit 0x20 set, so the open branch is used. There, media type 1, 2
         * or 3 picks image, video or all favorites, and any other type throws. Without that bit,
         * 512 and 4 pick the widget and memories paths, and any type not listed falls back to all
         * favorites.
         */
        private fun getModePath(mode: Int): Path {
            // 0x20 位表示 MODE_ABILITY_OPEN 模式
            return if ((mode and 0x20) != 0) {
                when (val modeMediaType = DataRepository.LocalAlbumModelGetter.getModeMediaType(mode)) {
                    1 ->
                        SourceConstants.Local.PATH_ALBUM_OPEN_FAVORITE_IMAGE
                    2 ->
                        SourceConstants.Local.PATH_ALBUM_OPEN_FAVORITE_VIDEO
                    3 ->
                        SourceConstants.Local.PATH_ALBUM_OPEN_FAVORITE
                    else -> throw IllegalArgumentException(
                        "FavoriteAlbumModel MODE_ABILITY_OPEN not support modeMediaType=" +
                            modeMediaType
                    )
                }
            } else {
                when (DataRepository.LocalAlbumModelGetter.getModeMediaType(mode)) {
                    1 ->
                        SourceConstants.Local.PATH_ALBUM_ANY_FAVORITE_IMAGE
                    2 ->
                        SourceConstants.Local.PATH_ALBUM_ANY_FAVORITE_VIDEO
                    512 ->
                        SourceConstants.Local.PATH_ALBUM_CREATE_WIDGET_FAVORITE
                    4 ->
                        SourceConstants.Local.PATH_ALBUM_CREATE_MEMORIES_FAVORITE
                    else -> SourceConstants.Local.PATH_ALBUM_ANY_FAVORITE
                }
            }
        }
    }
}
