/*
 * Long press handler with an empty body, so every event is ignored.
 */
package com.oplus.gallery.photoeditor.editingvvm.transform

import com.oplus.gallery.photoeditor.editingvvm.preview.LongPressEvent

internal object LongPressEventHandler : (LongPressEvent) -> Unit {
    override fun invoke(event: LongPressEvent) {
        // no-op
    }
}
