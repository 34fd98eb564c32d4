/*
 * Forwards an integer message to the editing fragment's strategy id channel, and does nothing
 * while that channel is null.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.photoeditor.EditingFragment

class EditingNotifier(private val editingFragment: EditingFragment) : (Int) -> Unit {
    override fun invoke(message: Int) {
        editingFragment.strategyIdChannel?.notify(message)
    }
}
