package com.oplus.gallery.foundation.util.systemcore

/**
 * Phone model whitelist
 */
internal val phoneModelSupport: Boolean by lazy {
    "PEEM00" == FeatureUtils.phoneModel
            || "CPH2173" == FeatureUtils.phoneModel
            || "LE2120" == FeatureUtils.phoneModel
}
