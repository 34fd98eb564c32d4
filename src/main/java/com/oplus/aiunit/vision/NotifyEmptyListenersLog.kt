/*
 * Supplies the fixed log message for a notification that finds no listeners.
 */
package com.oplus.aiunit.vision

object NotifyEmptyListenersLog : Function0<String> {
    override fun invoke(): String = "[performNotifyDataResult] failed to notify , cause listeners is empty"
}
