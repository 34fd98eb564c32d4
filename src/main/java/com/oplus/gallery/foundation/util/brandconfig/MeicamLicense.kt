/*
 * Returns the asset_meicam_license string resource on each call. It is read directly with
 * getStringSafe, with no version-based selection.
 */
package com.oplus.gallery.foundation.util.brandconfig

import com.oplus.gallery.foundation.util.R
import com.oplus.gallery.foundation.util.ext.getStringSafe
import com.oplus.gallery.standard_lib.util.os.ContextGetter

object MeicamLicense : () -> String {
    override fun invoke(): String {
        return getStringSafe(ContextGetter.context, R.string.asset_meicam_license)
    }
}
