/*
 * Loads watermark data for the image being edited. A media item is resolved from the data source,
 * published, and used to read the orientation. Watermark data is then read at the texture's size
 * and stored on the view model, and a location update is started whose result comes back through
 * WatermarkAddressUpdater.
 */
package com.oplus.aiunit.vision

import android.util.Size
import com.oplus.gallery.business_lib.model.data.base.item.MediaItem
import com.oplus.gallery.photoeditor.editingvvm.inputarguments.DataSource
import com.oplus.gallery.photoeditor.editingvvm.inputarguments.InputArgumentsVM
import com.oplus.gallery.photoeditor.editingvvm.watermark.utils.WatermarkReadUtil
import com.oplus.gallery.photoeditor.gl.texure.Texture

class WatermarkLoadLambda(
    private val dataSource: DataSource?, private val inputArgumentsVM: InputArgumentsVM,
    private val texture: Texture
) {
    /**
     * 读取并更新水印信息
     */
    suspend operator fun invoke() {
        // Without a data source or a resolved item, the reader still runs, with a null mediaItem
        // and an orientation of 0.
        var mediaItem: MediaItem? = null
        var exifOrientation = 0
        dataSource?.let {
            mediaItem = inputArgumentsVM.resolveMediaItem(it)
            mediaItem?.let { item ->
                inputArgumentsVM.mediaItemChannel?.publish(item)
                exifOrientation = inputArgumentsVM.getOrientation(it.imageUri, item)
            }
        }
        val watermarkReadUtil = WatermarkReadUtil(inputArgumentsVM.app)
        val watermarkData = watermarkReadUtil.getWatermarkDatas(
            inputArgumentsVM.editingVM.sessionProxy, mediaItem, exifOrientation,
            Size(texture.width, texture.height)
        )
        // first is the watermark and second is passed along with it to updateWatermark. The
        // location update runs only when content and its locationArray are both non-null.
        watermarkData.first.let { watermark ->
            // 更新水印配置信息
            inputArgumentsVM.updateWatermark(watermark, watermarkData.second)
            // 更新水印中地址信息
            watermark.content?.locationArray?.let {
                watermarkReadUtil.updateLocation(it, WatermarkAddressUpdater(inputArgumentsVM))
            }
        }
    }
}
