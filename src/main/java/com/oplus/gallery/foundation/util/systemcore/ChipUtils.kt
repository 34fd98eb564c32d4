package com.oplus.gallery.foundation.util.systemcore

import com.oplus.gallery.standard_lib.util.os.ContextGetter

/**
 * What kind of device this is, read straight from the system (FeatureUtils caches these in its
 * device flags).
 */
object ChipUtils {

    private fun hasSystemFeature(feature: String): Boolean =
        runCatching { ContextGetter.context.packageManager.hasSystemFeature(feature) }.getOrDefault(false)

    @JvmStatic
    fun isTablet(): Boolean = hasSystemFeature(FeatureUtils.FEATURE_TABLET)

    @JvmStatic
    fun isFold(): Boolean = hasSystemFeature(FeatureUtils.FEATURE_FOLD)

    /** Whether the app runs in the system's container (a separate app space) user. */
    @JvmStatic
    fun isContainerUser(): Boolean = ContainerManagerUtils.isCurrentContainerUser()

    @JvmStatic
    fun isQualcommPlatform(): Boolean = FeatureUtils.isQualcommPlatform
}
