/*
 * Turns a finished picture selection into a result Bundle. First it checks the selected count
 * against the caller's limits. If the count is out of range, it may show a toast and then calls
 * returnSave. Unchangeable paths are then dropped. For a few fromWhere sources, the remaining
 * paths have their originals fetched by a file process task before callBackBundle runs. Other
 * sources get the bundle at once.
 */
package com.oplus.gallery.albumsetpage.selection.pictures.strategy

import android.app.Activity
import android.content.res.Resources
import android.os.Bundle
import androidx.core.os.bundleOf
import androidx.lifecycle.Lifecycle
import com.oplus.gallery.albumsetpage.selection.pictures.PathsToStringsConvert
import com.oplus.gallery.business_lib.fileprocessor.BaseFileProcessTask
import com.oplus.gallery.business_lib.fileprocessor.FileProcessScene
import com.oplus.gallery.business_lib.fileprocessor.FinishListener
import com.oplus.gallery.business_lib.fileprocessor.builder.FileProcessTaskBuilder
import com.oplus.gallery.business_lib.model.data.base.Path
import com.oplus.gallery.business_lib.model.selection.PathQuickSelectionModel
import com.oplus.gallery.business_lib.selectionpage.SelectInputData
import com.oplus.gallery.standard_lib.ui.util.ToastUtil

open class CommonSelectionSaveStrategyImpl : SelectionPanelSaveStrategy {
    companion object {}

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
        // For example, countAtLeast 2 with 1 item selected shows the hint and stops before any
        // bundle is built.
        if (selectionModel.getSelectedItemCount() < selectInputData.countAtLeast) {
            (selectInputData.countAtLeastHintResId?.takeIf { it != 0 } ?: null)?.let {
                ToastUtil.showShortToast(resource.getString(it, selectInputData.countAtLeast))
            }
            returnSave.invoke()
            return
        }
        if (selectionModel.getSelectedItemCount() > selectInputData.countAtMost) {
            (selectInputData.countAtMostHintResId?.takeIf { it != 0 } ?: null)?.let {
                ToastUtil.showShortToast(resource.getString(it, selectInputData.countAtMost))
            }
            returnSave.invoke()
            return
        }

        val realResultList = selectionModel.getSelectedItems().filter {
            !selectionModel.isItemUnChangeable(it)
        }
        // Taken from the full selection before filtering, so an unchangeable item can still be the
        // single-select result.
        val lastSelectedPathString = selectionModel.getSelectedItems().last().toString()
        when (selectInputData.fromWhere) {
            "from_shared_album", "from_picture_editor", "from_album_in_google_cloud", "from_manual_create_memory" -> {
                // 出库原图
                if (realResultList.isEmpty()) {
                    callBackBundle.invoke(
                        buildResultBundle(selectInputData, lastSelectedPathString, realResultList)
                    )
                } else {
                    val listener = object : FinishListener {
                        override fun onFinished(isSuccess: Boolean, errorCode: Int, extraMessage: String?) {
                            // On failure no bundle is delivered and returnSave is not called.
                            if (isSuccess) {
                                val resultBundle =
                                    buildResultBundle(selectInputData, lastSelectedPathString, realResultList)
                                callBackBundle.invoke(resultBundle)
                            }
                        }
                    }
                    // build() may return null; then nothing runs and callBackBundle is never
                    // invoked.
                    val task = FileProcessTaskBuilder(
                        activity, realResultList, listener,
                        FileProcessScene.DOWNLOAD_ORIGIN_SCENE_MULTI_SELECT
                    ).addTaskType(1).build()
                    task?.let {
                        it.execute()
                        // The task is handed the lifecycle after execute starts, through
                        // autoCancelWhenOnDestroy.
                        BaseFileProcessTask.autoCancelWhenOnDestroy(it, lifecycle)
                    }
                }
            }

            else -> {
                callBackBundle.invoke(
                    buildResultBundle(selectInputData, lastSelectedPathString, realResultList)
                )
            }
        }
    }

    /**
     * An empty list gives RESULT_CANCELED. Otherwise the result is RESULT_OK with either every
     * path as a string array (multi-select) or the one last-selected path string. For example,
     * three paths with selectMulti true fill result_data_list with three strings.
     */
    private fun buildResultBundle(
        selectInputData: SelectInputData,
        lastSelectedPathString: String,
        realResultList: List<Path>,
    ) = if (realResultList.isEmpty()) {
        bundleOf("result_code" to Activity.RESULT_CANCELED)
    } else {
        Bundle().apply {
            putInt("result_code", Activity.RESULT_OK)
            if (selectInputData.selectMulti) {
                val pathList = PathsToStringsConvert.INSTANCE.convert(realResultList)
                putStringArray("result_data_list", pathList)
            } else {
                putString("result_data", lastSelectedPathString)
            }
        }
    }
}
