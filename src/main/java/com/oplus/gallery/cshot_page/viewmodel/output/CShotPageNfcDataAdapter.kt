/*
 * Supplies the NFC sharing channel with the content URI of the currently focused item.
 * onGetShareUris reads the focus slot and finds its view data in viewDataSet. It turns the view
 * data's id string into a Path, then fetches the media object from DataManager. The returned list
 * holds at most one URI; in every failing case it is empty and a warning says why.
 */
package com.oplus.gallery.cshot_page.viewmodel.output

import android.net.Uri
import com.oplus.gallery.business_lib.model.data.base.Path
import com.oplus.gallery.business_lib.model.data.base.item.MediaItem
import com.oplus.gallery.business_lib.model.data.base.source.DataManager
import com.oplus.gallery.business_lib.model.data.base.utils.MediaItemUtils
import com.oplus.gallery.cshot_page.viewmodel.CShotViewModel
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.framework.abilities.sharing.channel.NfcDataAdapter

class CShotPageNfcDataAdapter(
    private val viewModel: CShotViewModel
) : NfcDataAdapter {

    /**
     * get shareUris
     * @return Uris of shareUris
     */
    override fun onGetShareUris(): List<Uri> {
        return mutableListOf<Uri>().apply {
            val focusSlot = viewModel.focusSlot
            // A null focus slot, or no view data stored at that slot, leaves this null and results
            // in an empty list.
            val existItemViewData = focusSlot.value?.let { viewModel.viewDataSet.get(it) }
            val mediaItem = if (existItemViewData != null) {
                val id = existItemViewData.id
                val path = Path.fromString(id)
                DataManager.getMediaObject(path)
            } else {
                null
            }
            // getMediaObject may return an object that is not a MediaItem; the type check rejects
            // it and smart-casts mediaItem for the calls below.
            if (mediaItem != null && mediaItem is MediaItem) {
                // Items that isSupportNFC rejects are not shared, so the list stays empty.
                if (MediaItemUtils.isSupportNFC(mediaItem)) {
                    // A null contentUri adds nothing and only logs a warning.
                    mediaItem.contentUri?.let { this.add(it) } ?: GLog.w(TAG, "onGetShareUris, mediaItem's contentUri is null.")
                } else {
                    GLog.w(TAG, "onGetShareUris, mediaItem is not UriImage, LocalImage, LocalVideo, FaceItem!")
                }
            } else {
                GLog.w(TAG, "onGetShareUris, mediaItem is null!")
            }
        }
    }

    companion object {
        private const val TAG = "CShotPageNfcDataAdapter"
    }
}
