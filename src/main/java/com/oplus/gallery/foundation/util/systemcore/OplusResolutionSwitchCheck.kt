/*
 * Asks FeatureUtils.hasOplusFeature about resolution switching, supplying the Oplus-prefixed key
 * first and the plain resolution-switch key second.
 */
package com.oplus.gallery.foundation.util.systemcore

import com.oplus.gallery.standard_lib.util.os.ContextGetter

object OplusResolutionSwitchCheck : () -> Boolean {

    override fun invoke(): Boolean =
        FeatureUtils.hasOplusFeature(
            ContextGetter.context,
            FeatureUtils.KEY_OPLUS_RESOLUTION_SWITCH,
            FeatureUtils.KEY_RESOLUTION_SWITCH
        )
}
