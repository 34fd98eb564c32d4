package com.oplus.gallery.foundation.util.systemcore

import com.oplus.gallery.standard_lib.util.os.ContextGetter

/**
 * Whether the device has the Oplus feature.
 */
internal val oplusFeatureCheck: Boolean by lazy {
    // Computed once on first access; later reads return the stored value.
    FeatureUtils.hasOplusFeature(
        ContextGetter.context,
        FeatureUtils.FEATURE_TABLET, FeatureUtils.FEATURE_TABLET
    )
}
