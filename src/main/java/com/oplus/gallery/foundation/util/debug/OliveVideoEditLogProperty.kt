/*
 * Being a () -> Boolean, it is called as OliveVideoEditLogProperty(). Each call reads
 * debug.open_olive_video_edit_log through getBoolean, with default false.
 */
package com.oplus.gallery.foundation.util.debug

import com.oplus.gallery.foundation.util.systemcore.GallerySystemProperties

object OliveVideoEditLogProperty : () -> Boolean {
    /**
     * 是否打开 Olive 视频编辑日志
     */
    override fun invoke(): Boolean = GallerySystemProperties.getBoolean("debug.open_olive_video_edit_log", false)
}
