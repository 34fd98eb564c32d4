/*
 * Supplies a fixed log message for skipping unsupported tips on a restored cover.
 */
package com.oplus.aiunit.vision

object RestoredCoverTipsLog : () -> String? {
    override fun invoke(): String? = "[tryShowUnSupportTips] is restored original cover, no need to show"
}
