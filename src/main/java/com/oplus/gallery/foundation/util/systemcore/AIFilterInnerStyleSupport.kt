/*
 * Reads the AI filter inner-style app feature flag once, on first access, and falls back to false
 * when the provider lacks it.
 */
package com.oplus.gallery.foundation.util.systemcore

import com.oplus.coreapp.appfeature.AppFeatureProviderUtils
import com.oplus.gallery.standard_lib.util.os.ContextGetter

/**
 * AIFilter Inner Style feature
 */
internal val aIFilterInnerStyleSupport: Boolean by lazy {
    AppFeatureProviderUtils.getBoolean(
        ContextGetter.context.contentResolver,
        FeatureUtils.KEY_SUPPORT_AIFILTER_INNER_STYLE, false
    )
}
