/*
 * Supplies fixed log text, built only when invoked, for removing a frame and overlay watermark.
 */
package com.oplus.aiunit.vision

object WatermarkOverlayLogMessage : Function0<String> {
    override fun invoke(): String = "removeAiWatermarkMaster isFrameAndOverlayWatermark"
}
