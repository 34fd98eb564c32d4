/*
 * An Int function object whose invoke reads debug.gallery.photopage.groupphoto through
 * GallerySystemProperties.getInt, with 0 as the default.
 */
package com.oplus.gallery.foundation.util.debug

import com.oplus.gallery.foundation.util.systemcore.GallerySystemProperties

object PhotoPageGroupPhotoProperty : () -> Int {
    /**
     * 表示PhotoPage 内群照入口控制开关
     */
    override fun invoke(): Int = GallerySystemProperties.getInt("debug.gallery.photopage.groupphoto", 0)
}
