/*
 * Turns a finished graffiti overlay into an editing record. When invoked, it reads parameters from
 * the overlay and origin bitmaps and stores the record on the view model. It then emits the record
 * on the main dispatcher and leaves the page once emission calls back. The canvas argument is
 * unused.
 */
package com.oplus.aiunit.vision

import android.graphics.Bitmap
import com.oplus.gallery.foundation.opengl.renderer.GLCanvas
import com.oplus.gallery.photoeditor.editingvvm.aigraffiti.AIGraffitiReadUtil
import com.oplus.gallery.photoeditor.editingvvm.aigraffiti.AIGraffitiRecord
import com.oplus.gallery.photoeditor.editingvvm.aigraffiti.AIGraffitiVM
import com.oplus.gallery.photoeditor.editingvvm.operating.OperatingType
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class AIGraffitiRecordLambda(
    private val vm: AIGraffitiVM,
    private val originBitmap: Bitmap,
    private val overlayBitmap: Bitmap
) : (GLCanvas?) -> Unit {
    override fun invoke(canvas: GLCanvas?) {
        val aiGraffitiReadUtil = AIGraffitiReadUtil(vm.app, vm.isDomestic())
        val aiGraffitiParams = aiGraffitiReadUtil.createAIGraffitiParams(overlayBitmap, originBitmap)
        val record = AIGraffitiRecord(aiGraffitiParams)
        // Set synchronously, before the coroutine starts, so operatingRecord already holds the
        // record while emitRecord is still pending.
        vm.operatingRecord = record
        vm.launch(Dispatchers.Main) {
            vm.emitRecord(record, OperatingType.ONLY_EFFECT) { _ ->
                vm.confirmCallback?.onExitPage(true)
            }
        }
    }
}
