/*
 * Builds the camera provider authority. A non-empty PACKAGE_NAME_OP_CAMERA gets ".fileprovider";
 * otherwise PACKAGE_NAME_CAMERA gets ".gallery.cache.provider".
 */
package com.oplus.gallery.foundation.util.brandconfig

object CameraProviderAuthority : () -> String {
    override fun invoke(): String {
        return if (AppBrandConstants.Package.PACKAGE_NAME_OP_CAMERA.isNotEmpty()) {
            AppBrandConstants.Package.PACKAGE_NAME_OP_CAMERA + ".fileprovider"
        } else {
            AppBrandConstants.Package.PACKAGE_NAME_CAMERA + ".gallery.cache.provider"
        }
    }
}
