/*
 * Reads the region_mark config once on first access and caches it, falling back to CN when the
 * lookup gives null.
 */
package com.oplus.sharealbum.util

import com.oplus.gallery.basebiz.helper.ConfigAbilityWrapper

object SharedFeatureUtils {
    @JvmStatic
    val regionMark: String by lazy {
        ConfigAbilityWrapper.getString("region_mark", "CN") ?: "CN"
    }
}
