/*
 * Builds a failure log line only when invoked: the fixed prefix followed by the captured
 * PendingIntent.CanceledException.
 */
package com.oplus.aiunit.vision

import android.app.PendingIntent

class GoogleWalletFailLog(private val e: PendingIntent.CanceledException) : () -> String {
    override fun invoke(): String = LogTextBuilderUtils.newLogBuilder("[addBoardingPassToGoogleWallet] start Google Wallet fail: ").append(e).toString()
}
