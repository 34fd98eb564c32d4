/*
 * Log message supplier that records the two flags captured when an item is clicked, evaluated only
 * when invoked.
 */
package com.oplus.gallery.photoeditor.editingvvm.watermarkmaster

class ItemClickFlagsLog(
    private val isNotSupportAddHasselAndFrame: Boolean,
    private val deviceNameValid: Boolean,
) : Function0<String?> {
    override fun invoke(): String? {
        return "[onItemClick] isNotSupportAddHasselAndFrame=$isNotSupportAddHasselAndFrame, " +
                "deviceNameValid=$deviceNameValid"
    }
}
