/*
 * Supplies the debug message that OliveView logs when a COVER_TO_VIDEO transition reverses into
 * VIDEO_TO_COVER.
 */
package com.oplus.gallery.olivesdk.view

internal object CoverToVideoFadeLog : () -> String {

    override fun invoke(): String = "handle: 处理视频到封面过渡COVER_TO_VIDEO->VIDEO_TO_COVER"

}
