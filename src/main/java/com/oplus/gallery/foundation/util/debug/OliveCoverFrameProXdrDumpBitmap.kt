/*
 * Each invoke() rereads this boolean property via GallerySystemProperties, passing false as
 * default, so nothing is kept between calls.
 */
package com.oplus.gallery.foundation.util.debug

import com.oplus.gallery.foundation.util.systemcore.GallerySystemProperties

/**
 * 转存olive封面编辑中超清照片的bitmap
 * */
internal object OliveCoverFrameProXdrDumpBitmap : () -> Boolean by {
    GallerySystemProperties.getBoolean("debug.gallery.support_olive_cover_frame_pro_xdr_dump_bitmap", false)
}
