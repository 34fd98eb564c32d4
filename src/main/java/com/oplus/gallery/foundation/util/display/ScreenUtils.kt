/*
 * Keeps process-wide window and screen measurements in one singleton, with dp/px conversions,
 * size-class checks and small window helpers. update picks a path by API level and fills
 * pixelDensity and every size field in one pass. The conversion functions read pixelDensity, so
 * their results depend on update having run. Corner radii come from comma-separated system
 * properties, reduced to their smallest entry. gestureExclusionRect is scratch state that
 * setSystemGestureExclusionRect overwrites on each call.
 */
package com.oplus.gallery.foundation.util.display

import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import android.graphics.Point
import android.graphics.Rect
import android.os.Build
import android.text.TextUtils
import android.util.DisplayMetrics
import android.util.Size
import android.view.View
import android.view.Window
import android.view.WindowInsets
import android.view.WindowManager

import androidx.annotation.VisibleForTesting

import com.garberex.component.responsiveui.window.WindowHeightSizeClass
import com.garberex.component.responsiveui.window.WindowWidthSizeClass
import com.oplus.gallery.addon.utils.OSVersionUtils
import com.oplus.gallery.addon.view.WindowManagerWrapper
import com.oplus.gallery.foundation.util.R
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.systemcore.GallerySystemProperties
import com.oplus.gallery.foundation.util.version.ApiLevelUtil
import com.oplus.gallery.standard_lib.util.os.ContextGetter

import kotlin.math.abs
import kotlin.math.roundToInt

object ScreenUtils {

    private const val TAG = "ScreenUtils"

    /**
     * Mutated in place on every setSystemGestureExclusionRect call; the view receives a copy, so
     * later calls never change a list already handed out.
     */
    private val gestureExclusionRect = Rect()

    /**
     * Set from display metrics by update and read by every dp/px conversion; it holds -1 until
     * update runs.
     */
    @VisibleForTesting
    var pixelDensity: Float = -1f

    /**
     * 当前窗口尺寸中的长边
     */
    @JvmStatic
    var displayScreenHeight: Int = 0
        private set

    /**
     * 当前窗口尺寸中的短边
     */
    @JvmStatic
    var displayScreenWidth: Int = 0
        private set

    /**
     * Height of the maximum window bounds (S and above) or of the real display metrics, not
     * sorted, so it follows orientation, unlike realScreenShortSide and realScreenLongSide.
     */
    @JvmStatic
    var realScreenHeight: Int = 0
        private set

    /**
     * Smallest entry of the corner-radius property, written by initWindowCornerRadius; stays 0
     * until that runs.
     */
    var baseWindowCornerRadius: Float = 0f
        private set

    /**
     * 用于表示该屏幕最短边
     */
    @JvmStatic
    var realScreenShortSide: Int = 0
        private set

    /**
     * 用于表示该屏幕最长边
     */
    @JvmStatic
    var realScreenLongSide: Int = 0
        private set

    /**
     * 表示的是当前窗口的宽度
     */
    @JvmStatic
    var screenWidth: Int = 0
        private set

    /**
     * 表示的是当前窗口的高度
     */
    @JvmStatic
    var screenHeight: Int = 0
        private set

    val Float.toDp: Float
        @JvmName("floatToDp") get() = pixelToDp(this)

    val Float.toPx: Float
        @JvmName("floatToPx") get() = dpToPixel(this)

    val Int.toDp: Int
        @JvmName("intToDp") get() = pixelToDp(this)

    val Int.toPx: Int
        @JvmName("intToPx") get() = dpToPixel(this)

    @JvmStatic
    fun getToDp(px: Float): Float = pixelToDp(px)

    @JvmStatic
    fun getToDp(px: Int): Int = pixelToDp(px)

    @JvmStatic
    fun getToPx(dp: Float): Float = dpToPixel(dp)

    @JvmStatic
    fun getToPx(dp: Int): Int = dpToPixel(dp)

    /**
     * Rounds the float result, e.g. 3 dp at density 2.75 gives 8.25, which becomes 8 px.
     */
    @JvmStatic
    fun dpToPixel(dp: Int): Int = dpToPixel(dp.toFloat()).roundToInt()

    @JvmStatic
    fun dpToPixel(dp: Float): Float = dp * pixelDensity

