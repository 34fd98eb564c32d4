/*
 * Reports whether the package manager lists the backlight-optimize system feature, wrapped as a
 * no-argument Boolean function object.
 */
package com.oplus.gallery.foundation.util.systemcore

import com.oplus.gallery.foundation.util.version.ApiLevelUtil
import com.oplus.gallery.standard_lib.util.os.ContextGetter

object BacklightOptimizeCheck : () -> Boolean {
    override fun invoke(): Boolean {
        // The system feature is only queried below Android R
        return if (!ApiLevelUtil.isAtLeastAndroidR()) {
            ContextGetter.context.packageManager.hasSystemFeature(FeatureUtils.KEY_BACKLIGHT_OPTIMIZE_Q)
        } else {
            // Android R and newer yield false whatever the device declares.
            false
        }
    }
}
