/*
 * Returns the string AppBrandConstants.chooseBySystemVersion picks from package_name_screen_shot,
 * and the resources are read again each time ScreenShotPackage() is called.
 */
package com.oplus.gallery.foundation.util.brandconfig

import com.oplus.gallery.foundation.util.R
import com.oplus.gallery.foundation.util.ext.getStringArraySafe
import com.oplus.gallery.standard_lib.util.os.ContextGetter

object ScreenShotPackage : () -> String by {
    AppBrandConstants.chooseBySystemVersion(
        ContextGetter.context.getStringArraySafe(R.array.package_name_screen_shot)
    )
}
