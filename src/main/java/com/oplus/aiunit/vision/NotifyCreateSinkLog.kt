/*
 * Log-message supplier returning the fixed notifyCreateSink text, never null.
 */
package com.oplus.aiunit.vision


object NotifyCreateSinkLog : Function0<String?> {

    override fun invoke(): String? = "notifyCreateSink: "
}
