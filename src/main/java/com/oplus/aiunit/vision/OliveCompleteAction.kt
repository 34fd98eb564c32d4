/*
 * Marks the controller's cover frame as pending, then runs the wrapped callback, so the callback
 * already sees the flag set.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.pictureeditorpage.app.olive.EditorOliveUIController

class OliveCompleteAction(
    private val controller: EditorOliveUIController,
    private val callback: () -> Unit
) : () -> Unit {
    override fun invoke() {
        controller.isCoverFramePending = true
        callback.invoke()
    }
}
