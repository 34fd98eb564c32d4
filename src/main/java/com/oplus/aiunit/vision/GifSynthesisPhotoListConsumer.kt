/*
 * Observer that feeds the GIF synthesis photo list into the controller's thumbnail adapter. Jump
 * type 0 replaces the adapter data, jump types 1 and 2 append to it, and any other jump type is
 * ignored. The controller's menuInitialized flag marks the first delivery: it is passed to the
 * adapter and then cleared.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.pictureeditorpage.app.gifsynthesis.addphoto.GifPhotoAddEditorUIController
import com.oplus.gallery.pictureeditorpage.app.gifsynthesis.addphoto.adapter.PhotoMenuThumbAdapter
import com.oplus.gallery.pictureeditorpage.app.gifsynthesis.bean.PhotoItemViewData
import com.oplus.gallery.pictureeditorpage.app.gifsynthesis.common.GifSynthesisDataManager

class GifSynthesisPhotoListConsumer(
  private val controller: GifPhotoAddEditorUIController,
  private val dataManager: GifSynthesisDataManager
) : (List<PhotoItemViewData>?) -> Unit {
    override fun invoke(it: List<PhotoItemViewData>?) {
        val thumbAdapter: PhotoMenuThumbAdapter = controller.photoMenuThumbAdapter
        when (dataManager.gifSynthesisData.jumpType) {
            0 -> {
                // A null list throws here; menuInitialized is read before it is cleared, so the
                // adapter sees the first-load flag only once.
                thumbAdapter.clearAndRefreshData(it!!, controller.menuInitialized)
                if (controller.menuInitialized) {
                    controller.menuInitialized = false
                }
            }
            1, 2 -> {
                thumbAdapter.addGifSynthesisPhoto(it!!, controller.menuInitialized)
                if (controller.menuInitialized) {
                    controller.menuInitialized = false
                    // The first thumbnail is selected only on the first append; the replace path
                    // makes no selection here.
                    thumbAdapter.select(0)
                }
            }
        }
    }
}