    /**
     * Starts from the dimen fallback and replaces it with the smallest integer in the
     * comma-separated property, e.g. "40,36,38" gives 36. A non-integer entry ends parsing through
     * runCatching, keeping whatever minimum was found before it.
     */
    @JvmStatic
    fun getScreenCornerRadius(context: Context): Int {
        context.resources.run {
            var minRadius = context.resources.getDimensionPixelSize(R.dimen.common_video_frame_flash_bg_radius)
            val radiusProperty = GallerySystemProperties.get("ro.display.rc.size")
            GLog.d(TAG, "radiusProperty:$radiusProperty")
            if (!radiusProperty.isNullOrEmpty()) {
                radiusProperty.split(",".toRegex()).toTypedArray().also {
                    runCatching {
                        var minValue = Int.MAX_VALUE
                        for (ite in it) {
                            val value = ite.toInt()
                            if (value < minValue) {
                                minRadius = value
                                minValue = value
                            }
                        }
                    }.onFailure {
                        GLog.e(TAG, "getScreenCornerRadius ERROR:", it)
                    }
                }
            }
            GLog.d(TAG, "minRadius:$minRadius")
            return minRadius
        }
    }

    @JvmStatic
    fun getScreenHeightDp(ctx: Context = ContextGetter.context): Int {
        // Starts from the configuration height in dp; on Android U and above it subtracts the
        // status bar height, converted from px by dividing by density and truncating, e.g. 96 px
        // at density 3 is 32 dp, so 800 becomes 768.
        ctx.resources.run {
            var heightDp = configuration.screenHeightDp
            if (OSVersionUtils.isAtLeast(Build.VERSION_CODES.UPSIDE_DOWN_CAKE)) {
                val statusBarHeightId = getIdentifier("status_bar_height", "dimen", "android")
                val statusBarHeight = (getDimensionPixelSize(statusBarHeightId) / displayMetrics.density).toInt()
                if (statusBarHeightId != 0 && statusBarHeight != 0) {
                    // android U 及以上，屏幕高度应该扣除状态栏高度
                    heightDp -= statusBarHeight
                }
            }
            return heightDp
        }
    }

    @JvmStatic
    fun getScreenSize(context: Context): Point {
        // Returns the full real display size in px; the Point stays (0, 0) when no display or
        // window manager is available.
        val point = Point()
        val display = if (ApiLevelUtil.isAtLeastAndroidR()) {
            context.display
        } else {
            (context.getSystemService(Context.WINDOW_SERVICE) as? WindowManager)?.defaultDisplay ?: let {
                GLog.e(TAG, "getScreenSize: windowManager is null")
                null
            }
        }
        display?.getRealSize(point)
        return point
    }

    @JvmStatic
    fun getScreenWidthDp(ctx: Context = ContextGetter.context): Int = ctx.resources.configuration.screenWidthDp

    /**
     * On R and above this is the current window's bounds; below R it is the default display's
     * app-area metrics, so the two paths can differ in what they exclude.
     */
    @JvmStatic
    fun getWindowSize(activity: Activity): Point {
        val point = Point()
        if (ApiLevelUtil.isAtLeastAndroidR()) {
            val windowMetrics = activity.windowManager.currentWindowMetrics
            val bound = windowMetrics.bounds
            point.x = bound.width()
            point.y = bound.height()
        } else {
            val outMetrics = DisplayMetrics()
            activity.windowManager.defaultDisplay.getMetrics(outMetrics)
            point.x = outMetrics.widthPixels
            point.y = outMetrics.heightPixels
        }
        return point
    }

    @JvmStatic
    fun ignoreHomeMenuKey(window: Window?) = WindowManagerWrapper.ignoreHomeMenuKey(window)

    /**
     * 初始化窗口圆角大小
     */
    @JvmStatic
    fun initWindowCornerRadius() {
        // Reads a different property from getScreenCornerRadius and stores its result in
        // baseWindowCornerRadius instead of returning it.
        val properType = "ro.oplus.display.rc.size"
        val roundCornerRadiusString = GallerySystemProperties.get(properType, "0")
        if (TextUtils.isEmpty(roundCornerRadiusString)) {
            return
        }
        val splits = roundCornerRadiusString!!.split(",")
        if (splits.isNotEmpty()) {
            try {
                // Seeded with the first entry, so the loop only lowers it, e.g. "30.5,28" gives
                // 28. If a later entry fails to parse, the minimum found so far is kept.
                baseWindowCornerRadius = splits[0].toFloat()
                for (radiusFloat in splits) {
                    val value = radiusFloat.toFloat()
                    if (value < baseWindowCornerRadius) {
                        baseWindowCornerRadius = value
                    }
                }
            } catch (throwable: Throwable) {
                GLog.e(TAG, "getRoundCornerRadius throwable:", throwable)
            }
        }
    }

    @JvmStatic
    fun Context.isLand(): Boolean = with(resources) { configuration.orientation == Configuration.ORIENTATION_LANDSCAPE }

