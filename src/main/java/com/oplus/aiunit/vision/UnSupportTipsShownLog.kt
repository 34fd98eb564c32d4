/*
 * Supplies a constant log message for unsupported tips that were already shown.
 */
package com.oplus.aiunit.vision

internal object UnSupportTipsShownLog : () -> String? {
    override fun invoke(): String? = "[tryShowUnSupportTips] has show UnSupportTips, no need show again"
}
