/*
 * Suspendable loader that downloads the original Olive cover for a given time and attaches it to
 * the editing image pack found on the view model's bus. Any cover item the pack already holds is
 * released and replaced, and if no pack is found the new item is released at once. It returns the
 * pack, or null when none was found.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.photoeditor.editingvvm.get
import com.oplus.gallery.photoeditor.editingvvm.olive.OLiveCoverItem
import com.oplus.gallery.photoeditor.editingvvm.olive.OliveVM
import com.oplus.gallery.photoeditor.editingvvm.operating.EditingImagePack
import kotlinx.coroutines.CoroutineScope

class OliveOriginalBitmapLoader(
    private val vm: OliveVM,
    private val originalCoverTimeMs: Long,
    private val startTime: Long
) : suspend (CoroutineScope) -> EditingImagePack? {
    override suspend fun invoke(scope: CoroutineScope): EditingImagePack? {
        // The download runs even when no image pack is found. In that case the item is not
        // stored and is released here.
        val originalCoverItem = vm.downloadOriginalBitmap(originalCoverTimeMs) as OLiveCoverItem
        // Also null when vmBus itself is null, and that case releases the downloaded item too.
        val imagePack = vm.vmBus?.get<EditingImagePack>("OperatingVM/ImagePack")
        if (imagePack != null) {
            val oldCoverItem = imagePack.oliveOriginalCoverItem
            // The old item is released before the pack points to the new one, so its resources are
            // not held after replacement.
            oldCoverItem?.release()
            imagePack.oliveOriginalCoverItem = originalCoverItem
            // The log reports bitmap and gain map info, the cover time, the time spent since
            // startTime, and whether an old item was released.
            GLog.d("OliveVM", 3) {
                val builder = LogTextBuilderUtils.newLogBuilder("initOriginalBitmap downloadOriginalBitmap bitmap:")
                    .append(vm.getBitmapInfo(originalCoverItem.bitmap))
                    .append(",gainMap:")
                    .append(vm.getBitmapInfo(originalCoverItem.gainBitmap)).append(", coverTime:")
                    .append(originalCoverItem.timeMs)
                    .append("costTime = ")
                CostTimeLogUtils.appendTimedText(startTime, builder, "ms, releaseOld:")
                builder
                    .append(oldCoverItem != null)
                    .toString()
            }
        } else {
            originalCoverItem.release()
        }
        return imagePack
    }
}
