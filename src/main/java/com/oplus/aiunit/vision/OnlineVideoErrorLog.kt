/*
 * Message supplier reporting an online video loading error.
 */
package com.oplus.aiunit.vision

object OnlineVideoErrorLog : () -> String? {
    override fun invoke(): String? = "[updatePlayViewForOnlineVideo], loading error!!"
}
