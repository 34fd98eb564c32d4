/*
 * Returns the string PackageInfoUtils.chooseByPackageIfExist selects from package_name_pm_res
 * using the application context; the lambda body runs on each call, so nothing is fixed when the
 * object first loads.
 */
package com.oplus.gallery.foundation.util.brandconfig

import com.oplus.gallery.foundation.util.R
import com.oplus.gallery.foundation.util.ext.getStringArraySafe
import com.oplus.gallery.foundation.util.systemcore.PackageInfoUtils
import com.oplus.gallery.standard_lib.util.os.ContextGetter

object PmResPackage : () -> String by {
    PackageInfoUtils.chooseByPackageIfExist(
        ContextGetter.context,
        ContextGetter.context.getStringArraySafe(R.array.package_name_pm_res)
    )
}
