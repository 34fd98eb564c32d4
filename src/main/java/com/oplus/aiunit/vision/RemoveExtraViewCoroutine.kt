/*
 * A suspendable block that ignores its coroutine scope and removes the section's doodle text view
 * from the base UI view.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.photoeditor.editingvvm.text.TextSection

import kotlinx.coroutines.CoroutineScope

class RemoveExtraViewCoroutine(
    private val section: TextSection
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        section.removeExtraViewFromBaseUIView(section.doodleTextView)
    }
}
