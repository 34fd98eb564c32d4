/*
 * Supplies the debug message that OliveView logs for the direct VIDEO_TO_COVER to VIDEO switch.
 */
package com.oplus.gallery.olivesdk.view

internal object VideoToCoverHideVideoShowLog : () -> String {

    override fun invoke(): String = "handle: 调用封面隐藏视频显示VIDEO_TO_COVER->VIDEO"

}
