/*
 * Supplies the debug message that OliveView logs when COVER_TO_VIDEO ends in VIDEO.
 */
package com.oplus.gallery.olivesdk.view

internal object VideoShowLog : () -> String {

    override fun invoke(): String = "handle: 调用视频显示"

}
