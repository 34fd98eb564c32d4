/*
 * Builds the safe box file content URI from the brand's safe box authority and exposes it as a
 * Java static field.
 */
package com.oplus.gallery.framework.abilities.safebox

import android.net.Uri
import com.oplus.gallery.foundation.util.brandconfig.AppBrandConstants

@JvmField
val FILE_URI: Uri = Uri.parse(
    StringBuilder().run {
        append("content://")
        append(AppBrandConstants.Authority.AUTHORITY_SAFE_BOX)
        append("/file")
        this
    }.toString()
)
