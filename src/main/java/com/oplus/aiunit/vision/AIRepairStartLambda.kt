/*
 * Starts an AI repair run as a no-argument callback. It fetches the effect bitmap, then on the
 * immediate UI dispatcher records track info and starts the request. Once the preview has loaded,
 * it records the repair event and emits a record. The view model is checked for destruction both
 * before the fetch and inside its callback, since it may be destroyed while the bitmap loads.
 */
package com.oplus.aiunit.vision

import android.graphics.Bitmap
import com.oplus.gallery.foundation.tracing.constant.AIEditGalleryError
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.photoeditor.editingvvm.airepair.AIRepairState
import com.oplus.gallery.photoeditor.editingvvm.airepair.AIRepairVM
import com.oplus.gallery.photoeditor.editingvvm.airepair.track.AIRepairTrackHelper
import com.oplus.gallery.standard_lib.app.UI
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class AIRepairStartLambda(private val vm: AIRepairVM) : Function0<Unit> {
    override fun invoke() {
        if (vm.isDestroy) {
            GLog.d("AIRepairVM", 3, "[startRepair] unnecessary download because vm is destroy")
            return
        }
        vm.getEffectBitmap { oriBitmap ->
            if (vm.isDestroy) {
                GLog.d("AIRepairVM", 3, "[startRepair] unnecessary start because viewModel is destroyed")
                return@getEffectBitmap
            }
            // A null bitmap ends the run in the unknown-error state, and a preview-download error
            // is tracked only when a media item exists.
            if (oriBitmap == null) {
                vm.updateRepairState(AIRepairState.ERROR_UNKNOWN)
                GLog.e("AIRepairVM", "[startRepair] error, can't not bitmap")
                vm.mediaItem?.let { AIRepairTrackHelper.trackGalleryError(it, vm.trackInfo, AIEditGalleryError.ERROR_DOWNLOAD_PREVIEW_BITMAP) }
                return@getEffectBitmap
            }
            vm.launch(Dispatchers.UI.immediate) {
                vm.initAndRecordTrackInfo(oriBitmap)
                vm.onRequestStart(oriBitmap)
                vm.waitPreviewLoaded {
                    vm.trackInfo?.let {
                        AIRepairTrackHelper.recordRepairEventData(it, oriBitmap, vm.getTemplate()?.type, vm.currentStrategy?.strategyID)
                    }
                    vm.emitRecord()
                }
            }
        }
    }
}
