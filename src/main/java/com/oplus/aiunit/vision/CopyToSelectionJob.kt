/*
 * Copies the current selection into a target album. It shows a loading dialog, and drops non-image
 * paths when the target album accepts only images. It then copies the remaining paths on the CPU
 * dispatcher while forwarding progress. Finally it dismisses the dialog and renames the task. The
 * operation's pathList is shared state that this job overwrites before the copy reads it, so the
 * filtering step must come before addToAlbum.
 */
package com.oplus.aiunit.vision

import android.app.Activity
import com.oplus.gallery.basebiz.R
import com.oplus.gallery.business_lib.menuoperation.item.CopyToOperation
import com.oplus.gallery.business_lib.model.data.base.source.DataManager
import com.oplus.gallery.business_lib.model.data.utils.TypeFilterUtils
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.standard_lib.app.CPU
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class CopyToSelectionJob(
    private val operation: CopyToOperation,
    private val activity: Activity,
    private val targetCustomAlbumName: String,
) {

    suspend fun run() {
        val cache = operation.pathList
        if (operation.quickLoadingHelper.isQuickLoading(cache.toSet())) {
            operation.showLoadingDialog(activity, R.string.base_copying, true)
        } else {
            operation.showLoadingDialog(activity, R.string.base_copying, false)
        }

        // 目标相册只接收图片时过滤掉非图片，并记录是否有项被过滤掉
        val isOnlyImageType: Boolean = if (operation.onlyImage(operation.targetPath?.let { DataManager.getMediaSet(it) })) {
            val filterImageSize = operation.pathList.size
            operation.pathList = TypeFilterUtils.filterImage(operation.pathList)
            // True when filtering removed at least one path. For example, 5 paths filtered down to
            // 3 images gives true, and this flag is passed to dismissLoading.
            operation.pathList.size != filterImageSize
        } else {
            false
        }

        val bucketIdPath = operation.targetPath?.suffix
        // The copy runs off the caller's context, and every progress update from addToAlbum goes
        // to handleProgressData. The dialog is dismissed only after the copy returns its entry.
        val entry = withContext(Dispatchers.CPU) {
            operation.addToAlbum(operation.pathList, operation.targetAlbumName, operation.targetPath, bucketIdPath) {
                operation.handleProgressData(it)
            }
        }
        operation.dismissLoading(activity, entry, isOnlyImageType)
        GLog.d("CopyToOperation", "onSelectionFinished, resultEntry:$entry")
        operation.renameTask(targetCustomAlbumName)
    }
}
