/*
 * Turns each passerby-layer value from an effect usage into detection info, stores it as the outer
 * view model's current info, and caches it, unless detection was cancelled.
 */
package com.oplus.gallery.photoeditor.editingvvm.eliminate

import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.framework.abilities.editing.track.usage.IAvEffectUsage
import com.oplus.gallery.photoeditor.editingvvm.get
import com.oplus.gallery.photoeditor.editingvvm.operating.OperatingRecordWithInvoker

internal class PasserbyDetectObserver(
    private val outer: EliminateVM.AiEliminateVMImpl
) : IAvEffectUsage.ValueObserver {

    override fun onValueChanged(key: String, value: Any?) {
        GLog.d("EliminateVM", 3, PasserbyDetectLogMessage(key, value))

        if (outer.detectCancelled) return
        value as Map<String, Any>
        val info = EliminateVM.PasserbyDetectInfoCache.PasserbyDetectInfo(
            groupId = outer.pendingCount++,
            layerInfos = outer.buildLayerInfos(value)
        )
        outer.passerbyDetectInfo = info
        // The cache key comes from the current operating record on the VM bus; with no bus or no
        // record, a fixed default key is used.
        outer.passerbyDetectInfoCache.cacheDetectInfo(
            outer.owner.vmBus?.get<OperatingRecordWithInvoker>("OperatingVM/Record")
                ?.let { outer.recordKey(it.operatingRecord) }
                ?: "default_passerby_layer_list_cache_key",
            info
        )
    }
}
