/*
 * Loads a strip of thumbnail bitmaps for an Olive item's video and publishes them as UI state.
 * invoke finds the media item on the IO dispatcher. It then builds a temporary list of time points
 * from duration and count. It fetches the edit records once through vmBus and loads each point's
 * bitmap with them. The list is republished after every result whose first value is 1, and once
 * more at the end.
 */
package com.oplus.gallery.photoeditor.editingvvm.olive

import com.oplus.gallery.foundation.util.math.MathUtil
import com.oplus.gallery.photoeditor.editingvvm.notifyOnce
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import com.oplus.gallery.photoeditor.editingvvm.operating.OperatingRecord

class LoadOliveThumbnailsLambda(private val duration: Long, private val count: Long, private val vm: OliveVM, private val bean: OliveUiBean, private val loader: OLiveThumbnailBitmapLoader) {
    suspend operator fun invoke() {
        // If no media item matches the image URI, nothing is published at all.
        val mediaItem = withContext(Dispatchers.IO) { vm.findMediaItem(loader.oliveInfo.imageUri) } ?: return
        val equalDivisionNumber = MathUtil.equalDivisionNumber(duration, count)
        val list = vm.createTempOLiveThumbnailList(equalDivisionNumber)
        val allOperatingRecords = vm.vmBus?.notifyOnce<List<OperatingRecord>>("OperatingVM/FindALLOperatingRecords", "all_operating_records") ?: emptyList()
        for (data in list) {
            val result = loader.getThumbnailBitmap(mediaItem, data.timeMs, allOperatingRecords)
            data.bitmap = result?.second
            if (result?.first == 1) {
                vm.uiStatePublisher?.let { publisher ->
                    bean.id = OliveBeanId.THUMBNAIL_LIST
                    bean.thumbnailList = vm.convertThumbnailDataList(list)
                    publisher.publish(bean)
                }
            }
        }
        vm.uiStatePublisher?.let { publisher ->
            bean.id = OliveBeanId.THUMBNAIL_LIST
            bean.thumbnailList = vm.convertThumbnailDataList(list)
            publisher.publish(bean)
        }
    }
}
