/*
 * Downloads the originals of the selected items and, once that succeeds, moves them to the private
 * safe box through the helper. Selections over 500 items stop early with a short toast on the main
 * thread. The finish listener links the download task to the move step. The task is cancelled
 * automatically when the lifecycle is destroyed.
 */
package com.oplus.gallery.business_lib.helper

import androidx.lifecycle.Lifecycle
import com.oplus.gallery.basebiz.R
import com.oplus.gallery.basebiz.uikit.activity.BaseActivity
import com.oplus.gallery.basebiz.uikit.fragment.BaseFragment
import com.oplus.gallery.business_lib.fileprocessor.BaseFileProcessTask
import com.oplus.gallery.business_lib.fileprocessor.FileProcessScene
import com.oplus.gallery.business_lib.fileprocessor.FinishListener
import com.oplus.gallery.business_lib.fileprocessor.builder.FileProcessTaskBuilder
import com.oplus.gallery.business_lib.menuoperation.track.TrackCallerEntry
import com.oplus.gallery.business_lib.model.data.base.Path
import com.oplus.gallery.standard_lib.ui.util.ToastUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 下载选中项的原图后移入私密保险箱，超过 500 项时只提示上限
 */
internal suspend fun downloadAndSubmitSelection(
    helper: BottomMenuHelper,
    paths: MutableSet<Path>,
    activity: BaseActivity,
    fragment: BaseFragment,
    lifecycle: Lifecycle,
    path: Path,
    trackCallerEntry: TrackCallerEntry,
    actionCallback: ((List<Path>, Int) -> Unit)?
) {
    // The limit checks the list the helper derives from the selected paths, not the size of the
    // path set itself.
    val downloadPathList = helper.getSelectItemPathList(paths.toList())
    // Exactly 500 items still proceed, while 501 only shows the limit toast.
    if (downloadPathList.size > 500) {
        // The toast is switched onto the main dispatcher, whatever dispatcher called this suspend
        // function.
        withContext(Dispatchers.Main) {
            ToastUtil.showShortToast(R.string.base_encrypt_limit_toast)
        }
        return
    }
    val finishListener = object : FinishListener {
        override fun onFinished(isSuccess: Boolean, resultId: Int, resultDesc: String?) {
            // A failed download ends here, so nothing is moved to the safe box.
            if (!isSuccess) return
            helper.startMoveToSafeBox(
                fragment, lifecycle, path, trackCallerEntry, actionCallback
            )
        }
    }
    val task = FileProcessTaskBuilder(
        activity,
        downloadPathList,
        finishListener,
        FileProcessScene.DOWNLOAD_ORIGIN_SCENE_MOVE_TO_SAFE_BOX
    ).addTaskType(1).build()
    // When build returns null, nothing runs and neither callback is ever invoked.
    if (task != null) {
        task.execute()
        // Registered right after execute, so the running task is cancelled if the lifecycle is
        // destroyed first.
        BaseFileProcessTask.autoCancelWhenOnDestroy(task, lifecycle)
    }
}
