/*
 * Behavior the controller uses for every SDK level except 30. It reads the mode from the
 * navigation_mode setting and returns the system bar height regardless of mode.
 */
package com.oplus.gallery.foundation.uikit.systembar

import android.content.Context
import android.provider.Settings
import android.view.WindowManager
import com.oplus.gallery.standard_lib.util.os.ContextGetter

internal class NavigationBarBehaviorS : BaseNavigationBehavior() {
    override fun isNavigationBarShowing(context: Context): Boolean {
        val value = Settings.Secure.getInt(
            context.contentResolver,
            KEY_MANUAL_HIDE_NAVIGATION_BAR,
            SHOW_NAVIGATION_BAR
        )
        return value == SHOW_NAVIGATION_BAR
    }

    override fun getNavigationBarHeight(context: Context, navigationMode: NavigationMode): Int {
        // The navigationMode argument is ignored, so gesture mode still yields the full dimension
        // height.
        return NavigationBarController.getCurrentNavigationBarHeight(context)
    }

    override fun getNavigationMode(): NavigationMode {
        val value = Settings.Secure.getInt(
            ContextGetter.context.contentResolver,
            NAVIGATION_MODE,
            NAVIGATION_MODE_3_BUTTONS
        )
        // Only 2 gives GESTURE; 0, 1 and unknown values map to VIRTUAL_KEY.
        return when (value) {
            NAVIGATION_MODE_3_BUTTONS -> NavigationMode.VIRTUAL_KEY
            NAVIGATION_MODE_GESTURAL -> NavigationMode.GESTURE
            NAVIGATION_MODE_2_BUTTONS -> NavigationMode.VIRTUAL_KEY
            else -> NavigationMode.VIRTUAL_KEY
        }
    }

    override fun getDisplayId(context: Context): Int? {
        // This is null if the service is not a WindowManager or has no default display.
        return (context.getSystemService(Context.WINDOW_SERVICE) as? WindowManager)?.defaultDisplay?.displayId
    }
}
