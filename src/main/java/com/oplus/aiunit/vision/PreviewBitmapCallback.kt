/*
 * Receives the preview bitmap downloaded for image quality enhancement and decides what comes
 * next. A destroyed view model ends the callback at once. A null bitmap reports UNKNOWN_ERROR,
 * logs the failure and tracks it. Otherwise the deterioration flag is published, the bitmap size
 * is recorded and execute starts. QualityCheckCallback creates this object when enhancement is
 * allowed.
 */
package com.oplus.aiunit.vision

import android.graphics.Bitmap
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.photoeditor.editingvvm.imagequalityenhance.ImageQualityEnhanceStatus
import com.oplus.gallery.photoeditor.editingvvm.imagequalityenhance.ImageQualityEnhanceVM
import com.oplus.gallery.photoeditor.editingvvm.imagequalityenhance.track.ImageQualityEnhanceTracker

class PreviewBitmapCallback(private val vm: ImageQualityEnhanceVM) :
    Function1<Bitmap?, Unit> {

    override fun invoke(originEditBitmap: Bitmap?) {
        // Checked first, so a download that finishes late does not touch a view model that is
        // already destroyed.
        if (vm.isDestroyed) {
            return
        }
        if (originEditBitmap == null) {
            vm.onStatusChange(ImageQualityEnhanceStatus.UNKNOWN_ERROR)
            GLog.e("ImageQualityEnhanceVM", 3) { "[checkAndExecute] error, can't not previewBitmap" }
            // The failure is tracked only when a media item is present; the status change and the
            // log happen either way.
            vm.mediaItem?.let { mediaItem ->
                ImageQualityEnhanceTracker.trackDownloadPreviewBitmapError(
                    mediaItem,
                    vm.trackInfo
                )
            }
            return
        }
        // Without a deterioration publisher, publishing is skipped, but recording and execution
        // still run.
        vm.deteriorationPublisher?.let { deteriorationPublisher ->
            val isCurImageMayDeterioration = vm.isCurImageMayDeterioration()
            GLog.d("ImageQualityEnhanceVM", 3) {
                LogTextBuilderUtils.newLogBuilder("<checkAndExecute> isCurImageMayDeterioration=")
                    .append(isCurImageMayDeterioration)
                    .toString()
            }
            deteriorationPublisher.publish(isCurImageMayDeterioration)
        }
        vm.recordImageWidthAndHeight(originEditBitmap)
        vm.execute()
    }
}
