/*
 * Album model for all local videos, with the same path choice as the other album models: one mode
 * bit picks the path, which then goes through checkPathByMode before reaching AlbumModel.
 */
package com.oplus.gallery.framework.abilities.data.model

import com.oplus.gallery.business_lib.model.data.base.Path
import com.oplus.gallery.business_lib.model.data.base.source.SourceConstants
import com.oplus.gallery.framework.abilities.data.DataRepository

/**
 * 视频相册 model：全部本地视频，开放模式下用开放路径
 */
class VideoAlbumModel(mode: Int, positiveOrder: Boolean) :
    AlbumModel(
        "/Local/VideoAlbum",
        DataRepository.LocalAlbumModelGetter.checkPathByMode(mode, getModePath(mode)),
        positiveOrder
    ) {

    override fun getTag(): String = "VideoAlbumModel"

    /**
     * getModePath is in the companion because it runs inside the superclass constructor call,
     * before the instance exists.
     */
    companion object {
        // 0x20 位表示 MODE_ABILITY_OPEN 模式
        private fun getModePath(mode: Int): Path = if ((mode and 0x20) != 0) {
            // Taken for a mode with bit 0x20 set, for example 0x20 itself.
            SourceConstants.Local.PATH_ALBUM_OPEN_ALL_VIDEO
        } else {
            // Taken for a mode without that bit, for example 0.
            SourceConstants.Local.PATH_ALBUM_ALL_VIDEO
        }
    }
}
