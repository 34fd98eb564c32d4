package com.oplus.gallery.framework.abilities.config.storage

import com.oplus.gallery.foundation.util.debug.GProperty

/**
 * Resolves whether Olive SDR-to-HDR should be enabled, based on UHDR (Ultra HDR photo) edit support.
 */
internal class OliveSdrToHdrFeature(private val storage: OtherSystemStorage) : () -> Boolean {
    companion object {
        fun isUltraHdrEditAllowed(storage: OtherSystemStorage): Boolean = storage.isUHdrEditSupported()
    }

    /**
     * -1 forces off, 1 forces on, and any other value defers to the lookup.
     */
    override fun invoke(): Boolean = when (GProperty.DEBUG_OLIVE_SDR_TO_HDR) {
        -1 -> false

        1 -> true

        else -> FeatureGetter(
            context = storage.context,
            configAbility = storage.configAbility,
            basicCondition = { isUltraHdrEditAllowed(storage) },
        ).get()
    }
}
