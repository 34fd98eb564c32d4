/*
 * The callable rereads this boolean property on each invocation, passing false as default to
 * getBoolean.
 */
package com.oplus.gallery.foundation.util.debug

import com.oplus.gallery.foundation.util.systemcore.GallerySystemProperties

/** 仅用于内部测试模拟谷歌平台相关业务  */
internal object GooglePassScan : () -> Boolean by {
    GallerySystemProperties.getBoolean("debug.gallery.google.pass.scan", false)
}
