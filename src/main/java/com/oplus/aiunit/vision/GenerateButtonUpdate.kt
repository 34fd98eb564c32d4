/*
 * Refreshes the AI graffiti generate button label with the remaining and maximum counts, and does
 * nothing when the section has no button.
 */
package com.oplus.aiunit.vision

import android.widget.TextView
import com.oplus.gallery.basebiz.R
import com.oplus.gallery.photoeditor.editingvvm.aigraffiti.AIGraffitiSection

class GenerateButtonUpdate(private val section: AIGraffitiSection) {

    suspend fun update() {
        section.generateButton?.let { it ->
            val count = if (section.maxCount - section.usedCount < 0) {
                // The count is clamped at zero so it never goes negative: max 5 and used 7 give 0,
                // while max 5 and used 2 give 3.
                0
            } else {
                section.maxCount - section.usedCount
            }
            it.setText(
                section.context?.resources?.getString(
                    R.string.common_generate,
                    count,
                    section.maxCount,
                ),
                TextView.BufferType.NORMAL,
            )
        }
    }
}
