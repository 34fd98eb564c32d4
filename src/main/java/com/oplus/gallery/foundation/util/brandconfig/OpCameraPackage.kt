/*
 * Returns the string PackageInfoUtils.chooseByPackageIfExist selects from package_name_op_camera,
 * passing the application context with the array; it is separate from CameraPackage, which reads
 * package_name_camera.
 */
package com.oplus.gallery.foundation.util.brandconfig

import com.oplus.gallery.foundation.util.R
import com.oplus.gallery.foundation.util.ext.getStringArraySafe
import com.oplus.gallery.foundation.util.systemcore.PackageInfoUtils
import com.oplus.gallery.standard_lib.util.os.ContextGetter

object OpCameraPackage : () -> String by {
    PackageInfoUtils.chooseByPackageIfExist(ContextGetter.context, ContextGetter.context.getStringArraySafe(R.array.package_name_op_camera))
}
