/*
 * Invoking rereads this boolean property through GallerySystemProperties every time, passing false
 * as default, and stores nothing.
 */
package com.oplus.gallery.foundation.util.debug

import com.oplus.gallery.foundation.util.systemcore.GallerySystemProperties

/**
 * 转存olive封面增强的bitmap
 * */
internal object OliveCoverFrameEnhancerDumpBitmap : () -> Boolean by {
    GallerySystemProperties.getBoolean("debug.gallery.support_olive_cover_frame_enhancer_dump_bitmap", false)
}
