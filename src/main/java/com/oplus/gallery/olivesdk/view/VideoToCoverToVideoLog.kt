/*
 * Supplies the debug message that OliveView logs when a VIDEO_TO_COVER transition reverses into
 * COVER_TO_VIDEO.
 */
package com.oplus.gallery.olivesdk.view

internal object VideoToCoverToVideoLog : () -> String {

    override fun invoke(): String = "handle: 调用封面到视频过渡VIDEO_TO_COVER->COVER_TO_VIDEO"

}
