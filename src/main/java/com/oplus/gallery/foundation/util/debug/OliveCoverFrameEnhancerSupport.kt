/*
 * Invoking returns an Int read fresh from GallerySystemProperties on each call, with 0 passed as
 * default.
 */
package com.oplus.gallery.foundation.util.debug

import com.oplus.gallery.foundation.util.systemcore.GallerySystemProperties

/**
 * 控制oliveOS封面帧增强功能开关
 * */
internal object OliveCoverFrameEnhancerSupport : () -> Int by {
    GallerySystemProperties.getInt("debug.gallery.support_olive_cover_frame_enhancer", 0)
}
