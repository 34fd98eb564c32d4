/*
 * Log-message supplier for confirming exit from the watermark sub page.
 */
package com.oplus.aiunit.vision


object WatermarkExitSubPageLog : Function0<String?> {

    override fun invoke(): String? = "[exitSubPage] click confirm from watermark page, no need deal watermark."
}
