package com.oplus.aiunit.vision

import android.view.View
import com.oplus.gallery.photoeditor.editingvvm.airepair.AIRepairSection
import com.oplus.gallery.photoeditor.editingvvm.notifyOnce
import com.oplus.gallery.standard_lib.ui.util.DoubleClickUtils

/**
 * An OnClickListener implementation for handling clicks in the AI Repair section.
 *
 * This class processes click events from views within the AI Repair section and
 * performs appropriate actions based on the type of click.
 *
 * @property section The AI Repair section that initiated this click listener.
 * @property clickType The type of click action to perform (introduction or cancel).
 *
 * @see AIRepairSection
 * @see View.OnClickListener
 */
class AIRepairClickListener(private val section: AIRepairSection, private val clickType: Int) : View.OnClickListener {

    override fun onClick(view: View?) {
        // Any clickType other than TYPE_INTRODUCTION takes the cancel branch, so an unknown value
        // also cancels.
        when (clickType) {
            // Handle introduction click (informational)
            TYPE_INTRODUCTION -> {
                // Prevent multiple clicks from being processed
                if (!DoubleClickUtils.isFastDoubleClick()) {
                    // Only introduction clicks are debounced, so a fast second tap is dropped.
                    // Cancel is sent on every click.
                    section.vBus.notifyOnce<Unit>("AIRepairVM/clickIntroduction", Unit)
                }
            }

            // Handle cancel button click
            else -> {
                // Notify that the repair operation was cancelled
                section.vBus.notifyOnce("AIRepairVM/Cancel")
            }
        }
    }

    companion object {
        // Represents a click on the introduction/info element
        private const val TYPE_INTRODUCTION = 0x0
    }
}
