/*
 * Wraps an AihdSection as a no-argument function; each call runs execute().
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.photoeditor.editingvvm.aihd.AihdSection

class AihdSectionInvoker(private val section: AihdSection) : () -> Unit {
    override fun invoke() {
        section.execute()
    }
}
