/*
 * Reads from configuration, on each call, whether quick photo delete is supported.
 */
package com.oplus.gallery.business_lib.helper

import com.oplus.gallery.basebiz.helper.ConfigAbilityWrapper

object QuickPhotoDeleteSupport : () -> Boolean {
    override fun invoke(): Boolean =
        ConfigAbilityWrapper.getBoolean("feature_is_support_quick_photo_delete")
}
