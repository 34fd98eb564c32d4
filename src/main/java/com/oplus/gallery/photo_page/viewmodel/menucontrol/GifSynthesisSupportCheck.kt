/*
 * Returns the feature_is_support_gif_synthesis config switch as it stands, querying the wrapper on
 * each invoke.
 */
package com.oplus.gallery.photo_page.viewmodel.menucontrol

import com.oplus.gallery.basebiz.helper.ConfigAbilityWrapper

/**
 * 是否支持GIF合成.
 */
internal object GifSynthesisSupportCheck : () -> Boolean {
    override fun invoke() = ConfigAbilityWrapper.getBoolean("feature_is_support_gif_synthesis")
}
