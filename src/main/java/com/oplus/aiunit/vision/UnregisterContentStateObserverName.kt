/*
 * A singleton that returns the same fixed name string on every call.
 */
package com.oplus.aiunit.vision

internal object UnregisterContentStateObserverName: () -> String {
    override fun invoke(): String = "unRegisterContentStateObserver"
}
