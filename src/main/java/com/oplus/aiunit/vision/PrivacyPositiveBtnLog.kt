/*
 * Supplies the fixed log line for a privacy dialog positive-button click.
 */
package com.oplus.aiunit.vision

object PrivacyPositiveBtnLog : () -> String? {
    override fun invoke(): String? = "[notifyClickedPrivacyDialogPositiveBtn]"
}
