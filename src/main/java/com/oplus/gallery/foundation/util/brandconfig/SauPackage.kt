/*
 * Returns the string AppBrandConstants.chooseBySystemVersion picks from package_name_sau; callers
 * use SauPackage(), and every call runs the lambda again.
 */
package com.oplus.gallery.foundation.util.brandconfig

import com.oplus.gallery.foundation.util.R
import com.oplus.gallery.foundation.util.ext.getStringArraySafe
import com.oplus.gallery.standard_lib.util.os.ContextGetter

object SauPackage : () -> String by {
    AppBrandConstants.chooseBySystemVersion(
        ContextGetter.context.getStringArraySafe(R.array.package_name_sau)
    )
}
