/*
 * Runnable callback for a model download dialog that either passes control to the interceptor's
 * next chain node or ends the chain with a download failure. The public constructor that is called
 * fixes the branch: (dialog, logic) selects failure and (logic, dialog) selects continue. When run
 * executes, it reads the interceptor's callback, context and next node as they are at that moment.
 */
package com.oplus.aiunit.vision

import android.widget.Toast
import com.oplus.gallery.business_lib.ui.dialog.chain.ProgressDialogChainAlert
import com.oplus.gallery.pictureeditorpage.app.aifilter.ui.ModelDownloadDialogInterceptor
import com.oplus.gallery.photoeditor.R

/**
* ModelDownloadDialogInterceptor的回调：
* index为0时交给下一个拦截节点处理并关闭弹窗，
* 否则关闭弹窗、提示下载失败并结束弹窗链
*/
class DownloadDialogRunnable :Runnable{
    private val mLogic: ModelDownloadDialogInterceptor
    private var mDialog: ProgressDialogChainAlert? = null
    private var mIndex: Int = 0
    constructor(dialog: ProgressDialogChainAlert?,
                logic: ModelDownloadDialogInterceptor):this(1,dialog,logic)
    constructor(
                logic: ModelDownloadDialogInterceptor, dialog: ProgressDialogChainAlert?):this(0,dialog,logic)
    private constructor(index: Int, dialog: ProgressDialogChainAlert?, logic: ModelDownloadDialogInterceptor) {
        mIndex = index
        mDialog = dialog
        mLogic = logic
    }
    override fun run() {
        when (mIndex) {
            0 ->{

                val logic = mLogic
                // Without a next node nothing proceeds, but the dialog is still dismissed.
                logic.nextNode?.proceed(logic.callback, logic.alertChainDataDeliverer)
                mDialog?.dismiss()
            }
            else ->{

                val logic = mLogic
                mDialog?.dismiss()
                Toast.makeText(logic.context, R.string.picture3d_ai_filter_toast_download_fail, Toast.LENGTH_SHORT).show()
                val callback = logic.callback
                // With no dialog the finish code falls back to 6.
                callback?.finish((mDialog?.type() ?: 6))
            }
        }
    }

}
