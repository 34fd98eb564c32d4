/*
 * Shows a progress dialog whose bar advances on a timer rather than from real work, driven by
 * messages on a main-looper Handler. showDialogDelayed posts SHOW_DIALOG, which shows the dialog
 * and starts FAKE_PROGRESS ticks. Each tick raises progressCount by one every refreshDelay
 * milliseconds, and the ticks stall once the count passes waitingProgress. stopDialog lifts that
 * stall so the bar runs past 100, then dismisses and calls the stop callback; if the dialog is not
 * showing, it dismisses and calls back at once. dismissDialog clears pending messages and resets
 * the counters, so a later show starts from zero.
 */
package com.oplus.gallery.foundation.ui.dialog

import android.annotation.SuppressLint
import android.app.Activity
import android.content.DialogInterface
import android.os.Handler
import android.os.Looper
import android.os.Message

/**
 * 不需要指定进度的加载对话框
 */
@Suppress("MagicNumber")
class UnknownProgressDialog(val activity: Activity?) {

    private var progressDialog: ProgressDialog? = null
    private var progressCount = 0
    internal var cancelListener: DialogInterface.OnCancelListener? = null
    internal var stopListener: OnStopListener? = null
    /**
     * Tick count at which progress stalls until stopDialog is called; with the defaults of 90
     * ticks at 50 ms, that is about 4.5 s.
     */
    var waitingProgress = 90
    var refreshDelay = 50L
    private var stopAtWaiting = true

    private val handler = @SuppressLint("HandlerLeak") object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                SHOW_DIALOG -> {
                    // For a finishing or destroyed activity nothing is shown and no progress ticks
                    // start.
                    if (activity?.isFinishing == true || activity?.isDestroyed == true) {
                        return
                    }
                    progressDialog?.apply {
                        if (!isShowing) {
                            show()
                        }
                    }
                    sendEmptyMessage(FAKE_PROGRESS)
                }
                FAKE_PROGRESS -> {
                    progressCount++
                    if (progressCount > waitingProgress && stopAtWaiting) {
                        // 到达等待进度后停止刷新
                        removeMessages(FAKE_PROGRESS)
                        return
                    }
                    // After stopDialog, ticks continue from the stall point; from 90 it takes 11
                    // more ticks (about 550 ms) to pass 100 and finish.
                    if (progressCount > 100) {
                        progressCount = 0
                        dismissDialog()
                        stopListener?.onStop()
                        return
                    } else if (progressCount <= 100) {
                        progressDialog?.setProgress(progressCount)
                    }
                    this.sendEmptyMessageDelayed(FAKE_PROGRESS, refreshDelay)
                }
                else -> {}
            }
        }
    }

    init {
        if (activity != null) {
            // Without an activity no dialog is created, and every later call on progressDialog
            // does nothing.
            progressDialog = ProgressDialog.Builder(activity, true)
                .setPositiveButton(activity.getString(android.R.string.cancel)) { dialog, _ ->
                    cancelListener?.onCancel(dialog)
                }
                .setCanceledOnTouchOutside(false)
                .build() as ProgressDialog
        }
    }

    internal fun dismissDialog() {
        handler.removeMessages(SHOW_DIALOG)
        handler.removeMessages(FAKE_PROGRESS)
        // Restores the stall behaviour for the next run.
        stopAtWaiting = true
        progressCount = 0
        progressDialog?.dismiss()
    }

    fun release() {
        dismissDialog()
        cancelListener = null
        stopListener = null
    }

    fun setCancelListener(listener: DialogInterface.OnCancelListener) {
        this.cancelListener = listener
    }

    fun setCanceledOnTouchOutside(canceledOnTouchOutside: Boolean) {
        progressDialog?.setCanceledOnTouchOutside(canceledOnTouchOutside)
    }

    fun setOnKeyListener(listener: DialogInterface.OnKeyListener?) {
        progressDialog?.setOnKeyListener(listener)
    }

    fun setTitle(title: String) {
        progressDialog?.setTitle(title)
    }

    fun setTitle(resourceId: Int) {
        progressDialog?.setTitle(resourceId)
    }

    fun showDialogDelayed(delay: Long) {
        handler.sendEmptyMessageDelayed(SHOW_DIALOG, delay)
    }

    fun stopDialog(invokable: () -> Unit) {
        stopListener = object : OnStopListener {
            override fun onStop() {
                invokable.invoke()
            }
        }
        progressDialog?.apply {
            if (isShowing) {
                // Pending ticks are removed before a new one is sent, so only one tick chain runs.
                stopAtWaiting = false
                handler.removeMessages(FAKE_PROGRESS)
                // 继续走完剩余进度
                handler.sendEmptyMessage(FAKE_PROGRESS)
                return
            }
        }
        // Covers a stop before the delayed show fired: removing SHOW_DIALOG keeps the dialog from
        // ever appearing, and the callback runs immediately.
        dismissDialog()
        stopListener?.onStop()
    }

    /**
     * 假进度结束监听
     */
    interface OnStopListener {
        fun onStop()
    }

    companion object {
        private const val SHOW_DIALOG = 201
        private const val FAKE_PROGRESS = 202
    }
}
