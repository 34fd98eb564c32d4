/*
 * Decides blurring support through a FeatureGetter built from a storage check, the cloud blur
 * switch as a legacy getter, and a photo editor app feature flag.
 */
package com.oplus.gallery.framework.abilities.config.storage

import com.oplus.aiunit.vision.CompositeCallbackDispatcher
import com.oplus.gallery.addon.utils.OSVersionUtils

class BlurringSupport(
    private val storage: OtherSystemStorage
) : () -> Boolean {
    override fun invoke(): Boolean {
        return FeatureGetter(
            storage.context, storage.configAbility, CompositeCallbackDispatcher.STORAGE_CHECK_20,
            LegacyCloudFeatureGetter(CloudBlurSwitch),
            AppFeatureGetter(storage.context, "os.graphic.gallery.photoeditor.blurring")
        ).get()
    }

    companion object {
        /**
         * Supported only when the OS version is below 34.
         */
        fun isBlurringSupported(): Boolean {
            return !OSVersionUtils.isAtLeast(34)
        }
    }
}
