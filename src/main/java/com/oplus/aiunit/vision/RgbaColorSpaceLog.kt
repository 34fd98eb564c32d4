/*
 * Supplies a fixed log line noting that the image supports the rgba color space.
 */
package com.oplus.aiunit.vision

internal object RgbaColorSpaceLog : Function0<String> {
    override fun invoke(): String = "[initPaintView] this image support rgba color space"
}
