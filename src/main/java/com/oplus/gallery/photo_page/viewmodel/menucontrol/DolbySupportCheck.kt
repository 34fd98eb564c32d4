/*
 * Returns true only when both the Dolby decode and the Dolby encode config switches are on; &&
 * skips the encode lookup when decode is off.
 */
package com.oplus.gallery.photo_page.viewmodel.menucontrol

import com.oplus.gallery.basebiz.helper.ConfigAbilityWrapper

/**
 * 是否同时支持杜比解码和编码.
 */
internal object DolbySupportCheck : () -> Boolean {
    override fun invoke() =
        ConfigAbilityWrapper.getBoolean("is_support_dolby_decode") &&
            ConfigAbilityWrapper.getBoolean("is_support_dolby_encode")
}
