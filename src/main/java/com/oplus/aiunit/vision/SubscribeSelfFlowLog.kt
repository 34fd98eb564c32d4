/*
 * Lazy log message showing the menu state collected from the update flow.
 */
package com.oplus.aiunit.vision

class SubscribeSelfFlowLog(private val MenuItemState: MenuDependentState) : Function0<String> {
    override fun invoke(): String {
        // The state's toString is called only when the message is built.
        return "[subscribeSelfFlow] updateMenuFlow collect: ${MenuItemState}"
    }
}
