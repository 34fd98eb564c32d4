/*
 * Supplies a fixed log text that names the save quantity limit.
 */
package com.oplus.aiunit.vision

class SaveQuantityLimitLog : Function0<String> {
    override fun invoke(): String {
        return "[onSaveActionStateChanged] quantity limit 300"
    }
}
