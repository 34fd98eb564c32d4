/*
 * Returns a directory path rather than a package name, but picks it the same way, through
 * AppBrandConstants.chooseBySystemVersion over the path_sau_resource_dir array.
 */
package com.oplus.gallery.foundation.util.brandconfig

import com.oplus.gallery.foundation.util.R
import com.oplus.gallery.foundation.util.ext.getStringArraySafe
import com.oplus.gallery.standard_lib.util.os.ContextGetter

object SauResourceDirPath : () -> String by {
    AppBrandConstants.chooseBySystemVersion(ContextGetter.context.getStringArraySafe(R.array.path_sau_resource_dir))
}
