/*
 * Handles the result of the quality check. When enhancement is possible, it downloads the preview
 * bitmap into a PreviewBitmapCallback; otherwise it applies the returned status.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.photoeditor.editingvvm.imagequalityenhance.ImageQualityEnhanceStatus
import com.oplus.gallery.photoeditor.editingvvm.imagequalityenhance.ImageQualityEnhanceVM

class QualityCheckCallback(private val vm: ImageQualityEnhanceVM) :
    Function2<Boolean, ImageQualityEnhanceStatus?, Unit> {

    override fun invoke(canEnhance: Boolean, imageStatus: ImageQualityEnhanceStatus?) {
        if (vm.isDestroyed) {
            return
        }
        if (canEnhance) {
            vm.downloadPreviewBitmap(PreviewBitmapCallback(vm))
        } else {
            // A null status leaves the current status unchanged.
            if (imageStatus != null) {
                vm.onStatusChange(imageStatus)
            }
        }
    }
}
