/*
 * Shows a progress dialog whose bar creeps toward a polled progress value instead of jumping to
 * it. All of the work runs as messages on a main-looper Handler. The show message resets the bar
 * to 0 and starts a 20 ms polling loop, and each tick asks queryProgress for the real value and
 * adds progressStep while the bar is behind. Cancelling, or calling dismiss(true), sets
 * dismissPending, so a full bar hands the loop over to the dismiss message. That message closes
 * the dialog only once it has been on screen for more than 500 ms.
 */
package com.oplus.gallery.business_lib.fileprocessor.view

import android.app.Activity
import android.content.DialogInterface
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.KeyEvent

import androidx.annotation.UiThread

import com.oplus.gallery.basebiz.R
import com.oplus.gallery.foundation.ui.dialog.ProgressDialog
import com.oplus.gallery.foundation.util.debug.GLog

/**
 * A progress dialog whose progress advances smoothly towards the queried progress
 */
class SmoothProgressDialog
(activity: Activity) : Handler.Callback {

    companion object {
        private const val TAG = "SmoothProgressDialog"

        private const val MSG_PROGRESS_UPDATE = 1

        private const val MSG_DISMISS_WITH_LISTENER = 2

        private const val MSG_LOADING_DIALOG_SHOW = 3

        private const val DEFAULT_UPDATE_INTERVAL = 20L

        private const val DISMISS_LISTENER_DELAY = 500

        private const val DEFAULT_UPDATE_STEP = 2
    }

    /**
     * The query progress callback
     */
    fun interface QueryProgress {

        /**
         * Returns the real processing progress
         */
        fun getProgress(): Int
    }

    private var showStartTime = 0L

    // Polled on every update tick; while it is null, ticks do nothing and the polling loop stops
    // rescheduling itself.
    var queryProgress: QueryProgress? = null

    var onCancelListener: DialogInterface.OnCancelListener? = null

    // The system cannot cancel it, so the button and the key listener are the user's only cancel
    // paths. Both notify onCancelListener and set dismissPending rather than closing the dialog
    // themselves.
    private val progressDialog = ProgressDialog.Builder(activity, true).run {
        setPositiveButton(activity.getText(R.string.common_cancel), DialogInterface.OnClickListener { dialog, _ ->
            GLog.i(TAG, "cancel button clicked!")
            onCancelListener?.onCancel(dialog)
            dismissPending = true
        })
        setCancelable(false)
        setOnKeyListener(DialogInterface.OnKeyListener { dialog, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                // Back is consumed on both key down and key up, but cancel fires only on up, so
                // one press reports one cancel.
                if (event.action == KeyEvent.ACTION_UP) {
                    onCancelListener?.onCancel(dialog)
                    dismissPending = true
                }
                true
            } else {
                false
            }
        })
        build() as ProgressDialog
    }

    private var dismissPending: Boolean = false

    private val handler = Handler(Looper.getMainLooper(), this)

    // Percent added per 20 ms tick. The dismiss path raises it to 10, so the rest of the bar fills
    // quickly, e.g. from 60 to 100 in four ticks.
    private var progressStep = DEFAULT_UPDATE_STEP

    /**
     * Callback notifies the progress
     *
     * @param msg provide by handler
     * @return true if the message was handled
     */
    override fun handleMessage(msg: Message): Boolean {
        when (msg.what) {
            MSG_PROGRESS_UPDATE -> {
                queryProgress?.run {
                    with(progressDialog) {
                        if (progress < this@run.getProgress()) {
                            progress += progressStep
                        }
                        // Below 100 the loop keeps polling even when the bar did not move, so
                        // later real progress is still picked up.
                        if (progress < 100) {
                            handler.removeMessages(MSG_PROGRESS_UPDATE)
                            handler.sendEmptyMessageDelayed(MSG_PROGRESS_UPDATE, DEFAULT_UPDATE_INTERVAL)
                        } else if (dismissPending) {
                            handler.removeMessages(MSG_DISMISS_WITH_LISTENER)
                            handler.sendEmptyMessageDelayed(MSG_DISMISS_WITH_LISTENER, DEFAULT_UPDATE_INTERVAL)
                        } else {
                            GLog.d(TAG, "handleMessage, do nothing")
                        }
                    }
                }
                return true
            }
            MSG_DISMISS_WITH_LISTENER -> {
                GLog.d(TAG, "[handleMessage] MSG_DISMISS_WITH_LISTENER")
                val cT = System.currentTimeMillis()
                handler.removeMessages(MSG_DISMISS_WITH_LISTENER)
                // Closing needs both a full bar and more than 500 ms on screen. For example, if
                // dismiss(true) comes 300 ms after show with the bar at 100, update and dismiss
                // messages alternate every 20 ms until 500 ms have passed.
                if ((cT - showStartTime > DISMISS_LISTENER_DELAY && progressDialog.progress >= 100)) {
                    GLog.i(TAG, "[handleMessage] MSG_DISMISS_WITH_LISTENER " +
                            "dismiss and invoke finish callback")
                    progressDialog.dismiss()
                } else {
                    GLog.d(TAG, "[handleMessage] MSG_DISMISS_WITH_LISTENER " +
                            "continue update ${cT - showStartTime}")
                    progressStep = 10
                    handler.removeMessages(MSG_PROGRESS_UPDATE)
                    handler.sendEmptyMessageDelayed(MSG_PROGRESS_UPDATE, DEFAULT_UPDATE_INTERVAL)
                }
                return true
            }

            MSG_LOADING_DIALOG_SHOW -> {
                GLog.d(TAG, "[handleMessage] MSG_LOADING_DIALOG_SHOW")
                progressDialog.show()
                showStartTime = System.currentTimeMillis()
                // The bar is reset after showing, so a reused dialog starts again from 0.
                progressDialog.progress = 0
                handler.sendEmptyMessageDelayed(MSG_PROGRESS_UPDATE, DEFAULT_UPDATE_INTERVAL)
                return true
            }
        }
        return false
    }

    fun isShowing() = progressDialog.isShowing

    /**
     * The task reports new progress: the bar resumes moving smoothly towards the queried progress
     */
    fun setProgress(progress: Int) {
        // The argument only decides whether to restart polling; the target still comes from
        // queryProgress, on a tick that runs now instead of after 20 ms.
        if (progressDialog.isShowing && progressDialog.progress < progress) {
            handler.removeMessages(MSG_PROGRESS_UPDATE)
            handler.sendEmptyMessage(MSG_PROGRESS_UPDATE)
        }
    }

    /**
     * Dismiss the ProgressDialog
     *
     * @param force true to dismiss once the progress has finished, false to dismiss immediately
     */
    @UiThread
    fun dismiss(force: Boolean = false) {
        // Clearing every pending message keeps a queued show from reopening the dialog and a stale
        // tick from running after dismissal.
        handler.removeMessages(MSG_PROGRESS_UPDATE)
        handler.removeMessages(MSG_DISMISS_WITH_LISTENER)
        handler.removeMessages(MSG_LOADING_DIALOG_SHOW)
        if (progressDialog.isShowing) {
            // force hands closing to the dismiss message, which waits for a full bar and the
            // minimum display time; otherwise the dialog closes at once.
            if (force) {
                dismissPending = true
                handler.sendEmptyMessage(MSG_DISMISS_WITH_LISTENER)
            } else {
                progressDialog.dismiss()
            }
        }
    }

    fun setOnDismissListener(listener: DialogInterface.OnDismissListener?) {
        progressDialog.setOnDismissListener(listener)
    }

    fun setTitle(msg: String) {
        progressDialog.setTitle(msg)
    }

    /**
     * Show the dialog through the handler if it is not showing yet
     */
    fun show() {
        if (!progressDialog.isShowing) {
            // isShowing turns true only when the show message runs, so each call made before then
            // posts another show message.
            handler.sendEmptyMessage(MSG_LOADING_DIALOG_SHOW)
        }
    }
}
