/*
 * Passes error code 0 to the held AihdSection whenever it is invoked as a function.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.photoeditor.editingvvm.aihd.AihdSection

class AihdSectionAction(
    private val section: AihdSection
) : () -> Unit {
    override fun invoke() {
        section.handleErrorCode(0)
    }
}
