/*
 * Registers and unregisters, under an Activity key, one adapter that hands the NFC sharing channel
 * the content URI of the photo page's focused media item. Both calls return at once on Android R
 * and above; otherwise they run on the SINGLE_UN_BUSY dispatcher, opening through the view model's
 * scope and closing through AppScope. The channel is fetched through onGetNfcChannel on every
 * call, so a null channel just skips the work.
 */
package com.oplus.gallery.photo_page.viewmodel.outputmanager

import android.app.Activity
import android.net.Uri
import android.os.Build

import com.oplus.gallery.addon.utils.OSVersionUtils
import com.oplus.gallery.business_lib.model.data.base.Path
import com.oplus.gallery.business_lib.model.data.base.item.MediaItem
import com.oplus.gallery.business_lib.model.data.base.source.DataManager
import com.oplus.gallery.business_lib.model.data.base.utils.MediaItemUtils
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.debug.GTrace
import com.oplus.gallery.framework.abilities.sharing.channel.INfcChannel
import com.oplus.gallery.framework.abilities.sharing.channel.NfcDataAdapter
import com.oplus.gallery.photo_page.viewmodel.PhotoViewModel
import com.oplus.gallery.photo_page.viewmodel.dataloading.getFocusItemViewData
import com.oplus.gallery.standard_lib.app.AppScope
import com.oplus.gallery.standard_lib.app.SINGLE_UN_BUSY

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class PhotoPageNfcManager(private val viewModel: PhotoViewModel, private val onGetNfcChannel: () -> INfcChannel?) {
    /**
     * One adapter instance per manager, so the object unregistered in closeNfcChannel is the same
     * one registered in openNfcChannel.
     */
    private val dataAdapter: PhotoPageNfcDataAdapter = PhotoPageNfcDataAdapter(viewModel)

    fun closeNfcChannel(key: Activity) {
        if (OSVersionUtils.isAtLeast(Build.VERSION_CODES.R)) {
            // 在>=R的高版本不关闭nfc
            return
        }
        // 关闭使用分享nfc通道
        AppScope.launch(Dispatchers.SINGLE_UN_BUSY) {
            GTrace.traceBegin("$TAG.unregisterDataAdapter")
            // The elvis branch logs when this whole expression is null, as when onGetNfcChannel
            // returns no channel; the trace still ends either way.
            onGetNfcChannel()?.unregisterDataAdapter(key, dataAdapter)
                ?: GLog.e(TAG, "unregisterDataAdapter failed with key $key")
            GTrace.traceEnd()
        }
    }

    fun openNfcChannel(key: Activity) {
        if (OSVersionUtils.isAtLeast(Build.VERSION_CODES.R)) {
            // 在>=R的高版本不刷新nfc
            return
        }
        viewModel.launch(Dispatchers.SINGLE_UN_BUSY) {
            GTrace.traceBegin("$TAG.registerDataAdapter")
            // Unlike closing, a missing channel here is skipped without logging.
            onGetNfcChannel()?.registerDataAdapter(key, dataAdapter)
            GTrace.traceEnd()
        }
    }

    class PhotoPageNfcDataAdapter(private val viewModel: PhotoViewModel) : NfcDataAdapter {
        /**
         * Returns at most one URI: the focused item's content URI, or an empty list when there is
         * no focus view data, the object at its path is not a MediaItem, NFC is not supported for
         * it, or its content URI is null.
         */
        override fun onGetShareUris(): List<Uri> {
            val list = mutableListOf<Uri>()
            val focusViewData = viewModel.dataLoading.getFocusItemViewData()
            val mediaItem = if (focusViewData != null) {
                // The view data id is parsed as a Path to look the media object up in DataManager.
                val path = Path.fromString(focusViewData.id)
                DataManager.getMediaObject(path) as? MediaItem
            } else {
                null
            }
            if (mediaItem != null) {
                when {
                    MediaItemUtils.isSupportNFC(mediaItem) -> {
                        val uri = mediaItem.contentUri
                        if (uri != null) {
                            list.add(uri)
                        } else {
                            GLog.w(TAG, "onGetShareUris, mediaItem's contentUri is null.")
                        }
                    }
                    else -> {
                        GLog.w(TAG, "onGetShareUris, mediaItem is not UriImage, LocalImage, LocalVideo, FaceItem!")
                    }
                }
            } else {
                GLog.w(TAG, "onGetShareUris, mediaItem is null!")
            }
            return list
        }

        companion object {
            private const val TAG = "PhotoPageNfcDataAdapter"
        }

    }

    companion object {
        private const val TAG = "PhotoPageNfcManager"
    }

}
