/*
 * Supplies the debug message that OliveView logs when COVER starts its animated move to video.
 */
package com.oplus.gallery.olivesdk.view

internal object CoverToVideoLog : () -> String {

    override fun invoke(): String = "handle: 调用封面到视频过渡"

}
