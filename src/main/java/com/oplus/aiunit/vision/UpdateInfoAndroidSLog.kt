/*
 * Builds, when invoked, a long diagnostic line for the Android S window-info update. It covers the
 * floating-window flag, each inset edge, the bounds edges with their derived height and width, and
 * the legacy width. It also includes the ScreenUtils density and screen sizes and the elapsed
 * time.
 */
package com.oplus.aiunit.vision

import android.graphics.Insets
import android.graphics.Rect
import android.util.Size
import com.oplus.gallery.foundation.util.display.ScreenUtils

class UpdateInfoAndroidSLog(
    private val isFloatingWindowMode: Boolean,
    private val insets: Insets,
    private val bounds: Rect,
    private val legacySize: Size,
    private val time: Long,
) : () -> String {

    /**
     * ScreenUtils values and the clock are read at call time, so the message reflects the moment
     * the log is built, not when this object was created.
     */
    override fun invoke(): String {
        // time is a start timestamp in milliseconds; cost time is now minus it, so starting at
        // 1000 and invoking at 1042 gives 42 ms.
        return StringBuilder()
            .append("updateInfoAndroidS,").append("isFloatingWindowMode = ").append(isFloatingWindowMode)
            .append(", ").append("insets.right = ").append(insets.right)
            .append(", ").append("insets.left = ").append(insets.left)
            .append(", ").append("insets.top = ").append(insets.top)
            .append(", ").append("insets.bottom = ").append(insets.bottom)
            .append(", ").append("bounds.right = ").append(bounds.right)
            .append(", ").append("bounds.left = ").append(bounds.left)
            .append(", ").append("bounds.top = ").append(bounds.top)
            .append(", ").append("bounds.bottom = ").append(bounds.bottom)
            .append(", ").append("bounds.height = ").append(bounds.height())
            .append(", ").append("bounds.width = ").append(bounds.width())
            .append(", ").append("legacySize.width = ").append(legacySize.width)
            .append(", ").append("pixelDensity = ").append(ScreenUtils.pixelDensity)
            .append(", ").append("displayScreenWidth = ").append(ScreenUtils.displayScreenWidth)
            .append(", ").append("displayScreenHeight = ").append(ScreenUtils.displayScreenHeight)
            .append(", ").append("realScreenHeight = ").append(ScreenUtils.realScreenHeight)
            .append(", ").append("cost time = ").append(System.currentTimeMillis() - time).append(" ms")
            .toString()
    }
}
