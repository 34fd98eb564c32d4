/*
 * Supplies the debug message that OliveView logs for the direct COVER_TO_VIDEO to COVER switch.
 */
package com.oplus.gallery.olivesdk.view

internal object CoverToCoverVideoLog : () -> String {

    override fun invoke(): String = "handle: 调用封面显示视频消失COVER_TO_VIDEO->COVER"

}
