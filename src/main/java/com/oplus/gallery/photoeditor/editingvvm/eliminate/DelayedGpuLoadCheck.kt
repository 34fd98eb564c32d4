/*
 * Runs a pre-segmentation for the AI eliminate view model after a 200 ms wait, but only when the
 * GPU is not under high load and no segment cache is available.
 */
package com.oplus.gallery.photoeditor.editingvvm.eliminate

import com.oplus.gallery.photoeditor.editingvvm.eliminate.engine.ai.EliminateHelper
import kotlinx.coroutines.delay

internal suspend fun EliminateVM.delayedGpuLoadCheck(impl: EliminateVM.AiEliminateVMImpl) {
    // GPU 高负载的设备，不做预分割
    if (EliminateHelper.isGpuHeightLoad(app)) {
        return
    }
    // 没有分割缓存时，延迟 200ms 后再发起分割
    if (impl.loadSegmentCache() == null) {
        delay(200L)
        impl.postSegment()
    }
}
