/*
 * Supplies a constant log line reporting a missing save action view.
 */
package com.oplus.aiunit.vision

object SaveActionViewNullLog: () -> String? {
    override fun invoke() = "[onSaveActionStateChanged] view is null"
}
