/*
 * Returns the string AppBrandConstants.chooseBySystemVersion picks from
 * package_name_power_manager; callers get it as PowerManagerPackage(), because the object
 * delegates () -> String to the lambda.
 */
package com.oplus.gallery.foundation.util.brandconfig

import com.oplus.gallery.foundation.util.R
import com.oplus.gallery.foundation.util.ext.getStringArraySafe
import com.oplus.gallery.standard_lib.util.os.ContextGetter

object PowerManagerPackage : () -> String by {
    AppBrandConstants.chooseBySystemVersion(ContextGetter.context.getStringArraySafe(R.array.package_name_power_manager))
}
