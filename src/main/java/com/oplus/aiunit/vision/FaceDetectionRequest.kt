/*
 * Sends the beauty-strategy detection request once over the view-model bus to DetectingVM and
 * turns the result into a face/no-face answer for the caller.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.foundation.archv2.bus.IViewModelBus
import com.oplus.gallery.photoeditor.R
import com.oplus.gallery.photoeditor.editingvvm.component.ComponentVM
import com.oplus.gallery.photoeditor.editingvvm.detect.DetectingArg
import com.oplus.gallery.photoeditor.editingvvm.detect.FaceState
import com.oplus.gallery.photoeditor.editingvvm.notifyOnce

public class FaceDetectionRequest(private val vm: ComponentVM) : Function1<(Boolean) -> Unit, Unit> {
    public override fun invoke(faceDetectCallback: (Boolean) -> Unit) {
        val bus: IViewModelBus? = this.vm.vmBus
        // Without a bus nothing is sent, and the callback is never called.
        if (bus != null) {
            bus.notifyOnce<Unit>("DetectingVM/DetectByStrategy",
                DetectingArg(R.id.strategy_beauty) { result ->
                    faceDetectCallback(result.faceState === FaceState.FACE)
                })
        }
    }
}
