// Stand-in for the OS's display helper that FeatureUtils reads: a plain device declares no notch
// feature.
package com.oplus.gallery.foundation.util.systemcore

object DisplayUtil {
    @JvmStatic
    fun hasNotchFeature(): Boolean = false
}