    /**
     * 判断高度是否属于大屏尺寸
     */
    @JvmStatic
    fun isLargeHeight(context: Context) =
        WindowHeightSizeClass.fromHeight(context, context.resources.displayMetrics.heightPixels) ==
            WindowHeightSizeClass.Expanded

    /**
     * True only when both height and width fall in the Expanded class.
     */
    @JvmStatic
    fun isLargeScreen(context: Context) =
        isLargeHeight(context) && isLargeScreenWidth(context)

    @JvmStatic
    fun isLargeScreenWidth(context: Context) =
        WindowWidthSizeClass.fromWidth(context, context.resources.displayMetrics.widthPixels) ==
            WindowWidthSizeClass.Expanded

    /**
     * Accepts Medium or Expanded in both dimensions, so Medium height with Expanded width also
     * counts.
     */
    @JvmStatic
    fun isMiddleAndLargeScreen(context: Context): Boolean {
        val heightSizeClass =
            WindowHeightSizeClass.fromHeight(context, context.resources.displayMetrics.heightPixels)
        val widthSizeClass =
            WindowWidthSizeClass.fromWidth(context, context.resources.displayMetrics.widthPixels)
        // 有些设备的heightSizeClass大于Medium，但是widthSizeClass等于Compact， 此处过滤这些设备，显示在小屏设备上
        return (heightSizeClass == WindowHeightSizeClass.Medium ||
            heightSizeClass == WindowHeightSizeClass.Expanded) &&
            (widthSizeClass == WindowWidthSizeClass.Medium || widthSizeClass == WindowWidthSizeClass.Expanded)
    }

    /**
     * Equivalent to the width class being Medium or Expanded; height is not considered.
     */
    @JvmStatic
    fun isMiddleAndLargeScreenWidth(context: Context): Boolean {
        return isLargeScreenWidth(context) || isMiddleScreenWidth(context)
    }

    /**
     * 根据传入的窗口宽度判断是否达到中等屏幕宽度
     */
    @JvmStatic
    fun isMiddleAndLargeWidth(context: Context, windowWidth: Int): Boolean {
        val middleScreenWidth = context.resources.getDimensionPixelSize(R.dimen.common_middle_screen_width)
        return windowWidth >= middleScreenWidth
    }

    @JvmStatic
    fun isMiddleHeight(context: Context): Boolean =
        (WindowHeightSizeClass.fromHeight(context, context.resources.displayMetrics.heightPixels) ==
            WindowHeightSizeClass.Medium)

    @JvmStatic
    fun isMiddleScreenWidth(context: Context): Boolean {
            return (
                    WindowWidthSizeClass.fromWidth(
                    context,
                    context.resources.displayMetrics.widthPixels
                ) == WindowWidthSizeClass.Medium)
    }

    @JvmStatic
    fun isMiddleScreenWidthAndHeight(context: Context) =
        isMiddleHeight(context) && isMiddleScreenWidth(context)

    /**
     * Returns px unchanged when density is effectively zero, avoiding a division by zero;
     * otherwise e.g. 300 px at density 3 gives 100 dp.
     */
    @JvmStatic
    fun pixelToDp(px: Float): Float = if (abs(pixelDensity) < 1e-6) px else px / pixelDensity

    @JvmStatic
    fun pixelToDp(px: Int): Int = pixelToDp(px.toFloat()).roundToInt()

    /**
     * Assigning an empty list removes every exclusion rect previously set on the view.
     */
    @JvmStatic
    fun resetSystemGestureExclusionRect(view: View?) {
        GLog.d(TAG, "resetSystemGestureExclusionRect")
        view?.systemGestureExclusionRects = ArrayList()
    }

    @JvmStatic
    fun setKeepScreenOn(window: Window?, enable: Boolean) {
        if (enable) {
            window?.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        } else {
            window?.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        }
    }

    /**
     * Left and right move inward by the correction and the bottom moves up, while the top is
     * unchanged, e.g. correction 10 turns (0, 0, 1080, 2000) into (10, 0, 1070, 1990).
     */
    @JvmStatic
    fun setSystemGestureExclusionRect(view: View, left: Int, top: Int, right: Int, bottom: Int) {
        // 限制区域左右及底部各自向内缩进 R.dimen.common_touch_edge_correction
        val touchEdgeCorrection =
            view.resources.getDimensionPixelSize(R.dimen.common_touch_edge_correction)
        gestureExclusionRect.set(
            left + touchEdgeCorrection,
            top,
            right - touchEdgeCorrection,
            bottom - touchEdgeCorrection,
        )
        GLog.d(TAG, "setSystemGestureExclusionRect, touchArea = $gestureExclusionRect ")
        view.systemGestureExclusionRects = listOf(Rect(gestureExclusionRect))
    }

