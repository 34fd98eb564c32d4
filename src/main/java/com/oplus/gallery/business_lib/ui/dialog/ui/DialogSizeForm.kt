package com.oplus.gallery.business_lib.ui.dialog.ui

import com.oplus.gallery.foundation.uikit.responsiveui.AppUiResponder
import com.oplus.gallery.foundation.util.display.ScreenUtils

/**
 * Dialog's size form.
 */
enum class DialogSizeForm {
    /**
     * Window width is below the medium screen width.
     */
    SMALL_SCREEN,

    /**
     * Medium window width with a low window height.
     */
    MEDIUM_SCREEN_NARROW,

    /**
     * Medium window width with a high enough window height.
     */
    MEDIUM_SCREEN_BROAD,

    /**
     * Window width reaches the expanded screen width.
     */
    EXPANDED_SCREEN;

    companion object {
        private const val MEDIUM_SCREEN_MIN_WIDTH = 600
        private const val EXPANDED_SCREEN_MIN_WIDTH = 840
        private const val BOARD_SCREEN_MIN_HEIGHT = 480
        fun AppUiResponder.AppUiConfig.dialogSizeForm(): DialogSizeForm {
            // Window sizes are converted to dp before being compared with the dp thresholds below.
            // The toInt() call drops any fraction first.
            val screenWidthDp = windowWidth.current.toInt().let(ScreenUtils::getToDp)
            val screenHeightDp = windowHeight.current.toInt().let(ScreenUtils::getToDp)

            // The order of checks matters. Height only decides the form for medium widths of 600
            // to 839 dp. For example, 700x400 dp gives MEDIUM_SCREEN_NARROW, while 900x400 dp
            // gives EXPANDED_SCREEN.
            return when {
                screenWidthDp < MEDIUM_SCREEN_MIN_WIDTH -> SMALL_SCREEN
                screenWidthDp >= EXPANDED_SCREEN_MIN_WIDTH -> EXPANDED_SCREEN
                screenHeightDp < BOARD_SCREEN_MIN_HEIGHT -> MEDIUM_SCREEN_NARROW
                else -> MEDIUM_SCREEN_BROAD
            }
        }
    }
}
