/*
 * Supplies the debug message that OliveView logs when VIDEO starts its animated return to the
 * cover.
 */
package com.oplus.gallery.olivesdk.view

internal object VideoToCoverFadeLog : () -> String {

    override fun invoke(): String = "handle: 处理视频到封面过渡"

}
