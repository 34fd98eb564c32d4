/*
 * Controls one window's status and navigation bars. It shows and hides them, sets their colors and
 * light or dark icon appearance, reads their insets as pixel heights, and runs a delayed
 * navigation bar animation driven by an external animator. SystemBarController holds the bound
 * window and the log tag and forwards every interface call to the inner Impl. Impl reads both
 * fields on each call, so rebinding the window affects later calls only. Height and visibility
 * queries go through the top-level View and WindowInsetsCompat extensions below, which read the
 * root window insets and fall back to 0 or true when the window or its insets are not available.
 */
package com.oplus.gallery.foundation.ui.systembar

import android.app.Activity
import android.graphics.Color
import android.view.Window
import android.view.WindowInsetsController
import androidx.annotation.ColorInt
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsAnimationControlListenerCompat
import androidx.core.view.WindowInsetsAnimationControllerCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import com.oplus.gallery.addon.view.WindowManagerWrapper
import com.oplus.gallery.foundation.ui.UILog
import com.oplus.gallery.foundation.ui.animator.WindowInsetsAnimator
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.debug.GTrace
import android.view.View
import androidx.core.graphics.Insets
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat.Type
import com.oplus.gallery.foundation.ui.R
import com.oplus.gallery.standard_lib.util.os.ContextGetter

class SystemBarController(window: Window? = null) : ISystemBarController {

    /**
     * May stay null until bindWindowForSystemBarController is called; Impl then logs a warning and
     * returns its fallback value instead of failing.
     */
    private var window: Window? = window
    /**
     * Used by Impl's UILog calls, while its GLog calls use the fixed TAG;
     * setSystemBarControllerTag replaces it, so "A" and then "B" leave "SystemBarController.B".
     */
    private var tag = TAG

    /**
     * An inner class, so it shares this instance's window and tag rather than keeping copies.
     */
    private val impl: ISystemBarController = Impl()

    /**
     * Marks Int parameters that take a system bars behavior constant, as on setSystemBarBehavior
     * below.
     */
    @Retention(AnnotationRetention.RUNTIME)
    annotation class Behavior

    override fun animateNaviBar(animator: WindowInsetsAnimator?) {
        impl.animateNaviBar(animator)
    }

    /**
     * Only swaps the field, since Impl's own version does nothing; a navigation bar animation
     * already posted on the old decor view stays queued there.
     */
    override fun bindWindowForSystemBarController(window: Window?) {
        this.window = window
    }

    override fun bottomNaviBarHeight(ignoreHidden: Boolean) = impl.bottomNaviBarHeight(ignoreHidden)

    override fun getNaviBarColor(): Int = impl.getNaviBarColor()

    override fun getStatusBarAppearance(): Boolean = impl.getStatusBarAppearance()

    override fun getStatusBarColor(): Int = impl.getStatusBarColor()

    override fun getSystemBarBehavior(): Int = impl.getSystemBarBehavior()

    override fun hasVirtualKey() = impl.hasVirtualKey()

    override fun hideNaviBar() {
        impl.hideNaviBar()
    }

    override fun hideStatusBar() {
        impl.hideStatusBar()
    }

    override fun horizontalNaviBarHeight(ignoreHidden: Boolean): Int = impl.horizontalNaviBarHeight(ignoreHidden)

    override fun isNaviBarVisible() = impl.isNaviBarVisible()

    override fun isStatusBarVisible(): Boolean = impl.isStatusBarVisible()

    override fun leftNaviBarHeight(ignoreHidden: Boolean) = impl.leftNaviBarHeight(ignoreHidden)

    override fun naviBarHeight(ignoreHidden: Boolean) = impl.naviBarHeight(ignoreHidden)

    override fun rightNaviBarHeight(ignoreHidden: Boolean) = impl.rightNaviBarHeight(ignoreHidden)

    override fun setImmersiveSystemBar() {
        impl.setImmersiveSystemBar()
    }

    override fun setNaviBarAppearance(isLight: Boolean) {
        impl.setNaviBarAppearance(isLight)
    }

    override fun setNaviBarColor(@ColorInt color: Int) {
        impl.setNaviBarColor(color)
    }

