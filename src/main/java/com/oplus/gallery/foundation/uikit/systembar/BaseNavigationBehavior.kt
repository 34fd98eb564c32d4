/*
 * Shared base for the navigation behaviors, holding the secure-settings keys they read and the
 * integer values those keys take.
 */
package com.oplus.gallery.foundation.uikit.systembar

abstract class BaseNavigationBehavior : INavigationBehavior {

    companion object {
        /**
         * These are the values of NAVIGATION_MODE, read by the S behavior; only 2 maps to gesture.
         */
        internal const val NAVIGATION_MODE_3_BUTTONS = 0
        internal const val NAVIGATION_MODE_2_BUTTONS = 1
        internal const val NAVIGATION_MODE_GESTURAL = 2
        /**
         * These are the values of KEY_NAV_STATE, read by the Q and R behaviors; 2 and 3 map to
         * gesture.
         */
        internal const val NAV_STATE_VIRTUAL_KEY = 0
        internal const val NAV_STATE_VIRTUAL_KEY_AND_HIDE = 1
        internal const val NAV_STATE_SWIPE_UP_GESTURE = 2
        internal const val NAV_STATE_SWIPE_SIDE_GESTURE = 3
        /**
         * A KEY_MANUAL_HIDE_NAVIGATION_BAR value of 0, also the default when unset, means the bar
         * is shown.
         */
        internal const val SHOW_NAVIGATION_BAR = 0

        internal const val KEY_NAV_STATE = "hide_navigationbar_enable"
        internal const val KEY_MANUAL_HIDE_NAVIGATION_BAR = "manual_hide_navigationbar"
        internal const val NAVIGATION_MODE = "navigation_mode"
    }
}
