/*
 * Supplies the fixed log message for the safe-box not-remind-again check.
 */
package com.oplus.gallery.business_lib.helper

internal object SafeBoxNotRemindLog : () -> String {
    override fun invoke(): String = "tryShowCommonSafeBoxConfirmDialog isSafeBoxNotRemindAgain"
}
