/*
 * Pushes a restricted-download watermark style list to the watermark UI: on the UI dispatcher it
 * logs the list size, fills a UI bean with the list and a refresh id, and publishes the bean.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.photoeditor.editingvvm.get
import com.oplus.gallery.photoeditor.editingvvm.watermarkmaster.WatermarkMasterUIBean
import com.oplus.gallery.photoeditor.editingvvm.watermarkmaster.WatermarkMasterUiBeanId
import com.oplus.gallery.photoeditor.editingvvm.watermarkmaster.WatermarkMasterVM
import com.oplus.gallery.photoeditor.editingvvm.watermarkmaster.data.WatermarkStyleItemViewData
import com.oplus.gallery.standard_lib.app.UI
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class WatermarkStyleListDispatcher(
    private val vm: WatermarkMasterVM,
) : (List<WatermarkStyleItemViewData>?) -> Unit {
    override fun invoke(dataList: List<WatermarkStyleItemViewData>?) {
        vm.launch(Dispatchers.UI) {
            // A null list is logged with size null and is still published, which sets the bean's
            // style list to null.
            GLog.d(
                "WatermarkMasterVM",
                3,
                StringBuilder().append("[restrictDownloadLoader] dataList.size: ")
                    .append(dataList?.size).toString(),
            )
            // Reuses the bean stored on the bus under the UiBean key, or creates a new one if the
            // bus or the entry is absent; if there is no channel, nothing is published.
            val bean =
                vm.vmBus?.get<WatermarkMasterUIBean>("WatermarkMasterVM/UiBean") ?: WatermarkMasterUIBean()
            bean.id = WatermarkMasterUiBeanId.REFRESH_RESTRICT_WATERMARK_STYLE
            bean.watermarkStyleListViewData = dataList
            vm.uiBeanChannel?.publish(bean)
        }
    }
}
