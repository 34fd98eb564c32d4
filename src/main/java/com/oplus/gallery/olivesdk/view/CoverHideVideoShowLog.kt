/*
 * Supplies the debug message that OliveView logs for the direct COVER to VIDEO switch.
 */
package com.oplus.gallery.olivesdk.view

internal object CoverHideVideoShowLog : () -> String {

    override fun invoke(): String = "handle: 调用封面隐藏视频显示COVER->VIDEO"

}
