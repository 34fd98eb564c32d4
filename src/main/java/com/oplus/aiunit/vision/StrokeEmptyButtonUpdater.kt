/*
 * Enables the section's generate button only while its paint view holds strokes. A missing paint
 * view fails the true check, so the button is then enabled.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.photoeditor.editingvvm.aigraffiti.AIGraffitiSection
import kotlinx.coroutines.CoroutineScope

class StrokeEmptyButtonUpdater(private val section: AIGraffitiSection) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        if (section.paintView?.isStrokeEmpty() == true) {
            section.generateButton?.isEnabled = false
        } else {
            section.generateButton?.isEnabled = true
        }
    }
}
