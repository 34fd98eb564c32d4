/*
 * Caches, on first read, whether the international sticker app feature exists, checked through
 * hasAppFeature with both the R and Q keys.
 */
package com.oplus.gallery.foundation.util.systemcore

import com.oplus.gallery.standard_lib.util.os.ContextGetter

/**
 * Sticker International feature
 */
internal val stickerInternationalSupport: Boolean by lazy {
    FeatureUtils.hasAppFeature(
        ContextGetter.context, FeatureUtils.KEY_GALLERY_STICKER_INTERNATIONAL_R,
        FeatureUtils.KEY_GALLERY_STICKER_INTERNATIONAL_Q
    )
}
