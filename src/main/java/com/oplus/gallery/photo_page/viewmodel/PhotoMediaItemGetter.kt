/*
 * Resolves a slot index to its MediaItem by reading the photo view data set from the view model's
 * data loading and asking that same data loading for the item at the slot. It is a function type,
 * so it can be passed wherever a (Int) -> MediaItem? lookup is expected. Each failed step logs a
 * warning and returns null.
 */
package com.oplus.gallery.photo_page.viewmodel

import com.oplus.gallery.business_lib.model.data.base.item.MediaItem
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.photo_page.viewmodel.dataloading.getPhotoViewDataSet
import java.lang.ref.WeakReference

class PhotoMediaItemGetter(photoViewModel: PhotoViewModel) : (Int) -> MediaItem? {

    /**
     * Held weakly so this getter does not keep the view model alive; once it is collected, every
     * lookup returns null.
     */
    private val photoViewModelRef = WeakReference(photoViewModel)

    override fun invoke(slot: Int): MediaItem? {
        val photoViewModel = photoViewModelRef.get()
        if (photoViewModel == null) {
            GLog.w(TAG) {
                "[PhotoMediaItemGetter] cannot get mediaItem cause photoViewModel is null " +
                    ", is your VM finished ? slot : $slot"
            }
            return null
        }
        val dataLoading = photoViewModel.dataLoading
        val dataSet = getPhotoViewDataSet(dataLoading)
        if (dataSet == null) {
            GLog.w(TAG) {
                "[PhotoMediaItemGetter] cannot get mediaItem cause dataSet is null " +
                    ", slot : $slot , dataLoading : $dataLoading"
            }
            return null
        }
        // A null entry means the slot is not in the data set, so the warning logs the dataRange
        // next to the requested slot.
        val itemData = dataSet[slot]
        if (itemData == null) {
            GLog.w(TAG) {
                "[PhotoMediaItemGetter] cannot get mediaItem cause slot not in data set " +
                    ", slot : $slot , data range : ${dataSet.dataRange}"
            }
            return null
        }
        return dataLoading.getMediaItem(itemData)
    }

    companion object {
        private const val TAG = "PhotoMediaItemGetter"
    }
}
