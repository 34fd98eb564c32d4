/*
 * Each invoke reads the integer property debug.gallery.groupphoto.expression through
 * GallerySystemProperties.getInt, defaulting to 0.
 */
package com.oplus.gallery.foundation.util.debug

import com.oplus.gallery.foundation.util.systemcore.GallerySystemProperties

/**
 * 表示群照表情配置，0表示关闭
 */
object GroupPhotoExpressionProperty : () -> Int {
    override fun invoke(): Int = GallerySystemProperties.getInt("debug.gallery.groupphoto.expression", 0)
}
