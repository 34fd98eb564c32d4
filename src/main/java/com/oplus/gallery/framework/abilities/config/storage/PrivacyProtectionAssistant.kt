/*
 * Decides whether the privacy protection assistant is available. It runs a FeatureGetter with two
 * inputs: the companion's stdpps check and an OS-level app feature keyed by the intent constant.
 */
package com.oplus.gallery.framework.abilities.config.storage

import com.oplus.gallery.addon.utils.OSVersionUtils

internal class PrivacyProtectionAssistant(private val storage: OtherSystemStorage) : () -> Boolean {

    private companion object {
        const val INTENT_PRIVACY_PROTECTION = "os.graphic.gallery.photoeditor.mosaic.privacy_protection_assistant"

        // Whether stdpps is enabled.
        const val PROP_STDPPS_ENABLED = "com.oplus.stdsp.stdpps_enabled"

        /**
         * Needs OS version 26 or later and an app feature value of exactly true. A null value
         * counts as disabled.
         */
        fun isStdppsEnabled(storage: OtherSystemStorage): Boolean =
                OSVersionUtils.isAtLeast(26) &&
                        AppFeatureGetter(storage.context, PROP_STDPPS_ENABLED).get() == true
    }

    override fun invoke(): Boolean {
        return FeatureGetter(
                storage.context, storage.configAbility,
                { isStdppsEnabled(storage) },
                osGetter = AppFeatureGetter(storage.context, INTENT_PRIVACY_PROTECTION)
        ).get()
    }
}
