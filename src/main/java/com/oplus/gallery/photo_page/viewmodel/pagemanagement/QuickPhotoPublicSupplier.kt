/*
 * Reads the configuration ability on each call to check whether the quick photo public feature is
 * supported.
 */
package com.oplus.gallery.photo_page.viewmodel.pagemanagement

import com.oplus.gallery.basebiz.helper.ConfigAbilityWrapper

internal object QuickPhotoPublicSupplier : () -> Boolean {
    override fun invoke(): Boolean {
        return ConfigAbilityWrapper.getBoolean("feature_is_support_quick_photo_public")
    }
}
