/*
 * Picks the aiunit package name. The package_name_aiunit array goes to
 * PackageInfoUtils.chooseByPackageIfExist along with the app context, and its answer is returned.
 * Unlike the sibling objects, no system-version choice is applied.
 */
package com.oplus.gallery.foundation.util.brandconfig

import com.oplus.gallery.foundation.util.R
import com.oplus.gallery.foundation.util.ext.getStringArraySafe
import com.oplus.gallery.foundation.util.systemcore.PackageInfoUtils
import com.oplus.gallery.standard_lib.util.os.ContextGetter

object PackageAiunit : () -> String {
    override fun invoke(): String {
        return PackageInfoUtils.chooseByPackageIfExist(
            ContextGetter.context,
            getStringArraySafe(ContextGetter.context, R.array.package_name_aiunit)
        )
    }
}
