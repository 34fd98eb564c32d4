package com.oplus.gallery.foundation.util.systemcore

/**
 * Whether the phone model is one of the listed models.
 */
internal val phoneModelWhitelist: Boolean by lazy {
    "PEDM00" == FeatureUtils.phoneModel
            || "PEEM00" == FeatureUtils.phoneModel
            || "CPH2173" == FeatureUtils.phoneModel
            || "OPG03" == FeatureUtils.phoneModel
}
