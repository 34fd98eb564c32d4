/*
 * Being a () -> Boolean, it is called as CloudErrorMetadataProperty(). Each call reads
 * debug.cloud.error.metadata, with false as the default.
 */
package com.oplus.gallery.foundation.util.debug

import com.oplus.gallery.foundation.util.systemcore.GallerySystemProperties

object CloudErrorMetadataProperty : () -> Boolean {
    /**
     * 异常元数据处理的入口开关
     */
    override fun invoke(): Boolean = GallerySystemProperties.getBoolean("debug.cloud.error.metadata", false)
}
