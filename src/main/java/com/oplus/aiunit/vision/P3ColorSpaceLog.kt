/*
 * Fixed log text: the image being painted supports the p3 color space.
 */
package com.oplus.aiunit.vision

/**
 * P3色彩空间消息
 *
 */
object P3ColorSpaceLog : Function0<String> {
    override fun invoke() = "[initPaintView] this image support p3 color space"
}
