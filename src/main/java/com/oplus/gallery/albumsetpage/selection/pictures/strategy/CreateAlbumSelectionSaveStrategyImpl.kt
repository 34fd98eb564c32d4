/*
 * Extends the common save strategy by first asking the user how to add the selection through a
 * ConfirmDialog. The answer arrives later, in the dialog's click handler. Entry 0 records a
 * tracking event and delegates to the parent flow. Entry 1 repeats the count checks, logging
 * instead of toasting, and drops unchangeable items. It then downloads originals, and its result
 * bundle carries result_op_type 1, or a failure flag when the download fails or is cancelled.
 * Entry 2 only dismisses the dialog. The confirmDialog field keeps a second dialog from opening
 * while one is showing.
 */
package com.oplus.gallery.albumsetpage.selection.pictures.strategy

import android.app.Activity
import android.content.res.Resources
import android.os.Bundle
import androidx.core.os.bundleOf
import androidx.lifecycle.Lifecycle
import com.oplus.gallery.albumsetpage.R
import com.oplus.gallery.albumsetpage.selection.pictures.PathsToStringsConvert
import com.oplus.gallery.business_lib.api.ApiDmManager
import com.oplus.gallery.business_lib.fileprocessor.BaseFileProcessTask
import com.oplus.gallery.business_lib.fileprocessor.FileProcessScene
import com.oplus.gallery.business_lib.fileprocessor.FinishListener
import com.oplus.gallery.business_lib.fileprocessor.builder.FileProcessTaskBuilder
import com.oplus.gallery.business_lib.model.data.base.Path
import com.oplus.gallery.business_lib.model.data.utils.TypeFilterUtils
import com.oplus.gallery.business_lib.model.selection.PathQuickSelectionModel
import com.oplus.gallery.business_lib.selectionpage.SelectInputData
import com.oplus.gallery.foundation.tracing.helper.LaunchExitPopupTrackHelper
import com.oplus.gallery.foundation.ui.dialog.ConfirmDialog
import com.oplus.gallery.foundation.uikit.responsiveui.AppUiResponder
import com.oplus.gallery.foundation.uikit.responsiveui.IAppUiObserver
import com.oplus.gallery.foundation.util.debug.GLog

