/*
 * Builds the log line for a remote setTips message by appending tips to a fixed prefix.
 */
package com.oplus.aiunit.vision

class SetTipsMessage(private val tips: String?) : Function0<String> {

    override fun invoke(): String {
        return LogStrings.builder("[onHandleRemoteMessage] setTips, tips=").append(tips).toString()
    }
}
