/*
 * Starts the export-to-video menu operation for a selection and reports its outcome to an optional
 * callback. The selection is copied to a list and wrapped in an export request built from the
 * fragment, album path, tracking entry and the helper's event notifier. That request goes to
 * MenuOperationManager together with an ExportResultCallback, which later receives the result
 * string and reports code 3 or code 2 with that same list.
 */
package com.oplus.aiunit.vision

import androidx.fragment.app.Fragment
import com.oplus.gallery.business_lib.helper.BottomMenuHelper
import com.oplus.gallery.business_lib.menuoperation.MenuActionGetter
import com.oplus.gallery.business_lib.menuoperation.MenuOperationManager
import com.oplus.gallery.business_lib.menuoperation.track.TrackCallerEntry
import com.oplus.gallery.business_lib.model.data.base.Path
import com.oplus.gallery.foundation.util.debug.GLog

/**
 * 作用效果：对选中的文件执行“导出为视频”菜单操作，并在结果回调中处理取消或完成
 */
class ExportVideoAction(
    private val fragment: Fragment,
    private val albumPath: Path,
    private val trackCallerEntry: TrackCallerEntry,
    private val helper: BottomMenuHelper,
    private val actionCallback: ((List<Path>, Int) -> Unit)?,
) : Function1<Set<Path>, Unit> {

    override fun invoke(selectedData: Set<Path>) {
        // The set is copied once, so the request and the result callback share one list that later
        // changes to the caller's set do not affect.
        val selectedCopy = ArrayList(selectedData)
        MenuOperationManager.doAction(
            // 导出视频的菜单操作类型
            45,
            MenuActionGetter.getExportVideo().builder
                .setPaths(selectedCopy)
                .setFragment(fragment)
                .setAlbumSetPath(albumPath.toString())
                .setTrackCallerEntry(trackCallerEntry)
                .setEventNotifier(helper.eventNotifier)
                .setLifecycle(fragment.lifecycle)
                .build(),
            ExportResultCallback(actionCallback, selectedCopy, helper)
        )
    }

    class ExportResultCallback(
        private val actionCallback: ((List<Path>, Int) -> Unit)?,
        private val paths: ArrayList<Path>,
        private val helper: BottomMenuHelper,
    ) : Function2<String, Map<String, Any?>, Unit> {

        override fun invoke(result: String, extra: Map<String, Any?>) {
            GLog.w("BottomMenuHelper", "result=$result")
            // Only the exact string result_cancel counts as a cancel. Every other result,
            // including failures, leaves selection mode and is reported as completed.
            if (result == "result_cancel") {
                // 3：操作已取消
                actionCallback?.invoke(paths, 3)
                return
            }

            helper.selection?.exitSelectionMode()
            // 2：操作已完成
            actionCallback?.invoke(paths, 2)
        }
    }
}
