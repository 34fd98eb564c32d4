/*
 * Supplies the debug message that OliveView logs for the direct VIDEO to COVER switch.
 */
package com.oplus.gallery.olivesdk.view

internal object VideoDisappearLog : () -> String {

    override fun invoke(): String = "handle: 调用封面显示视频消失VIDEO->COVER"

}
