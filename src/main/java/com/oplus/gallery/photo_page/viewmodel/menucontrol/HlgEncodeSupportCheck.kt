/*
 * Returns the is_support_hlg_encode config switch as it stands, querying the wrapper on each
 * invoke.
 */
package com.oplus.gallery.photo_page.viewmodel.menucontrol

import com.oplus.gallery.basebiz.helper.ConfigAbilityWrapper

/**
 * 是否支持HLG编码.
 */
internal object HlgEncodeSupportCheck : () -> Boolean {
    override fun invoke() = ConfigAbilityWrapper.getBoolean("is_support_hlg_encode")
}
