/*
 * Contract for reading navigation mode, bar visibility, bar height and display id; the height
 * defaults to the current mode.
 */
package com.oplus.gallery.foundation.uikit.systembar

import android.content.Context

interface INavigationBehavior {
    fun getNavigationMode(): NavigationMode
    fun isNavigationBarShowing(context: Context): Boolean
    fun getNavigationBarHeight(
        context: Context,
        navigationMode: NavigationMode = getNavigationMode(),
    ): Int

    fun getDisplayId(context: Context): Int?
}
