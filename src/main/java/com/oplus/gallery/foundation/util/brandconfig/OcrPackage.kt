/*
 * Returns the string AppBrandConstants.chooseBySystemVersion chooses from package_name_ocr, and
 * the lambda it delegates to reads the resources again on each call.
 */
package com.oplus.gallery.foundation.util.brandconfig

import com.oplus.gallery.foundation.util.R
import com.oplus.gallery.foundation.util.ext.getStringArraySafe
import com.oplus.gallery.standard_lib.util.os.ContextGetter

object OcrPackage : () -> String by {
    AppBrandConstants.chooseBySystemVersion(ContextGetter.context.getStringArraySafe(R.array.package_name_ocr))
}
