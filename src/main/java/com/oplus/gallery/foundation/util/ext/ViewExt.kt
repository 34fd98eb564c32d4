/*
 * Extension functions on View and TextureView for geometry and layout tasks. They measure the
 * on-screen rectangle, test whether a touch falls outside the view plus a slop margin, read RTL
 * direction, enable or disable a whole view subtree, and update LinearLayout weight or margins.
 * The weight and margin helpers change the existing layout params in place and reassign them to
 * the view only when a value actually changed, so calls with unchanged values skip the
 * reassignment. The functions share no state and can be called in any order.
 */
package com.oplus.gallery.foundation.util.ext

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.graphics.Rect
import android.view.AttachedSurfaceControl
import android.view.MotionEvent
import android.view.TextureView
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.annotation.Px

import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.graphic.BitmapUtils
import com.oplus.gallery.foundation.util.version.ApiLevelUtil
import com.oplus.gallery.standard_lib.app.AppConstants

/**
 * 获取可视区域的rect
 */
fun View.getGlobalRect(ignoreCover: Boolean = false): Rect {
    val globalVisibleRect = Rect()
    this.getGlobalVisibleRect(globalVisibleRect)

    if (ignoreCover) {
        return globalVisibleRect
    }
    // Both differences are negative when part of the view is clipped. For example, a 200px-tall
    // view that shows only 150px gives dy = -50.
    val dy = globalVisibleRect.height() - this.height
    val dx = globalVisibleRect.width() - this.width
    GLog.d("ViewExt", "getCoverGlobalVisibleRect:d=$dx:$dy,$globalVisibleRect")

    // If the visible part begins at global top 0, the clipped part is treated as lying above, so
    // top moves up by |dy|; otherwise bottom grows by |dy|. For example, top 0, bottom 150 and dy
    // -50 give top -50, which restores the full 200px height.
    if (dy < 0) {
        if (globalVisibleRect.top == 0) {
            globalVisibleRect.top += dy
        } else {
            globalVisibleRect.bottom -= dy
        }
    }

    // Same correction horizontally, with left == 0 deciding which side is extended.
    if (dx < 0) {
        if (globalVisibleRect.left == 0) {
            globalVisibleRect.left += dx
        } else {
            globalVisibleRect.right -= dx
        }
    }
    return globalVisibleRect
}

@SuppressLint("NewApi")
fun View.getRootSurfaceControlIfPossible(): AttachedSurfaceControl? {
    // rootSurfaceControl is only used from Android S; older versions get null.
    return if (ApiLevelUtil.isAtLeastAndroidS()) rootSurfaceControl else null
}

fun View.isOutOfBounds(event: MotionEvent): Boolean {
    val x = event.x.toInt()
    val y = event.y.toInt()
    // Event coordinates are relative to this view, and the window touch slop widens every side.
    // For example, slop 16 on a 100px-wide view accepts x from -16 to 116.
    val touchSlop = ViewConfiguration.get(context).scaledWindowTouchSlop
    return (x < -touchSlop) ||
        (y < -touchSlop) ||
        (x > (this.width) + touchSlop) ||
        (y > (this.height) + touchSlop)
}

/**
 * 判断View的LayoutDirection是否为RTL
 *
 * @return true 为RTL  false LTR
 */
fun View.isRtl(): Boolean {
    return layoutDirection == View.LAYOUT_DIRECTION_RTL
}

fun View.setRecursionEnable(enable: Boolean) {
    // Sets this view first, then recurses depth-first into every child when the view is a
    // ViewGroup.
    this.isEnabled = enable
    val group = this as? ViewGroup
    group?.let {
        val size = group.childCount
        for (i in 0 until size) {
            group.getChildAt(i).setRecursionEnable(enable)
        }
    }
}

fun View.setWeight(weight: Float) {
    this.layoutParams?.apply {
        // Only LinearLayout params carry a weight; other param types or an unchanged weight reach
        // the log branch, and nothing is reassigned.
        val layoutParams = this as? LinearLayout.LayoutParams
        var isParamsChanged = false
        layoutParams?.let {
            if (it.weight != weight) {
                it.weight = weight
                isParamsChanged = true
            }
        }

        if (isParamsChanged) {
            // Reassigning the params is the step that applies the new weight to the view.
            this@setWeight.layoutParams = layoutParams
        } else {
            GLog.d("ViewExt", "setWeight,update Weight fail,${layoutParams},$weight")
        }
    }
}

/**
 * 使用该方法能够减少layoutParams的赋值
 */
fun View.updateMargin(
    @Px left: Int = -1,
    @Px top: Int = -1,
    @Px right: Int = -1,
    @Px bottom: Int = -1
) {
    (layoutParams as? ViewGroup.MarginLayoutParams)?.let {
        var isParamsChanged = false
        // -1 means leave this side as it is, so -1 itself can never be set as a margin. Views
        // whose params are not MarginLayoutParams are left untouched.
        if (left != -1 && left != it.leftMargin) {
            it.leftMargin = left
            isParamsChanged = true
        }

        if (top != -1 && top != it.topMargin) {
            it.topMargin = top
            isParamsChanged = true
        }

        if (right != -1 && right != it.rightMargin) {
            it.rightMargin = right
            isParamsChanged = true
        }

        if (bottom != -1 && bottom != it.bottomMargin) {
            it.bottomMargin = bottom
            isParamsChanged = true
        }

        if (isParamsChanged) {
            layoutParams = it
        }
    }
}

/**
 * 使用该方法能够减少layoutParams的赋值
 * 当且仅当任意一个margin发生更改、才会触发[View.setLayoutParams]方法
 */
fun View.updateMarginRelative(
    @Px start: Int = -1,
    @Px top: Int = -1,
    @Px end: Int = -1,
    @Px bottom: Int = -1
): Boolean {
    (layoutParams as? ViewGroup.MarginLayoutParams)?.let {
        var isParamsChanged = false
        // Start and end are direction-relative margins, so in RTL they map to the right and left
        // sides.
        if (start != -1 && start != it.marginStart) {
            it.marginStart = start
            isParamsChanged = true
        }

        if (top != -1 && top != it.topMargin) {
            it.topMargin = top
            isParamsChanged = true
        }

        if (end != -1 && end != it.marginEnd) {
            it.marginEnd = end
            isParamsChanged = true
        }

        if (bottom != -1 && bottom != it.bottomMargin) {
            it.bottomMargin = bottom
            isParamsChanged = true
        }

        if (isParamsChanged) {
            layoutParams = it
        }

        return isParamsChanged
    }

    // Reached only when the params are not MarginLayoutParams.
    return false
}

/**
 * Extract certain area's bitmap, rotate it to the right view.
 */
fun TextureView.extractBitmap(
    width: Int,
    height: Int
): Bitmap {
    // The rotation is truncated to whole degrees. When isVertical reports it as vertical, width
    // and height are swapped before capture, and the bitmap is then rotated by the same degree.
    val degree = rotation.toInt()
    val isVertical = AppConstants.Degree.isVertical(degree)
    val correctWidth = if (isVertical) height else width
    val correctHeight = if (isVertical) width else height
    val bitmap = getBitmap(correctWidth, correctHeight)
    val rotatedBitmap = BitmapUtils.rotateBitmap(bitmap, degree, true)
    return rotatedBitmap
}
