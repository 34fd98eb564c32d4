package com.oplus.gallery.foundation.util.systemcore

import com.oplus.gallery.foundation.util.brandconfig.AppBrandConstants

/**
 * Whether the OP Camera package name is empty.
 */
internal val opCameraPackageEmptyCheck: Boolean by lazy {
    // True when the brand constants give no OP Camera package name.
    AppBrandConstants.Package.PACKAGE_NAME_OP_CAMERA.isEmpty()
}