    override fun setStatusBarAppearance(isLight: Boolean) {
        impl.setStatusBarAppearance(isLight)
    }

    override fun setStatusBarColor(@ColorInt color: Int) {
        impl.setStatusBarColor(color)
    }

    override fun setSystemBarBehavior(@Behavior behavior: Int) {
        impl.setSystemBarBehavior(behavior)
    }

    /**
     * Handled here and not forwarded, because Impl reads this tag field directly.
     */
    override fun setSystemBarControllerTag(tag: String) {
        this.tag = "$TAG.$tag"
    }

    override fun showNaviBar() {
        impl.showNaviBar()
    }

    override fun showStatusBar() {
        impl.showStatusBar()
    }

    override fun statusBarHeight(ignoreHidden: Boolean) = impl.statusBarHeight(ignoreHidden)

    private inner class Impl : ISystemBarController {

        // The last runnable posted by animateNaviBar, kept so the next call can remove it first;
        // at most one is expected to be waiting per controller.
        private var pendingNaviBarRunnable: Runnable? = null

        override fun animateNaviBar(animator: WindowInsetsAnimator?) {
            warningWindowIsNull(window, "animateNaviBar")
            window?.apply {
                // In multi-window mode the bars are left alone, so the animator is never started.
                if ((context as? Activity)?.isInMultiWindowMode == true) {
                    UILog.d(tag, "animateNaviBar. isInMultiWindowMode, skip")
                    return
                }
                val insetsController = WindowCompat.getInsetsController(this, decorView)
                if (animator == null) {
                    return
                }

                GLog.d(TAG, "[animateNaviBar] showNaviBar == ${animator.isShown}")
                GLog.d(TAG, "[showOrHideNaviBar] visible=${isNaviBarVisible()}")
                // The runnable checks the bar's visibility when it runs, 200 ms later, not now, so
                // a change in between can still cancel the animation.
                val runnable = WindowInsetsAnimationRunnable(insetsController, animator)
                // Removes the earlier pending runnable before posting, so two calls within 200 ms
                // start only the later animation.
                pendingNaviBarRunnable?.let { window?.decorView?.removeCallbacks(it) }
                pendingNaviBarRunnable = runnable
                window?.decorView?.postDelayed(runnable, 200)
            }
        }

        override fun bottomNaviBarHeight(ignoreHidden: Boolean): Int {
            warningWindowIsNull(window, "bottomNaviBarHeight")
            // Returns 0 when there is no window or no root insets yet.
            return window?.decorView?.bottomNaviBarHeight(ignoreHidden) ?: 0
        }

        override fun getNaviBarColor(): Int {
            warningWindowIsNull(window, "getNaviBarColor")
            return window?.navigationBarColor ?: 0
        }

        override fun getStatusBarAppearance(): Boolean {
            warningWindowIsNull(window, "setStatusBarAppearance")
            // Reports light status bar icons (true) when the window or its insets controller is
            // missing.
            return window?.let { w ->
                WindowCompat.getInsetsController(w, w.decorView)?.isAppearanceLightStatusBars ?: true
            } ?: true
        }

        override fun getStatusBarColor(): Int {
            warningWindowIsNull(window, "getStatusBarColor")
            return window?.statusBarColor ?: 0
        }

        override fun getSystemBarBehavior(): Int {
            warningWindowIsNull(window, "getSystemBarBehavior")
            // Falls back to 0 when no window is bound.
            return window?.let { w ->
                WindowCompat.getInsetsController(w, w.decorView)?.systemBarsBehavior
            } ?: 0
        }

        override fun hasVirtualKey(): Boolean {
            warningWindowIsNull(window, "hasVirtualKey")
            // False when unbound; see View.hasVirtualKey for the size test.
            return window?.decorView?.hasVirtualKey() ?: false
        }

        override fun hideNaviBar() {
            warningWindowIsNull(window, "hideNaviBar")
            window?.apply {
                // The hide is skipped in multi-window mode; showNaviBar has no such check.
                if ((context as? Activity)?.isInMultiWindowMode == true) {
                    UILog.d(tag, "hideNaviBar. isInMultiWindowMode, skip")
                    return
                }

                UILog.d(tag, "hideNaviBar. ")

                WindowCompat.getInsetsController(this, decorView)?.apply {
                    hide(WindowInsetsCompat.Type.navigationBars())
                    // Set after hiding, so a swipe from the edge can bring the hidden bar back.
                    systemBarsBehavior = WindowInsetsController.BEHAVIOR_SHOW_BARS_BY_SWIPE
                }
            }
        }

        override fun hideStatusBar() {
            warningWindowIsNull(window, "hideStatusBar")
            window?.apply {
                if ((context as? Activity)?.isInMultiWindowMode == true) {
                    UILog.d(tag, "hideStatusBar. isInMultiWindowMode, skip")
                    return
                }
                UILog.d(tag, "hideStatusBar. ")
                WindowCompat.getInsetsController(this, decorView)?.apply {
                    // Leaves the behavior unchanged, so whatever setSystemBarBehavior last applied
                    // decides how the status bar returns.
                    hide(WindowInsetsCompat.Type.statusBars())
                }
            }
        }

        override fun horizontalNaviBarHeight(ignoreHidden: Boolean): Int {
            warningWindowIsNull(window, "rightNaviBarHeight")
            return window?.let {
                it.decorView
                // Sum of both side insets; a 126 px bar on the right gives 0 + 126 = 126. Each
                // call logs its own null-window warning.
                leftNaviBarHeight(ignoreHidden) + rightNaviBarHeight(ignoreHidden)
            } ?: 0
        }

        override fun isNaviBarVisible(): Boolean {
            warningWindowIsNull(window, "isNaviBarVisible")
            // Unknown state counts as visible (true) when the window or root insets are missing.
            return window?.decorView?.isNaviBarVisible ?: true
        }

        override fun isStatusBarVisible(): Boolean {
            warningWindowIsNull(window, "isStatusBarVisible")
            return window?.decorView?.isStatusBarVisible ?: true
        }

        override fun leftNaviBarHeight(ignoreHidden: Boolean): Int {
            warningWindowIsNull(window, "leftNaviBarHeight")
            return window?.decorView?.leftNaviBarHeight(ignoreHidden) ?: 0
        }

        override fun naviBarHeight(ignoreHidden: Boolean): Int {
            warningWindowIsNull(window, "naviBarHeight")
            return window?.decorView?.naviBarHeight(ignoreHidden) ?: 0
        }

        override fun rightNaviBarHeight(ignoreHidden: Boolean): Int {
            warningWindowIsNull(window, "rightNaviBarHeight")
            return window?.decorView?.rightNaviBarHeight(ignoreHidden) ?: 0
        }

        // Lets content draw under the bars by turning off decor fitting, clears the status bar
        // color, and makes hidden bars return on swipe.
        override fun setImmersiveSystemBar() {
            warningWindowIsNull(window, "setImmersiveSystemBar")
            window?.apply {
                WindowCompat.setDecorFitsSystemWindows(this, false)
                // Inside apply the Window is the innermost receiver, so this resolves to
                // Window.setStatusBarColor and not Impl's version.
                setStatusBarColor(Color.TRANSPARENT)
                setSystemBarBehavior(WindowInsetsController.BEHAVIOR_SHOW_BARS_BY_SWIPE)
            }
        }

        override fun setNaviBarAppearance(isLight: Boolean) {
            warningWindowIsNull(window, "setNaviBarAppearance")
            window?.let { w ->
                WindowCompat.getInsetsController(w, w.decorView)?.apply {
                    // Writes and logs only on a real change, so repeated calls with the same value
                    // do nothing.
                    if (isAppearanceLightNavigationBars != isLight) {
                        UILog.d(tag, "setNaviBarAppearance: isLight=$isLight")
                        isAppearanceLightNavigationBars = isLight
                    }
                }
            }
        }

        override fun setNaviBarColor(@ColorInt color: Int) {
            // Returns early when the color is already set; with no window the current color reads
            // as 0, so passing transparent returns silently.
            if (getNaviBarColor() == color) {
                return
            }

            warningWindowIsNull(window, "setNaviBarColor")
            window?.apply {
                navigationBarColor = color
                // The system contrast scrim stays on for any non-transparent color, for example
                // 0x80000000, and turns off only for fully transparent.
                isNavigationBarContrastEnforced = color != Color.TRANSPARENT
            }
        }

        override fun setStatusBarAppearance(isLight: Boolean) {
            warningWindowIsNull(window, "setStatusBarAppearance")
            window?.apply {
                WindowCompat.getInsetsController(this, decorView)?.apply {
                    if (isAppearanceLightStatusBars != isLight) {
                        UILog.d(tag, "setStatusBarAppearance: isLight=$isLight")
                        isAppearanceLightStatusBars = isLight
                    }
                }
            }
        }

        // Unlike setNaviBarColor there is no early return, so the window is written on every call.
        override fun setStatusBarColor(@ColorInt color: Int) {
            warningWindowIsNull(window, "setStatusBarColor")
            window?.apply {
                statusBarColor = color
                isStatusBarContrastEnforced = color != Color.TRANSPARENT
            }
        }

        override fun setSystemBarBehavior(behavior: Int) {
            warningWindowIsNull(window, "setSystemBarBehavior")
            window?.apply {
                // The trace section wraps only the decorView access, so a trace shows how long
                // getting the decor view takes.
                GTrace.traceBegin("getDecorView")
                val decorView = this.decorView
                GTrace.traceEnd()
                WindowCompat.getInsetsController(this, decorView)?.systemBarsBehavior = behavior
            }
        }

        override fun showNaviBar() {
            warningWindowIsNull(window, "showNaviBar")
            window?.apply {
                UILog.d(tag, "showNaviBar. ")
                WindowCompat.getInsetsController(this, decorView)?.apply {
                    // No multi-window check here, so showing runs in every window mode.
                    show(WindowInsetsCompat.Type.navigationBars())
                }
            }
        }

        override fun showStatusBar() {
            warningWindowIsNull(window, "showStatusBar")
            window?.apply {
                UILog.d(tag, "showStatusBar. ")
                WindowCompat.getInsetsController(this, decorView)?.apply {
                    show(WindowInsetsCompat.Type.statusBars())
                }
            }
        }

        // Uses the platform insets controller of the window, not the compat one.
        private fun setNaviBarAnimationType(isAnimation: Boolean) {
            // Switched on just before the insets animation starts and off when it finishes or is
            // cancelled; unlike public methods it logs nothing when the window is null.
            window?.apply {
                WindowManagerWrapper.setNaviBarAnimationType(context, insetsController, isAnimation)
            }
        }

        // Posted by animateNaviBar; hands the navigation bar insets animation controller to the
        // WindowInsetsAnimator, which then drives the motion itself.
        private inner class WindowInsetsAnimationRunnable(
            private val windowInsetsControllerCompat: WindowInsetsControllerCompat,
            private val windowInsetsAnimator: WindowInsetsAnimator
        ) : Runnable {
            override fun run() {
                // If the bar is already in the target state, for example shown while the animator
                // wants shown, nothing runs and the animation type is not switched.
                if (isNaviBarVisible() == windowInsetsAnimator.isShown) {
                    GLog.w(TAG) { "[run] visibility of navigation bar not change , skip anim , is visible ${windowInsetsAnimator.isShown}" }
                    return
                }
                setNaviBarAnimationType(true)
                // Zero duration, no interpolator and no cancellation signal: the controller is
                // only borrowed, and the animator sets the progress.
                windowInsetsControllerCompat.controlWindowInsetsAnimation(WindowInsetsCompat.Type.navigationBars(), 0L, null, null, object : WindowInsetsAnimationControlListenerCompat {
                    override fun onReady(controller: WindowInsetsAnimationControllerCompat, types: Int) {
                        GLog.d(TAG, "[WindowInsetsAnimationRunnable] onReady ")
                        // The controller must be assigned before start() so the animator has
                        // something to move.
                        windowInsetsAnimator.controller = controller
                        windowInsetsAnimator.start()
                    }

                    override fun onFinished(controller: WindowInsetsAnimationControllerCompat) {
                        GLog.d(TAG, "[WindowInsetsAnimationRunnable] onFinished visible=$${isNaviBarVisible()}")
                        // Cleared so the animator does not keep a finished controller, then the
                        // animation type is switched back off.
                        windowInsetsAnimator.controller = null
                        setNaviBarAnimationType(false)
                    }

                    override fun onCancelled(controller: WindowInsetsAnimationControllerCompat?) {
                        GLog.d(TAG, "[WindowInsetsAnimationRunnable] onCancelled=$${isNaviBarVisible()}")
                        // Stops the animator first, then releases the controller and resets the
                        // animation type as in onFinished.
                        windowInsetsAnimator.cancel()
                        windowInsetsAnimator.controller = null
                        setNaviBarAnimationType(false)
                    }
                })
            }
        }

        // Empty because the outer class stores the window and this class reads it from there.
        override fun bindWindowForSystemBarController(window: Window?) {
        }

        // Empty because the outer class keeps the tag.
        override fun setSystemBarControllerTag(tag: String) {
        }

        override fun statusBarHeight(ignoreHidden: Boolean): Int {
            warningWindowIsNull(window, "statusBarHeight")
            val statusBarHeight = window?.decorView?.statusBarHeight(ignoreHidden) ?: 0
            // Zero insets in multi-window mode fall back to the system dimension; for example, 0
            // from insets in split screen returns the resource height, while outside multi-window
            // 0 is returned.
            if (statusBarHeight <= 0) {
                window?.apply {
                    if ((context as? Activity)?.isInMultiWindowMode == true) {
                        return getStatusBarHeightFromResource()
                    }
                }
            }
            return statusBarHeight
        }
    }

