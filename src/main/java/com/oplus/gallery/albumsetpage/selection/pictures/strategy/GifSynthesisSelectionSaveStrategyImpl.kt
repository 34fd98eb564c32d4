/*
 * Handles the selection panel's save click when pictures are picked for GIF synthesis. It keeps
 * only the selected items the model allows to change and turns them into path strings. It then
 * checks that, together with the photos already listed in args, they stay within 50, and runs a
 * download file-process task over the chosen paths. Results return through callBackBundle: a
 * cancelled code when nothing changeable is selected, or RESULT_OK with the path strings once the
 * task reports success. Going over the limit shows a toast and calls returnSave instead, and the
 * task is tied to lifecycle so it is cancelled on destroy.
 */
package com.oplus.gallery.albumsetpage.selection.pictures.strategy

import android.app.Activity
import android.content.res.Resources
import android.os.Bundle
import androidx.core.os.bundleOf
import androidx.lifecycle.Lifecycle
import com.oplus.gallery.albumsetpage.selection.pictures.PathsToStringsConvert
import com.oplus.gallery.basebiz.R
import com.oplus.gallery.business_lib.fileprocessor.BaseFileProcessTask
import com.oplus.gallery.business_lib.fileprocessor.FileProcessScene
import com.oplus.gallery.business_lib.fileprocessor.FinishListener
import com.oplus.gallery.business_lib.fileprocessor.builder.FileProcessTaskBuilder
import com.oplus.gallery.business_lib.model.data.base.Path
import com.oplus.gallery.business_lib.model.selection.PathQuickSelectionModel
import com.oplus.gallery.business_lib.selectionpage.SelectInputData
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.standard_lib.ui.util.ToastUtil

class GifSynthesisSelectionSaveStrategyImpl : SelectionPanelSaveStrategy {
    override fun dealSave(
        activity: Activity,
        lifecycle: Lifecycle,
        args: Bundle?,
        resource: Resources,
        selectInputData: SelectInputData,
        selectionModel: PathQuickSelectionModel,
        returnSave: () -> Unit,
        callBackBundle: (Bundle) -> Unit
    ) {
        // Only the size of this list is used, as the count of photos already taken; a missing args
        // or key counts as zero.
        val descPathList = args?.getStringArrayList(OPEN_TO_SELECTION_PANEL_CURRENT_PHOTO_LIST)
        val allSelectItems = selectionModel.getSelectedItems()
        // Unchangeable items are dropped here, so they neither count toward the limit nor appear
        // in the returned paths.
        val selectItems = allSelectItems.filterNot {
            selectionModel.isItemUnChangeable(it)
        }

        // nothing changeable is selected, report a cancelled result
        if (selectItems.isEmpty()) {
            GLog.e(TAG, "onOptionsItemSelected: select none, but click save !")
            callBackBundle(bundleOf(RESULT_CODE to Activity.RESULT_CANCELED))
            return
        }
        val pathList = ArrayList<Path>()
        // select image from selection activity
        val imagesSelected = mutableListOf<String>()
        if (selectInputData.selectMulti) {
            // A null conversion result leaves imagesSelected empty, and null entries are skipped;
            // an empty list still passes the count check below, since 0 is at most selectableCount
            // whenever selectableCount is not negative.
            val pathsRes = PathsToStringsConvert.INSTANCE.convert(selectItems)
            if (pathsRes != null) {
                imagesSelected.addAll(pathsRes.filterNotNull())
            }
        } else {
            // Single select takes the last changeable item of the selection.
            imagesSelected.add(selectItems.last().toString())
        }
        // Example: with 48 photos already in descPathList, selectableCount is 2; picking 2 passes,
        // picking 3 shows the toast. With more than 50 already listed the value goes negative and
        // any selection fails.
        val selectableCount = GIF_SYNTHESIS_MAX_PIC_COUNT - (descPathList?.size ?: 0)
        val syntheticCount = imagesSelected.size
        val isValidMaxCount = syntheticCount <= selectableCount
        if (isValidMaxCount) {
            pathList.addAll(imagesSelected.map { Path.fromString(it) })
        } else {
            // 最多支持 50 张
            ToastUtil.showShortToast(
                resource.getQuantityString(
                    R.plurals.gif_synthesis_enter_error_max_support_tip,
                    GIF_SYNTHESIS_MAX_PIC_COUNT,
                    GIF_SYNTHESIS_MAX_PIC_COUNT
                )
            )
            returnSave()
            return
        }
        // Only success is reported back; on failure no bundle is sent. The returned strings are
        // the paths rebuilt from imagesSelected, in the same order.
        val listener = object : FinishListener {
            override fun onFinished(success: Boolean, code: Int, message: String?) {
                if (success) {
                    val resultBundle = Bundle()
                    resultBundle.putInt(RESULT_CODE, Activity.RESULT_OK)
                    resultBundle.putStringArray(
                        RESULT_DATA_LIST,
                        pathList.map { it.toString() }.toTypedArray()
                    )
                    callBackBundle(resultBundle)
                }
            }
        }
        // build() may return null, which is why the calls below are null-safe; in that case
        // nothing runs and the listener is never called.
        val processTask = FileProcessTaskBuilder(
            activity,
            pathList,
            listener,
            FileProcessScene.DOWNLOAD_ORIGIN_SCENE_MULTI_SELECT
        ).addTaskType(TASK_TYPE_DOWNLOAD).build()
        processTask?.execute()
        // Registered after execute so the running task is cancelled when lifecycle reaches
        // destroy.
        processTask?.apply {
            BaseFileProcessTask.autoCancelWhenOnDestroy(this, lifecycle)
        }
    }

    companion object {
        private const val TAG = "GifSynthesisSelectionSaveStrategyImpl"
        private const val OPEN_TO_SELECTION_PANEL_CURRENT_PHOTO_LIST = "open_to_selection_panel_current_photo_list"
        private const val RESULT_CODE = "result_code"
        private const val RESULT_DATA_LIST = "result_data_list"
        private const val GIF_SYNTHESIS_MAX_PIC_COUNT = 50
        private const val TASK_TYPE_DOWNLOAD = 1
    }
}
