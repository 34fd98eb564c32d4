/*
 * Supported on OS version 30 or later; on older versions a debug property can turn it on.
 */
package com.oplus.gallery.framework.abilities.config.storage

import com.oplus.gallery.addon.utils.OSVersionUtils
import com.oplus.gallery.foundation.util.debug.GProperty

internal object QuickPhotoDeleteSupportGetter : () -> Boolean {
    override fun invoke(): Boolean {
        return OSVersionUtils.isAtLeast(30) || GProperty.DEBUG_QUICK_PHOTO_DELETE
    }
}
