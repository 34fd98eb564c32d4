/*
 * Classifies the current window into a WindowSizeForm from its width and height in dp and its
 * multi-window flag.
 */
package com.oplus.gallery.business_lib.template.editor.ui

import com.oplus.gallery.foundation.uikit.responsiveui.AppUiResponder
import com.oplus.gallery.foundation.util.display.ScreenUtils.toDp

/**
 * 响应式UI下分辨率形态
 */
enum class WindowSizeForm {
    // 手机竖屏小分辨率
    STANDARD_PORTRAIT,

    // 手机窗口横屏小分辨率
    STANDARD_LANDSCAPE,

    // 平板3/4屏重组横屏分辨率
    TABLET_LANDSCAPE,

    // 多窗口分辨率
    MULTI_WINDOW,

    // 微窗口分辨率
    MICRO_SIZE,

    // 标准竖屏中
    STANDARD_PORTRAIT_MIDDLE;

    companion object {
        const val MICRO_WINDOW_SIZE = 400
        const val STANDARD_LANDSCAPE_WINDOW_WIDTH = 600
        const val STANDARD_LANDSCAPE_WINDOW_HEIGHT = 360
        private const val TABLET_LANDSCAPE_WINDOW_WIDTH = 840
        private const val STANDARD_PORTRAIT_MIDDLE_WINDOW_HEIGHT = 900

        /**
         * 获取窗口分辨率形态
         */
        fun getSizeForm(config: AppUiResponder.AppUiConfig): WindowSizeForm {
            val width = config.windowWidth.current.toDp
            val height = config.windowHeight.current.toDp
            // Checks run in order and the first match wins. A window under 400 dp on both sides is
            // MICRO_SIZE even in multi-window, and any other multi-window case is MULTI_WINDOW
            // whatever its size. For example, 700×1000 dp gives STANDARD_PORTRAIT_MIDDLE, 700×400
            // gives STANDARD_LANDSCAPE, 900×400 gives TABLET_LANDSCAPE and 500×900 gives
            // STANDARD_PORTRAIT.
            return when {
                // 微分辨率
                width < MICRO_WINDOW_SIZE && height < MICRO_WINDOW_SIZE -> MICRO_SIZE
                // 分屏分辨率
                config.isInMultiWindow.current -> MULTI_WINDOW
                // 平板3/4屏重组横屏
                width >= TABLET_LANDSCAPE_WINDOW_WIDTH -> TABLET_LANDSCAPE
                // 标准竖屏中
                width >= STANDARD_LANDSCAPE_WINDOW_WIDTH && height >= STANDARD_PORTRAIT_MIDDLE_WINDOW_HEIGHT -> STANDARD_PORTRAIT_MIDDLE
                // 手机窗口横屏
                width >= STANDARD_LANDSCAPE_WINDOW_WIDTH -> STANDARD_LANDSCAPE
                // 手机窗口竖屏小分辨率
                else -> STANDARD_PORTRAIT
            }
        }
    }
}
