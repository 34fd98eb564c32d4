package com.oplus.gallery.framework.abilities.config.storage

import com.oplus.gallery.framework.abilities.codec.CodecHelper

/**
 * Checks whether encoder acceleration is supported.
 */
internal object EncodeAccelerateCheck : () -> Boolean {
    /**
     * Re-queries the codec on every call; nothing is cached here.
     */
    override fun invoke(): Boolean = CodecHelper.isSupportEncodeAccelerate(4)
}
