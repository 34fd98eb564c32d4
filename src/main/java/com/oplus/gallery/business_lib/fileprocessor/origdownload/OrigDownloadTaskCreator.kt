/*
 * Creates an original-image download task and sends its finish result through a wrapper that
 * switches to the UI dispatcher and handles the progress dialog before the caller's listener runs.
 * The task receives the wrapper instead of the raw listener. The cancel listener is attached to
 * the task directly after construction.
 */
package com.oplus.gallery.business_lib.fileprocessor.origdownload

import android.app.Activity
import com.oplus.gallery.business_lib.fileprocessor.BaseFileProcessTask
import com.oplus.gallery.business_lib.fileprocessor.CancelListener
import com.oplus.gallery.business_lib.fileprocessor.FileProcessScene
import com.oplus.gallery.business_lib.fileprocessor.FinishListener
import com.oplus.gallery.business_lib.fileprocessor.ITaskCreator
import com.oplus.gallery.business_lib.fileprocessor.view.SmoothProgressDialog
import com.oplus.gallery.business_lib.model.data.base.Path
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.standard_lib.app.AppScope
import com.oplus.gallery.standard_lib.app.getUI
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * 负责创建原图下载 [OrigDownloadTask] 的实例.
 */
class OrigDownloadTaskCreator : ITaskCreator {

    override fun create(
        activity: Activity,
        paths: List<Path>,
        listener: FinishListener?,
        scene: FileProcessScene,
        dialog: SmoothProgressDialog?,
        cancelListener: CancelListener?
    ): BaseFileProcessTask? {
        val finishListenerWrapper = FinishListenerWrapper(listener, dialog)
        return OrigDownloadTask(activity, paths, finishListenerWrapper, scene, dialog).also {
            it.cancelListener = cancelListener
        }
    }

    /**
     * finishListener is a var and may be null; with no listener, only the dialog is closed.
     */
    class FinishListenerWrapper(var finishListener: FinishListener?, private val dialog: SmoothProgressDialog? = null) :
        FinishListener {
        override fun onFinished(success: Boolean, errCode: Int, errMsg: String?) {
            GLog.d(TAG, "onFinished, success = $success")
            // All dialog calls and the callback run in this UI coroutine, whatever thread reported
            // the result.
            AppScope.launch(Dispatchers.getUI()) {
                if (dialog != null) {
                    // Only a success with a visible dialog defers the callback to the dismiss
                    // listener, which is why that callback passes a literal true.
                    if (success && dialog.isShowing()) {
                        // 等待对话框消失动画结束后再回调结果
                        dialog.setOnDismissListener {
                            finishListener?.onFinished(true, errCode, errMsg)
                        }
                        dialog.dismiss(true)
                    } else {
                        // On failure, or when the dialog is already hidden, the dialog is closed
                        // and the listener is told at once with the original values.
                        dialog.dismiss()
                        finishListener?.onFinished(success, errCode, errMsg)
                    }
                } else {
                    finishListener?.onFinished(success, errCode, errMsg)
                }
            }
        }
    }

    companion object {
        private const val TAG = "OrigDownloadTaskCreator"
    }
}
