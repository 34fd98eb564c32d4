/*
 * Supplies the debug message that OliveView logs when VIDEO_TO_COVER ends and the cover image is
 * shown.
 */
package com.oplus.gallery.olivesdk.view

internal object ImageShowLog : () -> String {

    override fun invoke(): String = "handle: 调用图片显示"

}
