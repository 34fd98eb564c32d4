package com.oplus.aiunit.vision

/**
 * Supplies the fixed log message for the hide case of onHandleRemoteMessage.
 */
object RemoteMessageHideMessage : () -> String {
    override fun invoke(): String {
        return "[onHandleRemoteMessage] hide"
    }
}
