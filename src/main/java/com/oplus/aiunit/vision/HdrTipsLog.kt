package com.oplus.aiunit.vision

/**
 * Log for skipping unsupported tips in an HDR scene.
 */
object HdrTipsLog : Function0<String> {
    /**
     * Fixed message for tips withheld in an HDR scene.
     */
    override fun invoke(): String = "[tryShowUnSupportTips] hdr scene should not show tips"
}
