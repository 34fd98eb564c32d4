/*
 * Singleton supplier of a fixed tag string naming focusSlotViewData adaptation.
 */
package com.oplus.aiunit.vision

object FocusSlotAdaptMessage : () -> String? {
    override fun invoke(): String? = "PhotoContainerSection.focusSlotViewData.adapt"
}
