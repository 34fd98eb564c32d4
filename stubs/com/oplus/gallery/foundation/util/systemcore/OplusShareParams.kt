// Stand-in for the OS's share parameters that FeatureUtils reads: the share package is the OShare
// package the app's brand constants name.
package com.oplus.gallery.foundation.util.systemcore

import com.oplus.gallery.foundation.util.brandconfig.AppBrandConstants

object OplusShareParams {
    @JvmStatic
    val SHARE_MERGE_PKGNAME: String
        get() = AppBrandConstants.Package.PACKAGE_NAME_OSHARE
}
