/*
 * Reads the is_support_image_edr_rate config flag on each call and falls back to false.
 */
package com.oplus.gallery.photo_page.ui.section.brighten

import com.oplus.gallery.basebiz.helper.ConfigAbilityWrapper

private object EdrRateSupportProvider : () -> Boolean {

    override fun invoke(): Boolean {
        return ConfigAbilityWrapper.getBoolean("is_support_image_edr_rate", false)
    }
}