    companion object {
        const val TAG = "SystemBarController"
    }
}

/**
 * Logs only when the root insets are missing, adding whether the root view is attached so the log
 * shows whether the view simply is not in a window yet.
 */
internal fun logMissingRootInsets(view: View, methodName: String) {
    if (ViewCompat.getRootWindowInsets(view) == null) {
        val rootViewAttached = view.rootView.isAttachedToWindow
        UILog.w("SystemBarController", "$methodName. rootWindowInsets is null, rootViewAttached=$rootViewAttached")
    }
}

/**
 * Takes the top edge of the status bar insets; with ignoringVisibility true the height is reported
 * even while the bar is hidden.
 */
internal fun View.statusBarHeight(ignoringVisibility: Boolean): Int {
    logMissingRootInsets(this, "statusBarHeight")
    val insets = ViewCompat.getRootWindowInsets(rootView) ?: return 0
    val statusBarInsets = if (ignoringVisibility) {
        insets.getInsetsIgnoringVisibility(Type.statusBars())
    } else {
        insets.getInsets(Type.statusBars())
    }
    return statusBarInsets.top
}

/**
 * Logs the receiver's class name, which is Impl when called from SystemBarController.
 */
internal fun ISystemBarController.warningWindowIsNull(window: Window?, methodName: String) {
    if (window == null) {
        UILog.w("SystemBarController", "$methodName. class:${javaClass.simpleName}. window is null.")
    }
}

