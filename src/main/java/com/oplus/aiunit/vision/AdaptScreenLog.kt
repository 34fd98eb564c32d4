/*
 * Builds a screen-adaptation log line on demand. It reads the compare component's bottom margin
 * only when invoke runs, so the value is the one current at logging time.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.photo_page.ui.section.brighten.BrightenCompareComponent

internal class AdaptScreenLog(
    private val marginStart: Int,
    private val component: BrightenCompareComponent,
    private val extBottomPadding: Int
) : () -> String? {
    override fun invoke(): String? =
        newLogBuilder("adaptScreen, start:").append(marginStart)
            .append(", defaultBottomMargin:").append(component.getCompareBottomMargin())
            .append(", extBottomPadding:").append(extBottomPadding).toString()
}
