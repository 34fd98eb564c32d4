/*
 * Handles the restricted watermark support result. It destroys the support check strategy and
 * records the download only when supported. It then loads the restricted style list, whatever the
 * result was.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.photoeditor.editingvvm.watermarkmaster.WatermarkMasterVM

internal class RestrictWatermarkDownloadCallback(private val vm: WatermarkMasterVM)
        : Function1<Boolean, Unit> {
    override operator fun invoke(isSupport: Boolean) {
        GLog.i("WatermarkMasterVM", 3) {
            "[downloadRestrictWatermark] isSupport: $isSupport"
        }
        vm.watermarkSupportCheckStrategy.destroy()
        if (isSupport) {
            vm.setRestrictWatermarkDownloaded(true)
        }
        vm.loadRestrictStyleListAsync { restrictStyleList ->
            if (restrictStyleList != null) {
                // A non-empty list shows the restricted type and downloads each style's material,
                // an empty list hides it, and null hides it as well.
                vm.notifyRestrictTypeVisibilityChanged(!restrictStyleList.isEmpty())
                for (restrictStyleItem in restrictStyleList) {
                    vm.downloadStyleMaterial(true, restrictStyleItem.styleId)
                }
            } else {
                vm.notifyRestrictTypeVisibilityChanged(false)
            }
        }
    }
}
