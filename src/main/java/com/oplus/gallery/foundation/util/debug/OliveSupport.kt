/*
 * Invoking returns getInt for the key, passing 0 as default, reread on every call.
 */
package com.oplus.gallery.foundation.util.debug

import com.oplus.gallery.foundation.util.systemcore.GallerySystemProperties

/**
 * 控制oliveOS功能开关
 * */
internal object OliveSupport : () -> Int by {
    GallerySystemProperties.getInt("debug.gallery.support_olive", 0)
}
