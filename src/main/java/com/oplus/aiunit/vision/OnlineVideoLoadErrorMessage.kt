/*
 * Singleton supplier of a fixed log message for an online video loading error.
 */
package com.oplus.aiunit.vision

object OnlineVideoLoadErrorMessage : () -> String? {
    override fun invoke(): String? = "[updatePlayViewForOnlineVideo], loading error!!"
}
