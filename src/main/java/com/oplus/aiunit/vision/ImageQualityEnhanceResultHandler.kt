/*
 * Turns an image quality enhancement result into a view model status when invoked. A null result
 * reports UNKNOWN_ERROR and tracks an error with no result. A result whose code and specificCode
 * are both 0 reports ENHANCE_SUCCESS. Any other result gets its status from vm.dealErrorState and
 * is then tracked together with the result. Both error paths skip tracking when the view model has
 * no media item.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.photoeditor.editingvvm.imagequalityenhance.ImageQualityEnhanceResult
import com.oplus.gallery.photoeditor.editingvvm.imagequalityenhance.ImageQualityEnhanceStatus
import com.oplus.gallery.photoeditor.editingvvm.imagequalityenhance.ImageQualityEnhanceVM
import com.oplus.gallery.photoeditor.editingvvm.imagequalityenhance.track.ImageQualityEnhanceTracker

class ImageQualityEnhanceResultHandler(
    private val result: ImageQualityEnhanceResult?,
    private val vm: ImageQualityEnhanceVM
) : () -> Unit {

    override fun invoke() {
        if (result == null) {
            val mediaItem = vm.mediaItem
            if (mediaItem != null) {
                ImageQualityEnhanceTracker.trackAIUnitErrorEvent(mediaItem, vm.trackInfo, null)
            }
            vm.onStatusChange(ImageQualityEnhanceStatus.UNKNOWN_ERROR)
            return
        }
        if (result.code == 0 && result.specificCode == 0) {
            vm.onStatusChange(ImageQualityEnhanceStatus.ENHANCE_SUCCESS)
            return
        }
        vm.onStatusChange(vm.dealErrorState(result.code, result.specificCode))
        val mediaItem2 = vm.mediaItem
        if (mediaItem2 != null) {
            ImageQualityEnhanceTracker.trackAIUnitErrorEvent(mediaItem2, vm.trackInfo, result)
        }
    }
}