/**
 * 非OnApplyWindowInsets时，获取View.rootWindowInsets，并进行距离计算
 *
 */
val View.isStatusBarVisible: Boolean
    get() {
        logMissingRootInsets(this, "isStatusBarVisible")
        // Counts as visible when no root insets are available.
        return ViewCompat.getRootWindowInsets(rootView)?.isStatusBarVisible ?: true
    }

val View.isNaviBarVisible: Boolean
    get() {
        logMissingRootInsets(this, "isNaviBarVisible")
        return ViewCompat.getRootWindowInsets(rootView)?.isNaviBarVisible ?: true
    }

/**
 * Defaults to ignoring visibility, so a hidden bar still reports its height unless false is
 * passed.
 */
fun View.bottomNaviBarHeight(ignoringVisibility: Boolean = true): Int {
    logMissingRootInsets(this, "bottomNaviBarHeight")
    return ViewCompat.getRootWindowInsets(rootView)?.bottomNaviBarHeight(ignoringVisibility) ?: 0
}

fun View.leftNaviBarHeight(ignoringVisibility: Boolean = true): Int {
    logMissingRootInsets(this, "leftNaviBarHeight")
    return ViewCompat.getRootWindowInsets(rootView)?.leftNaviBarHeight(ignoringVisibility) ?: 0
}

