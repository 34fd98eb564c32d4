/*
 * Reads the GIF synthesis cloud switch through a new manager instance on each call; the result can
 * be null.
 */
package com.oplus.gallery.framework.abilities.config.storage

import com.oplus.gallery.business_lib.gifsynthesis.GifSynthesisSwitcherManager

internal object GifSynthesisCloudSwitchGetter : () -> Boolean? {
    override fun invoke(): Boolean? {
        return GifSynthesisSwitcherManager().isGifSynthesisCloudSwitchOn()
    }
}
