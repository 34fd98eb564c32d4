/*
 * Handles a photo-page menu save action. The shared-media save menu id asks the view model's
 * shared-media component to download the item's original file. Any other id exports the item to
 * the fragment of the output destination taken from the input arguments. That export runs through
 * PhotoSaveImageHelper on the given worker session, and both listener callbacks call onDone before
 * showing a toast. onDone is also called at once when a download is requested or when no
 * destination is set.
 */
package com.oplus.gallery.photo_page.viewmodel.menucontrol.menuactionrules

import android.widget.Toast
import androidx.annotation.IdRes
import com.oplus.gallery.basebiz.helper.ConfigAbilityWrapper
import com.oplus.gallery.basebiz.uikit.activity.BaseActivity
import com.oplus.gallery.business_lib.model.data.base.item.MediaItem
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.storage.OplusEnvironment
import com.oplus.gallery.photo_page.R
import com.oplus.gallery.photo_page.viewmodel.PhotoViewModel
import com.oplus.gallery.photo_page.viewmodel.dataloading.PhotoItemViewData
import com.oplus.gallery.photo_page.viewmodel.inputarguments.PhotoInputArgumentsViewModel
import com.oplus.gallery.photo_page.viewmodel.menucontrol.save.ISaveActionListener
import com.oplus.gallery.photo_page.viewmodel.menucontrol.save.PhotoSaveImageHelper
import com.oplus.gallery.standard_lib.file.File
import com.oplus.gallery.standard_lib.scheduler.session.WorkerSession
import com.oplus.gallery.basebiz.R as BasebizR

class PhotoMenuSaveActionRule(
    @IdRes private val actionMenuId: Int,
    viewModel: PhotoViewModel,
    private val activity: BaseActivity,
    private val session: WorkerSession,
) : PhotoMenuActionRule(TAG, actionMenuId, viewModel) {

    override fun execute(
        viewData: PhotoItemViewData,
        mediaItem: MediaItem,
        onDone: () -> Unit,
    ) {
        // Only R.id.action_shared_media_save maps to a non-empty id, so every other menu id falls
        // through to doOnSaveOriginal.
        val actionId = when (actionMenuId) {
            R.id.action_shared_media_save -> "action_shared_media_save"
            else -> ""
        }
        if (actionId == "action_shared_media_save") {
            val sharedMediaViewModel = viewModel.sharedMedia
            val originalFiles = setOf(mediaItem.path)
            sharedMediaViewModel.startDownloadSharedOriginFiles(originalFiles)
            // onDone runs as soon as the download is requested, not when it completes.
            onDone.invoke()
        } else {
            doOnSaveOriginal(mediaItem, onDone)
        }
    }

    fun doOnSaveOriginal(mediaItem: MediaItem, onDone: () -> Unit) {
        trackPictureClick("save_view")
        // A null OutputTo, null savePath or null fragment all leave savePath null, which the check
        // below treats like an empty string.
        val savePath = (viewModel.inputArguments.outputTo.value as
                PhotoInputArgumentsViewModel.OutputTo?)?.savePath?.fragment
        if (savePath.isNullOrEmpty()) {
            GLog.e(TAG, "[execute] Output destination is missing in Input Arguments, cannot export media")
            onDone.invoke()
        } else {
            val listener = object : ISaveActionListener {
                override fun onSaveSuccess(saveFilePath: String?) {
                    onDone.invoke()
                    if (saveFilePath.isNullOrEmpty()) {
                        GLog.w(TAG, "[execute] onSaveSuccess saveFilePath is null!")
                    } else {
                        var filePath = saveFilePath
                        // Show the containing folder rather than the file itself
                        val index = filePath.lastIndexOf(File.separator)
                        // Truncate only when a separator exists and is not the last character:
                        // "/sdcard/DCIM/a.jpg" becomes "/sdcard/DCIM", while "a.jpg" (index -1)
                        // and "/sdcard/DCIM/" stay unchanged.
                        if (index in 0 until filePath.length - 1) {
                            filePath = filePath.substring(0, index)
                        }
                        // The folder path is passed through OplusEnvironment.transformPath with
                        // the tablet flag before it is shown in the success message.
                        val msg = activity.getString(
                            R.string.picture3d_file_save_file_to,
                            OplusEnvironment.transformPath(
                                filePath,
                                ConfigAbilityWrapper.getBoolean("is_tablet")
                            )
                        )
                        Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show()
                    }
                }

                override fun onSaveFail(errCode: Int) {
                    // The error code is not used; any failure gets the same generic toast.
                    onDone.invoke()
                    Toast.makeText(activity, BasebizR.string.common_saving_failure, Toast.LENGTH_SHORT).show()
                }
            }
            PhotoSaveImageHelper(listener).performSave(session, mediaItem, savePath, true)
        }
    }

    companion object {
        private const val TAG = "PhotoMenuSaveActionRule"
    }
}
