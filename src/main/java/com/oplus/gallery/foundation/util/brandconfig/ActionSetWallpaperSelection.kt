/*
 * Reads a string-array resource once, on first access, and caches it.
 */
package com.oplus.gallery.foundation.util.brandconfig

import com.oplus.gallery.foundation.util.R
import com.oplus.gallery.foundation.util.ext.getStringArraySafe
import com.oplus.gallery.standard_lib.util.os.ContextGetter

val ActionSetWallpaperSelection by lazy {
    // No version choice here; ContextGetter.context must be set before first read.
    getStringArraySafe(ContextGetter.context, R.array.action_set_wallpaper_selection)
}
