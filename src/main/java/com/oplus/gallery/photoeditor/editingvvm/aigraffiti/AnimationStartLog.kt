/*
 * Supplies the fixed log message for the start of an animation.
 */
package com.oplus.gallery.photoeditor.editingvvm.aigraffiti

data object AnimationStartLog : Function0<String?> {
    override fun invoke(): String? {
        return "[onAnimationStart]"
    }
}
