/*
 * Supplies a constant warning message through the Function0 interface.
 */
package com.oplus.aiunit.vision

object DispatchViewDataNotFoundLog : Function0<String?> {
    override fun invoke(): String {
        return "[dispatchDataLoadedIfNeeded] viewData not found"
    }
}
