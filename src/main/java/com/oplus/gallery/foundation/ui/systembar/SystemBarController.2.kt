package com.oplus.gallery.foundation.ui.systembar

import android.view.View
import android.view.Window
import androidx.core.graphics.Insets
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsCompat.Type
import com.oplus.gallery.foundation.ui.R
import com.oplus.gallery.foundation.ui.UILog
import com.oplus.gallery.standard_lib.util.os.ContextGetter

/**
 * Only logs and never changes state. It records whether the root view is attached alongside the
 * missing insets.
 */
internal fun logMissingRootInsets(view: View, methodName: String) {
    if (ViewCompat.getRootWindowInsets(view) == null) {
        val rootViewAttached = view.rootView.isAttachedToWindow
        UILog.w("SystemBarController", "$methodName. rootWindowInsets is null, rootViewAttached=$rootViewAttached")
    }
}

internal fun View.statusBarHeight(ignoringVisibility: Boolean): Int {
    logMissingRootInsets(this, "statusBarHeight")
    // Returns 0 while the root view has no insets yet, so callers get a usable value instead of
    // null.
    val insets = ViewCompat.getRootWindowInsets(rootView) ?: return 0
    val statusBarInsets = if (ignoringVisibility) {
        insets.getInsetsIgnoringVisibility(Type.statusBars())
    } else {
        insets.getInsets(Type.statusBars())
    }
    return statusBarInsets.top
}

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
        // Defaults to visible when insets are unavailable, so layouts keep room for the bar until
        // real insets arrive.
        return ViewCompat.getRootWindowInsets(rootView)?.isStatusBarVisible ?: true
    }

val View.isNaviBarVisible: Boolean
    get() {
        logMissingRootInsets(this, "isNaviBarVisible")
        return ViewCompat.getRootWindowInsets(rootView)?.isNaviBarVisible ?: true
    }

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
    // Returns false when there is no context or no insets yet. The largest navigation inset on any
    // side is compared, so a side bar counts as well as a bottom one.
    val bottomInsets = ViewCompat.getRootWindowInsets(rootView)?.naviBarHeight() ?: return false
    val virtualKeyHeight = resources.getDimensionPixelSize(R.dimen.min_virtual_key_height)
    // With a threshold of 100 px, a 126 px inset counts as a virtual key bar and a 40 px gesture
    // strip does not.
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
    // When true, a hidden bar still reports its size. When false, a hidden bar reports 0.
    return if (ignoringVisibility) {
        getInsetsIgnoringVisibility(Type.navigationBars())
    } else {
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

fun WindowInsetsCompat.naviBarHeight(ignoringVisibility: Boolean = true): Int {
    return naviBarInsets(ignoringVisibility).run {
        // The bar lies on one edge, so the largest side is its thickness wherever it sits. For
        // example, insets of (0, 0, 0, 126) give 126 and (120, 0, 0, 0) give 120.
        maxOf(left, top, right, bottom)
    }
}

fun rootWindowInsets(view: View?): WindowInsetsCompat? {
    return view?.let { ViewCompat.getRootWindowInsets(it) }
}

fun View?.doOnSystemBarChanged(
    onApply: ((view: View, insets: WindowInsetsCompat) -> Unit)? = null
) {
    // A null view is a no-op.
    if (this == null) {
        return
    }
    // This replaces any listener set earlier on this view. The insets are returned unconsumed, so
    // they still reach the children.
    ViewCompat.setOnApplyWindowInsetsListener(this) { view, insets ->
        onApply?.invoke(view, insets)
        insets
    }
}

fun getStatusBarHeightFromResource(): Int {
    ContextGetter.context?.run {
        // Looks up the framework dimen by name. The result is 0 when there is no context or the id
        // is not found.
        val resourceId = applicationContext.resources.getIdentifier("status_bar_height", "dimen", "android")
        if (resourceId > 0) {
            return applicationContext.resources.getDimensionPixelSize(resourceId)
        }
    }
    return 0
}
