/*
 * Returns the entry PackageInfoUtils.chooseByPackageIfExist selects from
 * package_name_media_provider with the application context; ContextGetter.context is read only
 * when the object is called, not when it loads.
 */
package com.oplus.gallery.foundation.util.brandconfig

import com.oplus.gallery.foundation.util.R
import com.oplus.gallery.foundation.util.ext.getStringArraySafe
import com.oplus.gallery.foundation.util.systemcore.PackageInfoUtils
import com.oplus.gallery.standard_lib.util.os.ContextGetter

object MediaProviderPackage : () -> String by {
    PackageInfoUtils.chooseByPackageIfExist(ContextGetter.context, ContextGetter.context.getStringArraySafe(R.array.package_name_media_provider))
}
