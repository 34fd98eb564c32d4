/*
 * Padding style for BaseActivity, applied on every insets update after the immersive base style.
 * Left and right take the navigation-bar insets, and bottom takes that inset only when a virtual
 * key exists. Top is the status-bar height, except in floating-window mode below Android R, where
 * it is 0.
 */
package com.oplus.gallery.basebiz.uikit.activity

import androidx.core.view.WindowInsetsCompat

import com.oplus.gallery.foundation.ui.systembar.ImmersiveActivitySystemBarStyle
import com.oplus.gallery.foundation.ui.systembar.naviBarInsets
import com.oplus.gallery.foundation.util.version.ApiLevelUtil

/**
 * 配合[com.oplus.gallery.basebiz.uikit.activity.BaseActivity]使用.
 * 此样式在BaseActivity上新增了底部虚拟按键长度的额外底部padding。
 */
open class PaddingActivitySystemBarStyle(override val activity: BaseActivity) :
    ImmersiveActivitySystemBarStyle(activity) {

    override fun onUpdate(windowInsets: WindowInsetsCompat) {
        super.onUpdate(windowInsets)

        windowInsets.naviBarInsets().apply {
            val bottomPadding: Int = if(activity.hasVirtualKey()) bottom else 0
            // For example, a floating window on Android Q gets a top of 0, while on R or later it
            // gets the status-bar height.
            val topPadding: Int = if (activity.isFloatingWindowMode() && !ApiLevelUtil.isAtLeastAndroidR()) {
                0
            } else {
                activity.statusBarHeight()
            }
            activity.setContentPadding(
                left = left,
                top = topPadding,
                right = right,
                bottom = bottomPadding
            )
        }
    }
}
