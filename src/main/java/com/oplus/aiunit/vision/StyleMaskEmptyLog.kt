/*
 * Supplies a fixed log message for a style mask click with an empty style id.
 */
package com.oplus.aiunit.vision

object StyleMaskEmptyLog : () -> String? {
    override fun invoke(): String? {
        return "[onStyleMaskClick] styleId is empty!"
    }
}
