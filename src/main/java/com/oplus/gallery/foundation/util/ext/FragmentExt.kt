package com.oplus.gallery.foundation.util.ext

import androidx.annotation.StringRes
import androidx.fragment.app.Fragment
import com.oplus.gallery.foundation.util.debug.GLog

/**
 * Return the string with resId or an empty string if anything goes wrong.
 */
fun Fragment?.getStringSafe(@StringRes resId: Int, vararg formatArgs: Any): String {
    // A null fragment, or any exception thrown by getString such as bad format arguments, returns
    // an empty string.
    return runCatching {
        this?.getString(resId, *formatArgs)
    }.onFailure {
        GLog.e(TAG, "getStringSafe: ", it)
    }.getOrNull() ?: ""
}

/**
 * Return true if the fragment destroyed
 */
fun Fragment?.isDestroyed(): Boolean {
    if (this == null)
        return true

    if (this.isDetached)
        return true

    if (this.activity == null)
        return true

    if (this.activity?.isDestroyed == true)
        return true

    if (this.activity?.isFinishing == true)
        return true

    return false
}

private const val TAG = "FragmentExt"
