/*
 * Being a () -> Boolean, it is called as CloudErrorProcessProperty(). Each call reads
 * debug.cloud.error.process through getBoolean, with default false.
 */
package com.oplus.gallery.foundation.util.debug

import com.oplus.gallery.foundation.util.systemcore.GallerySystemProperties

object  CloudErrorProcessProperty : () -> Boolean {
    /**
     * 进行异常处理的入口开关
     */
    override fun invoke(): Boolean = GallerySystemProperties.getBoolean("debug.cloud.error.process", false)
}
