/*
 * Wraps the Android R-or-newer API level check as a Boolean-returning function object.
 */
package com.oplus.gallery.foundation.util.systemcore

import com.oplus.gallery.foundation.util.version.ApiLevelUtil

object AndroidRVersionCheck : () -> Boolean {

    override fun invoke() = ApiLevelUtil.isAtLeastAndroidR()
}
