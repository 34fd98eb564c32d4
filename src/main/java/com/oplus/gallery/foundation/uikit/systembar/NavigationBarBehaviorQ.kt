/*
 * Reads navigation state from secure settings: visibility from the manual-hide key and mode from
 * the hide_navigationbar_enable key. Bar height is the system dimension, except in gesture mode
 * where it is 0. Unlike the R and S variants, the display id comes from a wrapper call whose
 * exceptions are logged and turned into null.
 */
package com.oplus.gallery.foundation.uikit.systembar

import android.content.Context
import android.provider.Settings
import com.oplus.gallery.addon.content.OplusContextWrapper
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.standard_lib.util.os.ContextGetter

internal class NavigationBarBehaviorQ : BaseNavigationBehavior() {
    override fun isNavigationBarShowing(context: Context): Boolean {
        val value = Settings.Secure.getInt(
            context.contentResolver,
            KEY_MANUAL_HIDE_NAVIGATION_BAR,
            SHOW_NAVIGATION_BAR
        )
        // An unset key falls back to 0, so the bar counts as showing by default.
        return value == SHOW_NAVIGATION_BAR
    }

    override fun getNavigationBarHeight(context: Context, navigationMode: NavigationMode): Int {
        return if (navigationMode == NavigationMode.GESTURE) {
            // 只有虚拟按键有导航栏高度
            0
        } else {
            NavigationBarController.getCurrentNavigationBarHeight(context)
        }
    }

    override fun getNavigationMode(): NavigationMode {
        // This reads through the global ContextGetter context, since this method receives no
        // context.
        val value = Settings.Secure.getInt(
            ContextGetter.context.contentResolver,
            KEY_NAV_STATE,
            NAV_STATE_VIRTUAL_KEY
        )
        // For example, 3 gives GESTURE, while 1 and any unknown value give VIRTUAL_KEY.
        return when (value) {
            NAV_STATE_VIRTUAL_KEY -> NavigationMode.VIRTUAL_KEY
            NAV_STATE_SWIPE_UP_GESTURE -> NavigationMode.GESTURE
            NAV_STATE_VIRTUAL_KEY_AND_HIDE -> NavigationMode.VIRTUAL_KEY
            NAV_STATE_SWIPE_SIDE_GESTURE -> NavigationMode.GESTURE
            else -> NavigationMode.VIRTUAL_KEY
        }
    }

    override fun getDisplayId(context: Context): Int? {
        return try {
            OplusContextWrapper.getDisplayId(context)
        } catch (e: Exception) {
            // Returning null lets the controller's lazy check treat the device as having no
            // navigation bar.
            GLog.e(TAG, "getDisplayId: ", e)
            null
        }
    }

    companion object {
        private const val TAG = "NavigationBarBehaviorQ"
    }
}
