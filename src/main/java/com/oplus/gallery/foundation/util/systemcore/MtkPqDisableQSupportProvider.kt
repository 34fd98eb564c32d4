/*
 * Reports whether the package manager declares the KEY_MTK_PQ_DISABLE_Q system feature, but only
 * on releases below Android R.
 */
package com.oplus.gallery.foundation.util.systemcore

import com.oplus.gallery.foundation.util.version.ApiLevelUtil
import com.oplus.gallery.standard_lib.util.os.ContextGetter

object MtkPqDisableQSupportProvider: () -> Boolean {
    override fun invoke(): Boolean {
        // From Android R onward the package manager is never queried, and the result is always
        // false.
        return if (ApiLevelUtil.isAtLeastAndroidR()) {
            return false
        } else {
            return ContextGetter.context.packageManager.hasSystemFeature(
                FeatureUtils.KEY_MTK_PQ_DISABLE_Q
            )
        }
    }
}