fun View.rightNaviBarHeight(ignoringVisibility: Boolean = true): Int {
    logMissingRootInsets(this, "rightNaviBarHeight")
    return ViewCompat.getRootWindowInsets(rootView)?.rightNaviBarHeight(ignoringVisibility) ?: 0
}

fun View.naviBarHeight(ignoringVisibility: Boolean = true): Int {
    logMissingRootInsets(this, "naviBarHeight")
    return ViewCompat.getRootWindowInsets(rootView)?.naviBarHeight(ignoringVisibility) ?: 0
}

/**
 * 判断是否有虚拟键
 */
fun View.hasVirtualKey(): Boolean {
    logMissingRootInsets(this, "hasVirtualKey")
    val resources = context?.applicationContext?.resources ?: return false
    // Uses the largest navigation bar edge, ignoring visibility; missing resources or insets mean
    // no virtual key.
    val bottomInsets = ViewCompat.getRootWindowInsets(rootView)?.naviBarHeight() ?: return false
    val virtualKeyHeight = resources.getDimensionPixelSize(R.dimen.min_virtual_key_height)
    // With a threshold of 40 px, for example, a 126 px button bar returns true and a 24 px gesture
    // strip returns false.
    return bottomInsets >= virtualKeyHeight
}

val WindowInsetsCompat.isStatusBarVisible: Boolean
    get() = isVisible(Type.statusBars())

