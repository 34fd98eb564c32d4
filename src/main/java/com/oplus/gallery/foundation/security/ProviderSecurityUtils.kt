/*
 * Flags path parameters containing a parent-directory sequence, either raw or in percent- or
 * unicode-escaped forms, so callers can reject them.
 */
package com.oplus.gallery.foundation.security

import android.net.Uri
import androidx.annotation.VisibleForTesting

object ProviderSecurityUtils {
    @JvmStatic
    @VisibleForTesting
    fun isIllegalParameterPath(parameter: String?): Boolean {
        // A null parameter counts as legal. The ".." test already covers "../", and it also flags
        // names like "a..b".
        return parameter != null && (parameter.contains("../")
                || parameter.contains("..")
                || parameter.contains("%2e%2e")
                || parameter.contains("%u002e%u002e")
                || parameter.contains("%252e%252e"))
    }

    @JvmStatic
    @VisibleForTesting
    fun isIllegalParameterUri(uri: Uri): Boolean {
        // Uri.path is the decoded path. A Uri without a path gives null and therefore false.
        return isIllegalParameterPath(uri.path)
    }
}
