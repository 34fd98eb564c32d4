package com.oplus.gallery.foundation.util.systemcore

import com.oplus.gallery.standard_lib.util.os.ContextGetter

/**
 * Whether setting the wallpaper is forbidden (by system feature or for a container user).
 */
internal val isContainerWallpaperRestricted: Boolean by lazy {
    // Either condition restricts; the result is fixed on first read and never rechecked.
    ContextGetter.context.packageManager.hasSystemFeature(FeatureUtils.KEY_OPLUS_FORBID_SETTING_WALLPAPER)
            || FeatureUtils.isContainerUser
}
