/*
 * Exposes the property_pictorial_auto_play string resource as a no-argument function object.
 */
package com.oplus.gallery.foundation.util.brandconfig

import com.oplus.gallery.foundation.util.R
import com.oplus.gallery.foundation.util.ext.getStringSafe
import com.oplus.gallery.standard_lib.util.os.ContextGetter

/**
 * 画报页面播放状态控制
 */
object PropertyPictorialAutoPlayLoader : () -> String {

    override fun invoke(): String {
        // Each call reads the resource afresh through the current ContextGetter context.
        return ContextGetter.context.getStringSafe(R.string.property_pictorial_auto_play)
    }
}
