/*
 * Caches, on first read, whether the slideshow app feature exists, passing both the R and Q
 * feature keys to hasAppFeature.
 */
package com.oplus.gallery.foundation.util.systemcore

import com.oplus.gallery.standard_lib.util.os.ContextGetter

/**
 * Gallery Slideshow Frame feature
 */
internal val gallerySlideshowSupport: Boolean by lazy {
    FeatureUtils.hasAppFeature(
        ContextGetter.context, FeatureUtils.KEY_GALLERY_SLIDESHOW_R,
        FeatureUtils.KEY_GALLERY_SLIDESHOW_Q
    )
}
