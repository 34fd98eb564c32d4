package com.oplus.gallery.addon.os.customize

import android.content.Context

/**
 * The ROM's enterprise restriction service is not on a plain Android device: like the other
 * wrappers when their service is missing, it answers that nothing is restricted.
 */
object OplusCustomizeRestrictionManagerWrapper {
    @JvmStatic
    fun isPrivateSafeDisabled(context: Context): Boolean = false
}
