/*
 * Asks FeatureUtils.hasAppFeature about the CMCC version feature, supplying both its R-suffixed
 * and Q-suffixed keys, as a Boolean function object.
 */
package com.oplus.gallery.foundation.util.systemcore

import com.oplus.gallery.standard_lib.util.os.ContextGetter

object CmccVersionFeatureCheck : () -> Boolean {

    override fun invoke() = FeatureUtils.hasAppFeature(
        ContextGetter.context,
        FeatureUtils.KEY_CMCC_VERSION_NAME_R,
        FeatureUtils.KEY_CMCC_VERSION_NAME_Q
    )
}
