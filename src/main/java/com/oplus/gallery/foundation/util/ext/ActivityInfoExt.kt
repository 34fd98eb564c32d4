@file:JvmName("ActivityInfoExtKt")

package com.oplus.gallery.foundation.util.ext

import android.content.pm.ActivityInfo

/**
 * This screen orientation when it is one of ActivityInfo's SCREEN_ORIENTATION_ values
 * (UNSPECIFIED to LOCKED), else [default].
 */
fun Int.getValidScreenOrientationOrDefault(default: Int = ActivityInfo.SCREEN_ORIENTATION_USER): Int =
    if (this in ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED..ActivityInfo.SCREEN_ORIENTATION_LOCKED) this else default