    /**
     * Must run before the size fields and conversions hold real values; on S and above the flag
     * decides whether navigation-bar and cutout insets are subtracted, while the older path only
     * logs it.
     */
    @JvmStatic
    fun update(context: Context, notch: Boolean) {
        if (ApiLevelUtil.isAtLeastAndroidS()) {
            updateAboveA(context, notch)
        } else {
            updateLessA(context, notch)
        }
    }

    /**
     * If the window manager is null, only pixelDensity is updated and every size field keeps its
     * previous value.
     */
    private fun updateAboveA(context: Context, includeCutouts: Boolean) {
        val time = System.currentTimeMillis()
        pixelDensity = context.resources.displayMetrics.density
        // The WindowManager is taken from the context passed to each call and is not kept.
        val windowManager = context.getSystemService(WindowManager::class.java)
        windowManager?.let {
            val windowMetrics = it.currentWindowMetrics
            val rect = windowMetrics.bounds
            val windowInsets = windowMetrics.windowInsets
            // Insets are taken ignoring visibility, so a hidden navigation bar is still subtracted
            // when cutouts are excluded.
            val insets = windowInsets.getInsetsIgnoringVisibility(
                WindowInsets.Type.navigationBars() or WindowInsets.Type.displayCutout(),
            )
            val insetsWidth = insets.right + insets.left
            val insetsHeight = insets.top + insets.bottom

            // With includeCutouts false, bounds of 1080x2400 and insets of top 100 and bottom 60
            // give 1080x2240; with true, the raw bounds are kept.
            val size = Size(
                if (includeCutouts) {
                    rect.width()
                } else {
                    rect.width() - insetsWidth
                },
                if (includeCutouts) {
                    rect.height()
                } else {
                    rect.height() - insetsHeight
                },
            )
            screenWidth = size.width
            screenHeight = size.height
            displayScreenHeight = size.height
            // Sorts the two sides so displayScreenWidth is always the shorter one, e.g. 2240x1080
            // in landscape still gives width 1080 and height 2240.
            if (displayScreenHeight < size.width) {
                displayScreenWidth = displayScreenHeight
                displayScreenHeight = size.width
            } else {
                displayScreenWidth = size.width
            }

            // The maximum window bounds describe the whole display area regardless of the current
            // window, so the real-screen fields ignore split-screen or freeform sizes.
            val maximumRect = it.maximumWindowMetrics.bounds
            realScreenHeight = maximumRect.height()
            realScreenShortSide = maximumRect.width().coerceAtMost(realScreenHeight)
            realScreenLongSide = maximumRect.width().coerceAtLeast(realScreenHeight)
            GLog.d(TAG) {
                "update: includeCutouts=$includeCutouts, insets=$insets, bounds=$rect, size=$size, " +
                    "cost=${System.currentTimeMillis() - time}ms"
            }
        }
    }

    /**
     * Below S, app-area display metrics give the window size, so includeCutouts does not change
     * the result here.
     */
    private fun updateLessA(context: Context, includeCutouts: Boolean) {
        val time = System.currentTimeMillis()
        val outMetrics = DisplayMetrics()
        val windowService = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        windowService.defaultDisplay.getMetrics(outMetrics)
        pixelDensity = outMetrics.density
        screenWidth = outMetrics.widthPixels
        screenHeight = outMetrics.heightPixels

        // Same short/long sorting as updateAboveA, applied to the app-area metrics.
        displayScreenHeight = screenHeight
        if (displayScreenHeight < screenWidth) {
            displayScreenWidth = displayScreenHeight
            displayScreenHeight = screenWidth
        } else {
            displayScreenWidth = screenWidth
        }

        // Reuses the same DisplayMetrics object; the window values were already copied into
        // fields, so overwriting it with real metrics loses nothing.
        val maximumRect = outMetrics
        windowService.defaultDisplay.getRealMetrics(maximumRect)
        realScreenHeight = maximumRect.heightPixels
        realScreenShortSide = maximumRect.widthPixels.coerceAtMost(realScreenHeight)
        // Orders the real width and height into the short and long side so they stay the same
        // across rotation.
        realScreenLongSide = maximumRect.widthPixels.coerceAtLeast(maximumRect.heightPixels)

        GLog.d(TAG) {
            "update: includeCutouts=$includeCutouts, cost=${System.currentTimeMillis() - time}ms"
        }
    }
}
