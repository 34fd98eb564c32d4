/*
 * Finds the Activity behind a Context and reads its window state: multi-window mode, plus width
 * and height from the window manager's current bounds. The extension forms only delegate to the
 * top-level functions.
 */
package com.valberen.vfxsdk.doodleengine.util

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import kotlin.math.abs

/**
 * Returns null, not false, when no Activity is found in the context chain.
 */
@Suppress("DEPRECATION")
fun isInMultiWindowMode(context: Context): Boolean? {
    return getActivityFromView(context)?.isInMultiWindowMode
}

/**
 * Walks the baseContext chain until it meets an Activity; a Context that is not a ContextWrapper
 * ends the loop with null, as does a chain with no Activity in it.
 */
fun getActivityFromView(context: Context): Activity? {
    var ctx = context
    while (ctx is ContextWrapper) {
        if (ctx is Activity) {
            return ctx
        }
        ctx = ctx.baseContext
    }
    return null
}

/**
 * SDK版本是android.os.Build.VERSION_CODES.R_RELEASE后
 * 使用此方法获取context的display变量
 */
fun Activity.getCurrentRefreshRate(context: Context) = context.display!!.refreshRate

/**
 * abs keeps the result non-negative even if the bounds rect is inverted.
 */
fun getCurrentWindowWidth(activity: Activity): Int {
    val windowMetrics = activity.windowManager.currentWindowMetrics
    val windowrect = windowMetrics.bounds
    val width = windowrect.right - windowrect.left
    return abs(width)
}

fun getCurrentWindowHeight(activity: Activity): Int {
    val windowMetrics = activity.windowManager.currentWindowMetrics
    val windowrect = windowMetrics.bounds
    val height = windowrect.bottom - windowrect.top
    return abs(height)
}

/**
 * The same three as extensions, as the toolkit popup calls them.
 */
@JvmName("activityOf")
fun Context.getActivityFromView(): Activity? = getActivityFromView(this)

/**
 * The JvmName annotations are needed because each extension compiles to a static method with the
 * same JVM signature as the top-level function it calls.
 */
@JvmName("currentWindowWidthOf")
fun Activity.getCurrentWindowWidth(): Int = getCurrentWindowWidth(this)

@JvmName("currentWindowHeightOf")
fun Activity.getCurrentWindowHeight(): Int = getCurrentWindowHeight(this)
