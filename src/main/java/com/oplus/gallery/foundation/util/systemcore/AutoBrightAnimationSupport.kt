package com.oplus.gallery.foundation.util.systemcore

import com.oplus.gallery.foundation.util.version.ApiLevelUtil
import com.oplus.gallery.standard_lib.util.os.ContextGetter

/**
 * Feature for dim screen animation.
 * Now only check Q/R version to get capability for this feature.
 */
internal val autoBrightAnimationSupport: Boolean by lazy {
    // Android R and later always report support; only earlier versions query the Q system feature.
    if (!ApiLevelUtil.isAtLeastAndroidR()) {
        ContextGetter.context.packageManager.hasSystemFeature(
            FeatureUtils.KEY_SUPPORT_AUTO_BRIGHT_ANIMATION_Q
        )
    } else {
        true
    }
}
