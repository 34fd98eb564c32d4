/*
 * Returns the string PackageInfoUtils.chooseByPackageIfExist selects from the
 * package_name_ocr_scanner array.
 */
package com.oplus.gallery.foundation.util.brandconfig

import com.oplus.gallery.foundation.util.R
import com.oplus.gallery.foundation.util.ext.getStringArraySafe
import com.oplus.gallery.foundation.util.systemcore.PackageInfoUtils
import com.oplus.gallery.standard_lib.util.os.ContextGetter

object OcrScannerPackage : () -> String by {
    /**
     * Both arguments come from ContextGetter.context when the object is called, so the context set
     * at that moment is the one used.
     */
    PackageInfoUtils.chooseByPackageIfExist(
        ContextGetter.context, ContextGetter.context.getStringArraySafe(R.array.package_name_ocr_scanner)
    )
}
