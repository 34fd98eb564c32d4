/*
 * Reports IPU support directly from the DEBUG_ENABLE_IPU debug property.
 */
package com.oplus.gallery.framework.abilities.config.storage

import com.oplus.gallery.foundation.util.debug.GProperty

object DebugIpuSupport : () -> Boolean {
    override fun invoke(): Boolean = GProperty.DEBUG_ENABLE_IPU
}