class CreateAlbumSelectionSaveStrategyImpl : CommonSelectionSaveStrategyImpl(),
    IAppUiObserver {
    companion object {
        private const val TAG = "CreateAlbumSelectionSaveStrategyImpl"
    }

    /**
     * Holds whatever show() returned, so later dealSave calls can check isShowing.
     */
    private var confirmDialog: ConfirmDialog? = null

    override fun onAppUiStateChanged(uiConfig: AppUiResponder.AppUiConfig) {
    }

    override fun dealSave(
        activity: Activity,
        lifecycle: Lifecycle,
        artworkBundle: Bundle?,
        resource: Resources,
        selectInputData: SelectInputData,
        selectionModel: PathQuickSelectionModel,
        returnSave: () -> Unit,
        callBackBundle: (Bundle) -> Unit,
    ) {
        // In these cases neither returnSave nor callBackBundle is called, so the caller gets no
        // result from this attempt.
        if (activity.isFinishing || activity.isDestroyed || confirmDialog?.isShowing == true) return
        val allPathSet = selectionModel.getSelectedItems()
        val videoNum = TypeFilterUtils.getSelectedVideoCount(allPathSet)
        // For example, 5 selected items of which 2 are videos give picNum 3.
        val picNum = allPathSet.size - videoNum
        confirmDialog = ConfirmDialog.Builder(activity).apply {
            // Each value of which is matched to an entry index of selection_mode_choices.
            setItems(R.array.selection_mode_choices) { innerDialog, which ->
                when (which) {
                    0 -> {
                        // This branch and the entry-1 branch send different first arguments to the
                        // same tracking call.
                        LaunchExitPopupTrackHelper.trackSendAlbumNavigationClick(
                            "3",
                            "new_album",
                            picNum, videoNum
                        )
                        // On the Google channel, fromWhere is replaced with a source that the
                        // parent sends through the original-download path. Otherwise the caller's
                        // fromWhere decides the path. A null isGoogleChannel result counts as
                        // false.
                        super.dealSave(
                            activity, lifecycle, artworkBundle, resource,
                            if (ApiDmManager.cloudSyncDM.isGoogleChannel() == true) {
                                selectInputData.copy(fromWhere = "from_album_in_google_cloud")
                            } else {
                                selectInputData
                            },
                            selectionModel, returnSave, callBackBundle
                        )
                    }

                    1 -> {
                        LaunchExitPopupTrackHelper.trackSendAlbumNavigationClick(
                            "30",
                            "new_album",
                            picNum, videoNum,
                        )
                        val selectedItemCount = selectionModel.getSelectedItemCount()
                        // Same limits as the parent, but only a warning is logged, with no toast.
                        if (selectedItemCount < selectInputData.countAtLeast) {
                            GLog.w(
                                TAG,
                                "selectedItemCount=$selectedItemCount countAtLeast=${selectInputData.countAtLeast} less than and return"
                            )
                            returnSave.invoke()
                            return@setItems
                        }
                        if (selectedItemCount > selectInputData.countAtMost) {
                            GLog.w(
                                TAG,
                                "selectedItemCount=$selectedItemCount countAtMost=${selectInputData.countAtMost} too many and return"
                            )
                            returnSave.invoke()
                            return@setItems
                        }
                        // 所有选中的Path，要减去不可改变的
                        val realResultList = selectionModel.getSelectedItems().filter {
                            !selectionModel.isItemUnChangeable(it)
                        }
                        // With no changeable paths, no download happens and the RESULT_CANCELED
                        // bundle is sent at once.
                        if (realResultList.isEmpty()) {
                            val result = buildCreateAlbumResultBundle(selectInputData, realResultList)
                            callBackBundle.invoke(result)
                        } else {
                            val listener = object : FinishListener {
                                override fun onFinished(
                                    isSuccess: Boolean,
                                    errorCode: Int,
                                    extraMessage: String?
                                ) {
                                    if (isSuccess) {
                                        val realResult = buildCreateAlbumResultBundle(
                                            selectInputData,
                                            realResultList
                                        )
                                        callBackBundle.invoke(realResult)
                                    } else {
                                        // Unlike the parent, failure still reaches the caller, as
                                        // RESULT_CANCELED plus download_orig_fail true.
                                        callBackBundle.invoke(
                                            Bundle().apply {
                                                putInt("result_code", Activity.RESULT_CANCELED)
                                                putBoolean("download_orig_fail", true)
                                            }
                                        )
                                    }
                                }
                            }
                            val task = FileProcessTaskBuilder(
                                activity, realResultList, listener, FileProcessScene.DOWNLOAD_ORIGIN_SCENE_MULTI_SELECT
                            ).addTaskType(1)
                                .setCancelListener { listener.onFinished(false, 0, null) }
                                .build()
                            // A null task means no download and no callback at all.
                            task?.let {
                                it.execute()
                                BaseFileProcessTask.autoCancelWhenOnDestroy(it, lifecycle)
                            }
                        }
                    }

                    2 -> {
                        // innerDialog may be null, and then nothing is dismissed.
                        innerDialog?.dismiss()
                    }
                }
            }
            setTitle(com.oplus.gallery.basebiz.R.string.base_choose_to_add)
        }.build().show()
    }

    /**
     * Differs from the parent bundle: single-select results get no result_data entry, only
     * result_code and result_op_type. result_op_type 1 is added only when the list is not empty.
     */
    private fun buildCreateAlbumResultBundle(selectInputData: SelectInputData, resultList: List<Path>) = if (resultList.isEmpty()) {
        bundleOf("result_code" to Activity.RESULT_CANCELED)
    } else {
        Bundle().apply {
            putInt("result_code", Activity.RESULT_OK)
            if (selectInputData.selectMulti) {
                val pathList = PathsToStringsConvert.INSTANCE.convert(resultList)
                putStringArray("result_data_list", pathList)
            }
            putInt("result_op_type", 1)
        }
    }
}
