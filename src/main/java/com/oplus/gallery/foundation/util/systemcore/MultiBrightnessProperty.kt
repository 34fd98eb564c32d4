/*
 * Reads the multi-brightness system property once; a missing or non-numeric value gives 0.
 */
package com.oplus.gallery.foundation.util.systemcore

internal val multiBrightnessProperty: Int by lazy {
    GallerySystemProperties.get(FeatureUtils.KEY_MULTIBRIGHTNESS)?.toIntOrNull() ?: 0
}
