package com.oplus.aiunit.vision

import com.oplus.gallery.foundation.util.display.ScreenUtils

class UpdateInfoLessThanSLog(
    private val isFloatingWindowMode: Boolean,
    private val startTime: Long
) : () -> String? {
    override fun invoke(): String {
        // Screen values come from ScreenUtils at invoke time, so they reflect the moment of
        // logging, not construction.
        val builder = LogMessageBuilder.newLogBuilder("updateInfoLessThanAndroidS, isFloatingWindowMode = ")
            .append(this.isFloatingWindowMode)
            .append(", pixelDensity = ")
            .append(ScreenUtils.pixelDensity)
            .append(", displayScreenWidth: ")
            .append(ScreenUtils.displayScreenWidth)
            .append(", displayScreenHeight: ")
            .append(ScreenUtils.displayScreenHeight)
            .append(", realScreenWidth: ")
            // ScreenUtils keeps no real width; the short and long sides are the real width and
            // height in some order, so their sum less the real height is the real width.
            .append(ScreenUtils.realScreenShortSide + ScreenUtils.realScreenLongSide - ScreenUtils.realScreenHeight)
            .append(", realScreenHeight: ")
            .append(ScreenUtils.realScreenHeight)
            .append(", cost time = ")
        // Cost is measured from startTime at invoke time, with " ms" passed as the unit suffix.
        return VisionUtils.appendTimeDifference(
            System.currentTimeMillis(),
            this.startTime,
            builder,
            " ms"
        )
    }
}
