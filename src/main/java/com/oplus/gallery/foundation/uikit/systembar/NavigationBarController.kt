/*
 * Single entry point for navigation bar queries. It picks a per-SDK behavior once, lazily, and
 * caches whether the device has a navigation bar for the lifetime of the process. Height and
 * visibility calls return 0 and false when no bar exists, and otherwise delegate to the behavior.
 * Behaviors call back into getCurrentNavigationBarHeight for the raw dimension.
 */
package com.oplus.gallery.foundation.uikit.systembar

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.util.TypedValue
import com.oplus.gallery.addon.view.WindowManagerWrapper
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.display.DensityUtils
import com.oplus.gallery.standard_lib.util.os.ContextGetter

object NavigationBarController {

    private const val TAG = "NavigationBarController"

    /**
     * This is computed once on first access; a null display id or any exception yields false, and
     * the result is never refreshed.
     */
    private val navigationBarExists by lazy {
        try {
            getBehavior()
                .getDisplayId(ContextGetter.context)
                ?.let { WindowManagerWrapper.hasNavigationBar(it) } ?: false
        } catch (e: Exception) {
            GLog.e(TAG, "hasNavigationBar e = ", e)
            false
        }
    }

    private val behaviorLazy: Lazy<INavigationBehavior> = lazy {
        // Only 30 gets the R behavior; 31 and every other level, older ones included, get S.
        when (Build.VERSION.SDK_INT) {
            30 -> NavigationBarBehaviorR()
            31 -> NavigationBarBehaviorS()
            else -> NavigationBarBehaviorS()
        }
    }

    fun getBehavior(): INavigationBehavior = behaviorLazy.value

    @SuppressLint("DiscouragedApi", "InternalInsetResource")
    fun getCurrentNavigationBarHeight(context: Context): Int {
        var navigationBarHeight = 0
        val rid = context.resources.getIdentifier(
            "navigation_bar_height", "dimen",
            "android"
        )
        val tmpValue = TypedValue()
        // If the dimen is not found, rid is 0 and tmpValue keeps its default type, so the check
        // below fails and the height stays 0.
        if (rid > 0) {
            context.resources.getValue(rid, tmpValue, true)
        }
        if (tmpValue.type == TypedValue.TYPE_DIMENSION) {
            val num = tmpValue.data
            // Converts the packed dimension to pixels with the default metrics when available,
            // otherwise the resources' current metrics.
            navigationBarHeight = TypedValue.complexToDimensionPixelSize(
                num,
                DensityUtils.getDefaultMetrics(context) ?: context.resources.displayMetrics
            )
        }
        return navigationBarHeight
    }

    fun hasNavigationBar(): Boolean {
        return navigationBarExists
    }

    /**
     * Navigation Bar exists or not
     */
    val existNavigationBar: Boolean get() = navigationBarExists

    /**
     * Navigation Bar Height
     */
    fun getNavigationBarHeight(ctx: Context = ContextGetter.context): Int {
        return if (!existNavigationBar) {
            0
        } else {
            getBehavior().getNavigationBarHeight(ctx)
        }
    }

    /**
     * Forces the behavior to resolve early; it does not evaluate navigationBarExists.
     */
    fun initialize() {
        getBehavior()
    }

    fun isNavigationBarShowing(ctx: Context = ContextGetter.context): Boolean {
        if (!existNavigationBar) {
            return false
        }
        // Visibility is read from settings on every call, unlike bar existence, which is cached.
        return getBehavior().isNavigationBarShowing(ctx)
    }
}
