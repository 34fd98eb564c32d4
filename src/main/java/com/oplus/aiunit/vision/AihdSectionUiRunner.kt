/*
 * Runs AihdSectionAction through runOnUiThreadImmediate, so the section receives error code 0 on
 * the UI thread.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.foundation.util.ext.runOnUiThreadImmediate
import com.oplus.gallery.photoeditor.editingvvm.aihd.AihdSection

class AihdSectionUiRunner(
    private val section: AihdSection
) : () -> Unit {
    override fun invoke() {
        runOnUiThreadImmediate { AihdSectionAction(section).invoke() }
    }
}
