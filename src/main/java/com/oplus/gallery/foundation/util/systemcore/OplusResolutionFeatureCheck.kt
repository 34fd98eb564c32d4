/*
 * Asks FeatureUtils.hasOplusFeature about the fold feature, supplying FEATURE_FOLD as both key
 * arguments, as a Boolean function object.
 */
package com.oplus.gallery.foundation.util.systemcore

import com.oplus.gallery.standard_lib.util.os.ContextGetter

object OplusResolutionFeatureCheck : () -> Boolean {

    override fun invoke(): Boolean =
        FeatureUtils.hasOplusFeature(
            ContextGetter.context,
            FeatureUtils.FEATURE_FOLD,
            FeatureUtils.FEATURE_FOLD
        )
}
