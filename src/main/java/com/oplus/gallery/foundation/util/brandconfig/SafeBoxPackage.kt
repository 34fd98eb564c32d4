/*
 * Returns the string AppBrandConstants.chooseBySystemVersion picks from package_name_safe_box, and
 * it reads the array and selects again on every call.
 */
package com.oplus.gallery.foundation.util.brandconfig

import com.oplus.gallery.foundation.util.R
import com.oplus.gallery.foundation.util.ext.getStringArraySafe
import com.oplus.gallery.standard_lib.util.os.ContextGetter

object SafeBoxPackage : () -> String by {
    AppBrandConstants.chooseBySystemVersion(
        ContextGetter.context.getStringArraySafe(R.array.package_name_safe_box)
    )
}
