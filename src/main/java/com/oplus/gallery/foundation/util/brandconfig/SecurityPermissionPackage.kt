/*
 * Returns the string AppBrandConstants.chooseBySystemVersion picks from
 * package_name_security_permission; ContextGetter.context is read when the object is called, not
 * when it is initialized.
 */
package com.oplus.gallery.foundation.util.brandconfig

import com.oplus.gallery.foundation.util.R
import com.oplus.gallery.foundation.util.ext.getStringArraySafe
import com.oplus.gallery.standard_lib.util.os.ContextGetter

object SecurityPermissionPackage : () -> String by {
    AppBrandConstants.chooseBySystemVersion(
        ContextGetter.context.getStringArraySafe(R.array.package_name_security_permission)
    )
}