val WindowInsetsCompat.isNaviBarVisible: Boolean
    get() = isVisible(Type.navigationBars())

/**
 * 非OnApplyWindowInsets时，传入某个时机获得的rootWindowsInsetsCompat，并进行距离计算
 *
 */
fun WindowInsetsCompat.naviBarInsets(ignoringVisibility: Boolean = true): Insets {
    return if (ignoringVisibility) {
        // The size the bar takes when shown, even if it is hidden now.
        getInsetsIgnoringVisibility(Type.navigationBars())
    } else {
        // Only the current insets, so a hidden bar gives all zeros.
        getInsets(Type.navigationBars())
    }
}

fun WindowInsetsCompat.bottomNaviBarHeight(ignoringVisibility: Boolean = true): Int {
    return naviBarInsets(ignoringVisibility).bottom
}

fun WindowInsetsCompat.leftNaviBarHeight(ignoringVisibility: Boolean = true): Int {
    return naviBarInsets(ignoringVisibility).left
}

fun WindowInsetsCompat.rightNaviBarHeight(ignoringVisibility: Boolean = true): Int {
    return naviBarInsets(ignoringVisibility).right
}

/**
 * The largest edge works wherever the bar sits: insets (0, 0, 126, 0) give 126, a bottom-only 84
 * gives 84.
 */
fun WindowInsetsCompat.naviBarHeight(ignoringVisibility: Boolean = true): Int {
    return naviBarInsets(ignoringVisibility).run {
        maxOf(left, top, right, bottom)
    }
}

fun rootWindowInsets(view: View?): WindowInsetsCompat? {
    // Null view yields null rather than a default.
    return view?.let { ViewCompat.getRootWindowInsets(it) }
}

fun View?.doOnSystemBarChanged(
    onApply: ((view: View, insets: WindowInsetsCompat) -> Unit)? = null
) {
    // A null receiver installs nothing.
    if (this == null) {
        return
    }
    // Replaces any listener already set on this view; with onApply null the listener does nothing.
    ViewCompat.setOnApplyWindowInsetsListener(this) { view, insets ->
        onApply?.invoke(view, insets)
        // Returned unchanged, so the insets are not consumed here.
        insets
    }
}

fun getStatusBarHeightFromResource(): Int {
    ContextGetter.context?.run {
        // Looked up by name in the framework package; getIdentifier returns 0 when the name is not
        // found.
        val resourceId = applicationContext.resources.getIdentifier("status_bar_height", "dimen", "android")
        if (resourceId > 0) {
            return applicationContext.resources.getDimensionPixelSize(resourceId)
        }
    }
    // Also 0 when no context has been stored in ContextGetter.
    return 0
}
