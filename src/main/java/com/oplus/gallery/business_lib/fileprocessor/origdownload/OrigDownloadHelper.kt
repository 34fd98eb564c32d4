/*
 * Builds and shows the prompts for downloading original photos and videos: progress text, failure
 * and network-loss dialogs, a mobile-data confirmation, an open-network permission dialog, a toast
 * and a storage-full alert. Items are split into images and everything else, which counts as
 * video, and that split picks between photo, video and mixed wording. Each display step is
 * launched on the UI dispatcher in AppScope, so these methods return before anything appears. The
 * two methods that return a ConfirmDialog build it on the caller's thread and hand it back before
 * it is shown.
 */
package com.oplus.gallery.business_lib.fileprocessor.origdownload

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import com.oplus.aiunit.vision.DialogActionListener
import com.oplus.aiunit.vision.DialogClickForwarder
import com.oplus.aiunit.vision.VisionUtils
import com.oplus.gallery.basebiz.R
import com.oplus.gallery.basebiz.helper.StorageTipsHelper
import com.oplus.gallery.business_lib.cloudsync.DownloadState
import com.oplus.gallery.foundation.ui.dialog.ConfirmDialog
import com.oplus.gallery.foundation.util.media.MimeTypeUtils
import com.oplus.gallery.foundation.util.storage.OplusEnvironment
import com.oplus.gallery.foundation.util.storage.StorageLimitHelper
import com.oplus.gallery.standard_lib.app.AppScope
import com.oplus.gallery.standard_lib.app.getUI
import com.oplus.gallery.standard_lib.ui.util.ToastUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

object OrigDownloadHelper {
    /**
     * Counts by MIME type through MimeTypeUtils.isImage; any item that is not an image counts as
     * video, so 3 images and 2 other items give MediaCount(3, 2).
     */
    @JvmStatic
    private fun countMediaTypes(
        list: List<DownloadState>
    ): MediaCount {
        var imageCount = 0
        var videoCount = 0
        for (downloadState in list) {
            if (MimeTypeUtils.isImage(downloadState.mimeType)) {
                imageCount++
            } else {
                videoCount++
            }
        }
        return MediaCount(imageCount, videoCount)
    }

    /**
     * Uses the same image/other split as countMediaTypes; an empty list has videoCount 0 and so
     * yields the photo string.
     */
    @JvmStatic
    fun getProgressDialogText(context: Context, downloadItems: List<DownloadState>): String {
        var imageCount = 0
        var videoCount = 0
        for (taskItem: DownloadState in downloadItems) {
            if (MimeTypeUtils.isImage(taskItem.mimeType)) {
                imageCount++
            } else {
                videoCount++
            }
        }

        val downloadText = when {
            videoCount == 0 -> {
                context.resources.getString(R.string.base_original_photo_downloading)
            }
            imageCount == 0 -> {
                context.resources.getString(R.string.base_original_video_downloading)
            }
            else -> {
                context.resources.getString(
                    R.string.base_original_photo_and_video_downloading
                )
            }
        }
        return downloadText
    }

    @JvmStatic
    fun showDownloadFailDialog(
        context: Context, downloadStates: List<DownloadState>
    ) {
        // With no items nothing is shown, which also keeps the zero-count case from choosing photo
        // wording.
        if (downloadStates.isEmpty()) {
            return
        }
        // The counts are taken before launching, so the coroutine works from plain integers rather
        // than reading the list later.
        val (imageCount, videoCount) = countMediaTypes(downloadStates)
        AppScope.launch(Dispatchers.getUI()) {
            ConfirmDialog.Builder(context)
                .setMessage(if (videoCount == 0) {
                    R.string.base_download_original_photo_fail_msg
                } else if (imageCount == 0) {
                    R.string.base_download_original_video_fail_msg
                } else {
                    R.string.base_download_original_photo_fail_msg
                })
                .setNegativeButton(R.string.common_ok)
                .setCanceledOnTouchOutside(true)
                .setTitle(if (videoCount == 0) {
                    R.string.base_can_not_download_original_photo
                } else if (imageCount == 0) {
                    R.string.base_can_not_download_original_video
                } else {
                    R.string.base_can_not_download_original_photo_and_video
                })
                .build().show()
        }
    }

