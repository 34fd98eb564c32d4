/*
 * Decides Ultra HDR edit support by passing FeatureGetter a single local check, with no OS feature
 * getter supplied.
 */
package com.oplus.gallery.framework.abilities.config.storage

import com.oplus.gallery.addon.utils.OSVersionUtils
import com.oplus.gallery.foundation.util.debug.GProperty

internal class UltraHdrEditFeature(private val storage: OtherSystemStorage) : () -> Boolean {
    override fun invoke(): Boolean = FeatureGetter(
        storage.context,
        storage.configAbility,
        { isUltraHdrEditEnabled(storage) }
    ).get()

    companion object {
        // The storage must report Ultra HDR support, the OS must be version 30 or later, and the
        // debug property must be on; if any one fails, the result is false.
        fun isUltraHdrEditEnabled(storage: OtherSystemStorage): Boolean =
            storage.isUltraHdrSupported() && OSVersionUtils.isAtLeast(30) &&
                GProperty.DEBUG_UHDR_EDIT
    }
}
