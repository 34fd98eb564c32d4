/*
 * Invoking returns an Int from GallerySystemProperties.getInt, passing 0 as default, read anew on
 * every call.
 */
package com.oplus.gallery.foundation.util.debug

import com.oplus.gallery.foundation.util.systemcore.GallerySystemProperties

/**
 * 控制ai水印卡片显示
 * */
internal object AiWatermarkMasterSupport : () -> Int by {
    GallerySystemProperties.getInt("debug.gallery.support_ai_watermark_master", 0)
}
