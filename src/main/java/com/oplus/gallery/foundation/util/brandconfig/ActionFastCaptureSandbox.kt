/*
 * Appends a fixed action suffix to the camera package name, computed once.
 */
package com.oplus.gallery.foundation.util.brandconfig

val ActionFastCaptureSandbox by lazy {
    AppBrandConstants.Package.PACKAGE_NAME_CAMERA +
            ".action.fastcapture.sandbox"
}
