/*
 * Being a () -> Boolean, it is called as GroupPhotoStampProperty(). Each call reads
 * debug.gallery.groupphoto.stamp through getBoolean, with default false.
 */
package com.oplus.gallery.foundation.util.debug

import com.oplus.gallery.foundation.util.systemcore.GallerySystemProperties

object GroupPhotoStampProperty : () -> Boolean {
    /**
     * 打开群照片标签功能
     */
    override fun invoke(): Boolean = GallerySystemProperties.getBoolean("debug.gallery.groupphoto.stamp", false)
}
