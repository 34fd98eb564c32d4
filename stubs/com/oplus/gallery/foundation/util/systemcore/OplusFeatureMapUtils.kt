// Stand-in for the OS's feature map that FeatureUtils reads. The global-build flag follows the region
// mark FeatureUtils reads (a build is global when it is not the CN one); a plain device has no
// notch-album switch.
package com.oplus.gallery.foundation.util.systemcore

object OplusFeatureMapUtils {
    @JvmStatic
    fun isGloblePhone(): Boolean = !FeatureUtils.isRegionCN

    @JvmStatic
    fun isDisableAlbumInNotch(): Boolean = false
}
