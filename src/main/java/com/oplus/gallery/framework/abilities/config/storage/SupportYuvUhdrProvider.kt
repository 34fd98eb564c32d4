/*
 * Returns the YUV UHDR debug property, read on every call.
 */
package com.oplus.gallery.framework.abilities.config.storage

import com.oplus.gallery.foundation.util.debug.GProperty

internal object SupportYuvUhdrProvider : () -> Boolean {
    override fun invoke(): Boolean = GProperty.DEBUG_SUPPORT_YUV_UHDR
}
