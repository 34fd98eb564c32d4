/*
 * Drives one progress dialog by posting messages to a main-looper Handler, so every show, dismiss
 * and progress change happens in handleMessage and only while the context is a live Activity. The
 * time recorded at show feeds both the time-based auto progress and the delayed dismiss, which
 * holds the dialog at 100 for more than a second before calling finishListener. The cancel button
 * and the back key both dismiss and then notify cancelListener.
 */
package com.oplus.gallery.business_lib.menuoperation.helper

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.KeyEvent
import com.oplus.gallery.foundation.ui.R
import com.oplus.gallery.foundation.ui.dialog.ProgressDialog
import com.oplus.gallery.foundation.util.debug.GLog
import kotlin.math.roundToInt

class LoadingProgressDialogHelper(private val context: Context) : Handler.Callback {
    companion object {
        private const val TAG = "LoadingProgressDialogHelper"

        private const val MSG_LOADING_PROGRESS_UPDATE = 1
        private const val MSG_LOADING_DIALOG_DELAY_DISMISS = 2
        private const val MSG_LOADING_DIALOG_SHOW = 3
        private const val MSG_LOADING_DIALOG_DISMISS = 4
        private const val MSG_LOADING_AUTO_UPDATE_PROGRESS = 5

        const val INI_PROGRESS = 0
        const val MAX_PROGRESS = 100
        const val DIALOG_SHOW_TIMEOUT = 300L
    }

    private val handler = Handler(Looper.getMainLooper(), this)
    private var startTime: Long = 0L

