/*
 * Exposes the IPU debug property as a boolean supplier.
 */
package com.oplus.gallery.framework.abilities.config.storage

import com.oplus.gallery.foundation.util.debug.GProperty

internal object EnableIpuGetter : () -> Boolean {
    override fun invoke(): Boolean {
        return GProperty.DEBUG_ENABLE_IPU
    }
}
