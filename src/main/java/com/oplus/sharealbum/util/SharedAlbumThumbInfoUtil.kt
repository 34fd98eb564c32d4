/*
 * Builds the thumbnail request parameter string for a shared album entity. Entities of type 103
 * get a fixed 300 by 400 JPG at quality 90 through videoUrlThumbInfoParam. All other entities get
 * a size that ThumbScaleUtil derives from the entity's own width and height, through
 * urlThumbInfoParam.
 */
package com.oplus.sharealbum.util

import com.oplus.gallery.business_lib.sharedalbum.SharedAlbumEntity
import com.oplus.gallery.framework.abilities.basecloudability.file.ThumbScaleUtil
import com.oplus.gallery.framework.abilities.ocloudsync.file.CloudThumbInfo

object SharedAlbumThumbInfoUtil {
    /**
     * These sizes are declared as Long but are only used after toInt.
     */
    const val DEFAULT_WIDTH: Long = 300
    const val DEFAULT_HEIGHT: Long = 400
    @JvmStatic
    fun getSharedThumbInfo(sharedAlbumEntity: SharedAlbumEntity): String {
        return if (sharedAlbumEntity.type == 103) {
            CloudThumbInfo(
                DEFAULT_WIDTH.toInt(),
                DEFAULT_HEIGHT.toInt(),
                CloudThumbInfo.QualityType.Q_90,
                CloudThumbInfo.FormatType.JPG
            ).videoUrlThumbInfoParam
        } else {
            // Width and height are narrowed with toInt before scaling.
            val result = ThumbScaleUtil.getThumbResult(sharedAlbumEntity.width.toInt(), sharedAlbumEntity.height.toInt())
            CloudThumbInfo(
                result.width,
                result.height,
                CloudThumbInfo.QualityType.Q_90,
                CloudThumbInfo.FormatType.JPG
            ).urlThumbInfoParam
        }
    }
}