    /**
     * There is no empty check here, so an empty list gets the photo wording. The positive button
     * uses DialogActionListener.ALLOW_MOBILE_DOWNLOAD; only the negative button reaches the
     * caller's listener, through a DialogClickForwarder. The dialog is not cancelable, so a button
     * must be chosen.
     */
    @JvmStatic
    fun showMobileAllowDialog(
        context: Context,
        downloadStates: List<DownloadState>,
        listener: DialogInterface.OnClickListener
    ): ConfirmDialog {
        val (imageCount, videoCount) = countMediaTypes(downloadStates)

        val dialog: ConfirmDialog = ConfirmDialog.Builder(context)
            .setPositiveButton(
                R.string.base_original_download_mobile_yes,
                DialogActionListener.ALLOW_MOBILE_DOWNLOAD
            )
            .setNegativeButton(R.string.base_cancel, DialogClickForwarder(listener, 1))
            .setMessage(
                context.resources.getString(
                    if (videoCount == 0) {
                        R.string.base_use_mobilenetwork_download_original_photo_tips
                    } else if (imageCount == 0) {
                        R.string.base_use_mobilenetwork_download_original_video_tips
                    } else {
                        R.string.base_use_mobilenetwork_download_original_photo_and_video_tips
                    }
                )
            )
            .setTitle(context.resources.getString(R.string.original_download_image_title))
            .setCancelable(false)
            .build() as ConfirmDialog
        // Showing is deferred to the UI dispatcher, so the returned dialog may not be visible yet
        // when the caller receives it.
        AppScope.launch(Dispatchers.getUI()) {
            dialog.show()
        }
        return dialog
    }

    @JvmStatic
    fun showNetworkDisconnectDialog(
        context: Context, downloadStates: List<DownloadState>
    ) {
        // Same empty guard and title choice as the failure dialog; the message is the same network
        // tip for every mix of media.
        if (downloadStates.isEmpty()) {
            return
        }
        val (imageCount, videoCount) = countMediaTypes(downloadStates)
        AppScope.launch(Dispatchers.getUI()) {
            ConfirmDialog.Builder(context)
                .setMessage(R.string.base_network_invalid_tips)
                .setNegativeButton(R.string.common_ok)
                .setCanceledOnTouchOutside(true)
                .setTitle(if (videoCount == 0) {
                    R.string.base_can_not_download_original_photo
                } else if (imageCount == 0) {
                    R.string.base_can_not_download_original_video
                } else {
                    R.string.base_can_not_download_original_photo_and_video
                })
                .build().show()
        }
    }

    @JvmStatic
    fun showNetworkDisconnectToast() {
        // Launched on the UI dispatcher so the toast can be requested from a background thread.
        AppScope.launch(Dispatchers.getUI()) {
            ToastUtil.showShortToast(R.string.common_network_disconnected)
        }
    }

    @JvmStatic
    fun showNotEnoughSpaceAlert(activity: Activity) {
        // Reports phone storage in the NO_SPACE state with the download-specific message; the
        // coroutine holds the activity until it runs.
        AppScope.launch(Dispatchers.getUI()) {
            StorageTipsHelper.show(
                activity,
                OplusEnvironment.StorageType.PHONE_STORAGE,
                StorageLimitHelper.State.NO_SPACE,
                R.string.common_download_nospace
            )
        }
    }

    /**
     * The builder is passed to VisionUtils.buildTitledDialog along with the title resource. The
     * allow button goes to DialogActionListener.ENABLE_OPEN_NETWORK, and only refusal reaches the
     * caller's listener via DialogClickForwarder.
     */
    @JvmStatic
    fun showUseOpenNetworkDialog(
        context: Context, listener: DialogInterface.OnClickListener
    ): ConfirmDialog {
        val dialog: ConfirmDialog = VisionUtils.buildTitledDialog(ConfirmDialog.Builder(context)
            .setPositiveButton(
                com.oplus.gallery.framework.abilities.authorizing.R.string.authorizing_option_allow,
                DialogActionListener.ENABLE_OPEN_NETWORK
            )
            .setNegativeButton(
                com.oplus.gallery.framework.abilities.authorizing.R.string.authorizing_option_refuse,
                DialogClickForwarder(listener, 0)
            )
            .setMessage(R.string.base_use_open_network_message),
            com.oplus.gallery.framework.abilities.authorizing.R.string.authorizing_request_network_title,
            false) as ConfirmDialog
        AppScope.launch(Dispatchers.getUI()) {
            dialog.show()
        }
        return dialog
    }

    /**
     * Its component order, image first and video second, is what the destructuring declarations in
     * this object rely on.
     */
    data class MediaCount(val imageCount: Int, val videoCount: Int)
}
