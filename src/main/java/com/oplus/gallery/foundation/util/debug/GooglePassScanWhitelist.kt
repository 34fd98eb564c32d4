/*
 * Each invoke() queries GallerySystemProperties for this boolean, passing false as default, so
 * property changes apply at once.
 */
package com.oplus.gallery.foundation.util.debug

import com.oplus.gallery.foundation.util.systemcore.GallerySystemProperties

/** 仅用于模拟谷歌平台白名单功能  */
internal object GooglePassScanWhitelist : () -> Boolean by {
    GallerySystemProperties.getBoolean("debug.gallery.google.pass.scan.platform.whitelist", false)
}
