/*
 * Maps an image's XMP capture-mode property to a mode: only the exact value "Panorama" gives
 * PANORAMA, and a null container or any other value gives NONE.
 */
package com.oplus.gallery.framework.abilities.mediadbsync.parse.expand

import com.oplus.gallery.foundation.xmp.OpXmp
import com.oplus.gallery.foundation.xmp.XmpContainer

/**
 * 解析 Op 拍摄模式
 */
enum class OpCaptureMode {
    NONE,
    PANORAMA,
    ;

    companion object {
        @JvmStatic
        fun from(xmpContainer: XmpContainer?): OpCaptureMode {
            if (xmpContainer?.getXmpProperty(OpXmp.KEY_CAPTURE_MODE)?.value == "Panorama") {
                return PANORAMA
            }
            return NONE
        }
    }
}
