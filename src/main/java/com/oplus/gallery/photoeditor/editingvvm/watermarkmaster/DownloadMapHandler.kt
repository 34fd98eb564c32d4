/*
 * Handles a map from style id to resource lists by starting one material download per style and
 * then updating the restrict area code and downloading the restrict watermark. If the constructor
 * gives a location pair, that pair is used at once. Otherwise the location is loaded in a
 * coroutine on the main dispatcher, so the area code update and the restrict download run after
 * invoke returns. An empty map starts no downloads, but the restrict path still runs.
 */
package com.oplus.gallery.photoeditor.editingvvm.watermarkmaster

import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.framework.abilities.watermark.util.WatermarkMasterResourceEntity
import com.oplus.gallery.standard_lib.app.AppScope
import com.oplus.ocs.camera.ipuapi.process.watermark.entity.WatermarkAddressBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

internal class DownloadMapHandler(
    private val locationParams: Pair<WatermarkAddressBean, String>?,
    private val viewModel: WatermarkMasterVM
) : (Map<String, List<WatermarkMasterResourceEntity>>) -> Unit {
    override fun invoke(downloadMap: Map<String, List<WatermarkMasterResourceEntity>>) {
        GLog.i(
            "WatermarkMasterVM",
            3,
            "[downloadAllMaterialAndWatermark] locationParams: $locationParams, downloadMapSize: ${downloadMap.size}"
        )
        // 下载水印资源
        downloadMap.forEach { (styleId, resources) ->
            viewModel.materialDownloadLoader.downloadMaterial(
                resources,
                viewModel.newMateriaDownloadListener(false, styleId, resources)
            )
        }
        // In both branches the area code is updated before downloadRestrictWatermark is called.
        if (locationParams == null) {
            AppScope.launch(Dispatchers.Main) {
                // The deferred is awaited at once, so async adds no parallelism and only keeps the
                // update waiting for the loaded location.
                val locationDeferred = async { viewModel.loadLocation() }
                val locationParamsTemp = locationDeferred.await()
                viewModel.updateRestrictAreaCode(locationParamsTemp)
                viewModel.downloadRestrictWatermark()
            }
        } else {
            viewModel.updateRestrictAreaCode(locationParams)
            viewModel.downloadRestrictWatermark()
        }
    }
}
