package com.oplus.supertext.core.utils

import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageInfo
import android.provider.Settings
import android.text.TextUtils
import android.util.DisplayMetrics
import android.view.WindowInsets
import android.view.WindowManager
import com.garberex.appcompat.theme.COUIThemeUtils
import com.support.appcompat.R

/**
 * Resolves the device display width and height pixel counts.
 *
 * @param context host context used to read display metrics.
 * @return width to height as `(widthPixels, heightPixels)`.
 */
@SuppressLint("ServiceCast")
fun getScreenParameters(context: Context): Pair<Int, Int> {
    val displayMetrics = DisplayMetrics()
    val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
    // getRealMetrics reports the whole display, including areas behind system bars, not just the
    // app window.
    windowManager.defaultDisplay.getRealMetrics(displayMetrics)
    val width: Int = displayMetrics.widthPixels
    val height: Int = displayMetrics.heightPixels
    return Pair(width, height)
}

/**
 * Converts density-independent pixels to pixels using the given context display density.
 *
 * @param context host context used for density lookup.
 * @param dipValue value measured in density-independent pixels.
 * @return equivalent size in physical pixels.
 */
fun dp2px(context: Context, dipValue: Float): Int {
    val scale = context.resources.displayMetrics.density
    // Adding 0.5 before truncating rounds to the nearest pixel for non-negative values. For
    // example, 10 dp at density 2.75 gives 27.5 + 0.5, which becomes 28 px.
    return (dipValue * scale + 0.5f).toInt()
}

/**
 * Reads the status bar height from the current window insets.
 *
 * @param context host context used to resolve the window manager.
 * @return top status bar inset in pixels.
 */
fun getStatusBarHeight(context: Context): Int {
    val windowsMetrics =
        context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
    val windowInsets: WindowInsets = windowsMetrics.currentWindowMetrics.windowInsets
    // Ignoring visibility still reports the bar height while the status bar is hidden.
    val insets = windowInsets.getInsetsIgnoringVisibility(WindowInsets.Type.statusBars())
    return insets.top
}

fun innerGetNavigationBarHeight(context: Context): Int {
    val identifier = context.resources.getIdentifier(
        "navigation_bar_height",
        "dimen",
        "android"
    )
    // getIdentifier returns 0 when the platform dimen is absent, and the height is then reported
    // as 0.
    if (identifier > 0) {
        return context.resources.getDimensionPixelSize(identifier)
    }
    return 0;
}

fun checkInstalledApp(context: Context, pkgName: String): Boolean {
    val packageInfo: PackageInfo?
    try {
        packageInfo = context.packageManager?.getPackageInfo(pkgName, 0)
        // An installed but disabled app returns false. A missing package throws and also ends in
        // false.
        packageInfo?.applicationInfo?.let {
            return it.enabled
        }
    } catch (t: Throwable) {
        LogUtils.d("SystemUtils", "checkInstalledApp error, ${t.message}")
    }
    return false
}

fun getThemeColorWithAlpha(context: Context, alpha: Int = 255): Int {
    val colorPrimary = COUIThemeUtils.getThemeAttrColor(
        context,
        R.attr.couiColorPrimary
    ) and 0x00FFFFFF // theme primary color without alpha
    // The comparison runs after alpha is masked off, so only the RGB value is matched. The result
    // always carries the requested alpha in the top byte.
    val color = if (colorPrimary == 0x2d40e9) 0x476cff else colorPrimary
    return (alpha shl 24) or color
}

fun getThemeLinkColorWithAlpha(context: Context, alpha: Int = 255): Int {
    val colorPrimary = COUIThemeUtils.getThemeAttrColor(
        context,
        R.attr.couiColorLink
    ) and 0x00FFFFFF // theme link color without alpha
    val color = if (colorPrimary == 0x2d40e9) 0x476cff else colorPrimary
    return (alpha shl 24) or color
}

/**
 * Strings of up to 4 characters come back unmasked. Longer ones keep the first and last two
 * characters, so "13800001234" becomes "13***34".
 */
fun encryText(content: String?): String {
    if (TextUtils.isEmpty(content)) {
        return ""
    }

    var result: String? = content
    if (result != null && result.length > 4) {
        val substring = result.substring(0, 2)
        val substring2 = result.substring(result.length - 2, result.length)
        result = substring + "***" + substring2
    }
    return result ?: ""
}

const val FULLY_GESTURAL = 2
const val NAVIGATION_MODE = "navigation_mode"

fun isGestureNavMode(context: Context): Boolean {
    // A missing setting reads as 0, so only an explicit value of 2 counts as gestural.
    return Settings.Secure.getInt(context.contentResolver, NAVIGATION_MODE, 0) == FULLY_GESTURAL
}

fun getBlueThemeColorWithAlpha(alpha: Int = 255): Int {
    return (alpha shl 24) or 0x476cff
}
