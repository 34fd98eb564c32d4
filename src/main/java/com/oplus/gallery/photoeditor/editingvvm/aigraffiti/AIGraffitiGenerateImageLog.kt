/*
 * Supplies the fixed log message for image generation as a zero-argument function.
 */
package com.oplus.gallery.photoeditor.editingvvm.aigraffiti

data object AIGraffitiGenerateImageLog : Function0<String?> {
    override fun invoke(): String? {
        return "[onGenerateImage]"
    }
}
