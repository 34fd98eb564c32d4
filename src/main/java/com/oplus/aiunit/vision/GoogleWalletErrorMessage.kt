package com.oplus.aiunit.vision

/**
 * Google 钱包错误消息。
 * 无法将登机牌添加到 Google 钱包（pendingIntent 为空）时的日志描述。
 */
object GoogleWalletErrorMessage : () -> String? {
    /**
     * A single shared instance with constant text. The override narrows the result to non-null
     * String.
     */
    override fun invoke(): String = "[addBoardingPassToGoogleWallet] fail: pendingIntent is null"
}
