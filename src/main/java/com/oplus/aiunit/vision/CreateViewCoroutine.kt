/*
 * Wraps a text section so suspending code can trigger its createViewIfNeed step through run.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.photoeditor.editingvvm.text.TextSection

class CreateViewCoroutine(textSection: TextSection) {
    val textSection : TextSection
    init {
        this.textSection = textSection
    }
    suspend fun run() {
        textSection.createViewIfNeed()
    }
}
