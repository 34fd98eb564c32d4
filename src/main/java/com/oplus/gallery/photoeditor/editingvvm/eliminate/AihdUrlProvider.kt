/*
 * Returns the configured AIHD URL. When the value is null or empty, it logs an error built by
 * hostEmptyLog and returns an empty string.
 */
package com.oplus.gallery.photoeditor.editingvvm.eliminate

import com.oplus.gallery.basebiz.helper.ConfigAbilityWrapper
import com.oplus.gallery.foundation.util.debug.GLog

private val aihdUrlProvider: () -> String = {
    val url = ConfigAbilityWrapper.getString("feature_aihd_url", "")
    if (url.isNullOrEmpty()) {
        GLog.e("EliminateVM", 3, hostEmptyLog)
        ""
    } else {
        url
    }
}
