/*
 * On each window-insets update, after the immersive base style has run, sets the activity's
 * content padding. Left and right come straight from the navigation-bar insets. Bottom uses the
 * navigation-bar inset only when the activity has a virtual key; otherwise it is 0. Top is one of
 * two dimension resources, chosen by whether FlexibleWindowManagerWrapper finds the current
 * configuration suitable.
 */
package com.oplus.gallery.basebiz.uikit.activity

import androidx.core.view.WindowInsetsCompat

import com.oplus.gallery.addon.view.FlexibleWindowManagerWrapper
import com.oplus.gallery.basebiz.R
import com.oplus.gallery.foundation.ui.systembar.ImmersiveActivitySystemBarStyle
import com.oplus.gallery.foundation.ui.systembar.naviBarInsets

/**
 * 配合[com.oplus.gallery.basebiz.uikit.activity.BaseActivity]使用.
 * 此样式在BaseActivity上新增了底部虚拟按键长度的额外底部padding。
 */
open class NaviPaddingActivitySystemBarStyle(override val activity: BaseActivity) :
    ImmersiveActivitySystemBarStyle(activity) {

    override fun onUpdate(windowInsets: WindowInsetsCompat) {
        super.onUpdate(windowInsets)

        windowInsets.naviBarInsets().apply {
            // For example, a bottom inset of 48 gives 48 with a virtual key and 0 without one.
            val bottomPadding: Int = if(activity.hasVirtualKey()) bottom else 0
            val topPadding: Int = activity.run {
                val configuration = window.decorView.resources.configuration
                // The configuration is read from the decor view's resources. A suitable
                // configuration gives common_content_padding_top; any other gives the not-flexible
                // value.
                if (FlexibleWindowManagerWrapper.isFlexibleActivitySuitable(configuration)) {
                    resources.getDimensionPixelSize(R.dimen.common_content_padding_top)
                }else resources.getDimensionPixelSize(R.dimen.common_content_not_flexible_padding_top)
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
