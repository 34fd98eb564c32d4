/*
 * Starts an AIHD run: records the bitmap on the view model, then publishes the start status to the
 * UI and reports it.
 */
package com.oplus.aiunit.vision

import android.graphics.Bitmap
import com.oplus.gallery.photoeditor.editingvvm.aihd.AihdStatus
import com.oplus.gallery.photoeditor.editingvvm.aihd.AihdUiBean
import com.oplus.gallery.photoeditor.editingvvm.aihd.AihdVM

internal class AihdStartAction(private val vm: AihdVM, private val bitmap: Bitmap) : Function0<Unit> {
    override fun invoke() {
        vm.startEmitRecord(bitmap)
        // If uiChannel is null the publish is skipped, but onStatusChange still runs.
        vm.uiChannel?.publish(AihdUiBean(status = AihdStatus.STATUS_START))
        vm.onStatusChange(AihdStatus.STATUS_START)
    }
}