    /**
     * Built once per helper; back is consumed here by returning true, and setCancelable(false)
     * leaves this listener and the cancel button as the ways to close the dialog.
     */
    private var builder = ProgressDialog.Builder(context, true)
        .setNegativeButton(R.string.common_cancel) { dialogInterface, _ ->
            dismissDialog()
            cancelListener?.onCancel(dialogInterface)
        }.setCancelable(false)
        .setOnKeyListener { dialogInterface, keyCode, _ ->
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                dismissDialog()
                cancelListener?.onCancel(dialogInterface)
                true
            } else false
        } as ProgressDialog.Builder
    private var dialog: ProgressDialog = builder.build()

    var finishListener: (() -> Unit)? = null
    var cancelListener: DialogInterface.OnCancelListener? = null

    override fun handleMessage(msg: Message): Boolean {
        GLog.d(TAG) { "[handleMessage] what = ${msg.what}" }
        val ret = when (msg.what) {
            MSG_LOADING_DIALOG_SHOW -> {
                GLog.d(TAG, "[handleMessage] MSG_LOADING_DIALOG_SHOW")
                if (isActivityValid() && !dialog.isShowing) {
                    dialog.show()
                    // The auto progress and the one-second minimum in handleDismissDelay both
                    // measure from this moment.
                    startTime = System.currentTimeMillis()
                    dialog.progress = msg.arg1
                }
                true
            }
            MSG_LOADING_DIALOG_DISMISS -> {
                if (isActivityValid() && dialog.isShowing) {
                    dialog.dismiss()
                }
                true
            }
            MSG_LOADING_DIALOG_DELAY_DISMISS -> {
                handleDismissDelay()
                true
            }
            MSG_LOADING_PROGRESS_UPDATE -> {
                if (isActivityValid() && dialog.isShowing) {
                    dialog.progress = msg.arg1
                }
                true
            }
            MSG_LOADING_AUTO_UPDATE_PROGRESS -> {
                if (isActivityValid() && dialog.isShowing) {
                    val sleepTime = msg.obj as? Long
                    if (sleepTime != null) {
                        // Elapsed time over averageTime, capped at 100: with averageTime 2000 and
                        // 500 ms since show, 500 / 2000 * 100 = 25.
                        val progress = (
                            (System.currentTimeMillis() - startTime) / sleepTime.toFloat() *
                                MAX_PROGRESS
                        ).roundToInt().coerceAtMost(MAX_PROGRESS)
                        dialog.progress = progress
                        if (progress < MAX_PROGRESS) {
                            // Reposts a copy because the looper recycles msg after dispatch; the
                            // 20 ms loop stops once 100 is reached or the dialog stops showing.
                            handler.sendMessageDelayed(Message.obtain(msg), 20L)
                        } else {
                            handleDismissDelay()
                        }
                    } else {
                        GLog.e(TAG, "duration is NULL.")
                    }
                }
                true
            }
            else -> false
        }
        return ret
    }

    /**
     * False when the context is not an Activity, so then no message shows, updates or dismisses
     * the dialog.
     */
    private fun isActivityValid(): Boolean {
        val activity = context as? Activity
        return activity?.isFinishing == false && !activity.isDestroyed
    }

    private fun handleDismissDelay() {
        GLog.d(TAG, "[handleMessage] MSG_DISMISS_DELAY")
        if (isActivityValid() && dialog.isShowing) {
            val curTime = System.currentTimeMillis()
            handler.removeMessages(MSG_LOADING_DIALOG_DELAY_DISMISS)
            // For example, reaching 100 at 400 ms keeps polling every 20 ms until more than 1000
            // ms have passed, then dismisses and calls finishListener.
            if ((curTime - startTime) > 1000L &&
                dialog.progress >= MAX_PROGRESS
            ) {
                GLog.i(TAG, "[handleMessage] MSG_DISMISS_DELAY dismiss and invoke finish callback")
                dialog.dismiss()
                finishListener?.invoke()
            } else {
                GLog.d(TAG, "[handleMessage] MSG_DISMISS_DELAY continue update ${curTime - startTime}")
                dialog.progress = MAX_PROGRESS
                handler.sendEmptyMessageDelayed(MSG_LOADING_DIALOG_DELAY_DISMISS, 20L)
            }
        }
    }

    val isShowing get() = dialog.isShowing

    fun setTitle(resId: Int) {
        dialog.setTitle(resId)
    }

    fun setOnKeyListener(listener: DialogInterface.OnKeyListener) {
        dialog.setOnKeyListener(listener)
    }

    /**
     * Dropping pending messages first stops a delayed show from reopening the dialog. With
     * dismissNow true it takes the delayed-dismiss path that ends in finishListener; otherwise it
     * dismisses without that callback.
     */
    fun dismissDialog(dismissNow: Boolean = false) {
        handler.removeMessages(MSG_LOADING_DIALOG_SHOW)
        handler.removeMessages(MSG_LOADING_DIALOG_DISMISS)
        handler.removeMessages(MSG_LOADING_DIALOG_DELAY_DISMISS)
        if (dismissNow) {
            if (dialog.isShowing) {
                handler.sendEmptyMessage(MSG_LOADING_DIALOG_DELAY_DISMISS)
            }
        } else if (dialog.isShowing) {
            handler.sendEmptyMessage(MSG_LOADING_DIALOG_DISMISS)
        }
    }

    fun showDialog(delayTime: Long = 0L) {
        val message = Message.obtain().apply {
            what = MSG_LOADING_DIALOG_SHOW
            arg1 = INI_PROGRESS
        }

        handler.sendMessageDelayed(message, delayTime)
    }

    /**
     * Queued with the same delay after the show message, so it is handled after startTime is set;
     * averageTime is the time in ms over which progress climbs to 100.
     */
    fun showDialogAndAutoUpdateProgress(delayTime: Long = 0L, averageTime: Long) {
        showDialog(delayTime)
        val message = Message.obtain().apply {
            what = MSG_LOADING_AUTO_UPDATE_PROGRESS
            obj = averageTime
        }

        handler.sendMessageDelayed(message, delayTime)
    }

    /**
     * Ignored unless the dialog is already showing when handled, so a value sent before a delayed
     * show is dropped.
     */
    fun updateDialogProgress(progress: Int) {
        val message = Message.obtain().apply {
            what = MSG_LOADING_PROGRESS_UPDATE
            arg1 = progress
        }

        handler.sendMessage(message)
    }
}
