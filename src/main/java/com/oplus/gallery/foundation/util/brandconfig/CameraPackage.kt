/*
 * Returns the string PackageInfoUtils.chooseByPackageIfExist selects from the package_name_camera
 * array, given the application context, and it repeats that lookup on every call.
 */
package com.oplus.gallery.foundation.util.brandconfig

import com.oplus.gallery.foundation.util.R
import com.oplus.gallery.foundation.util.ext.getStringArraySafe
import com.oplus.gallery.foundation.util.systemcore.PackageInfoUtils
import com.oplus.gallery.standard_lib.util.os.ContextGetter

object CameraPackage : () -> String by {
    PackageInfoUtils.chooseByPackageIfExist(ContextGetter.context, ContextGetter.context.getStringArraySafe(R.array.package_name_camera))
}
