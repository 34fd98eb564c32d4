/*
 * Shows and hides a progress dialog on the main thread through two runnables posted on a
 * main-looper handler with a short delay. showProgressDialog posts showRunnable, which builds the
 * dialog using the stored maxProgress and title plus a back-key listener. hideProgressDialog drops
 * any pending show and posts hideRunnable. release cancels both runnables and dismisses at once
 * unless the fragment is detached.
 */
package com.oplus.gallery.business_lib.util.draganddrop

import android.os.Handler
import android.os.Looper
import androidx.fragment.app.Fragment
import com.oplus.gallery.foundation.ui.dialog.ProgressDialog
import com.oplus.gallery.foundation.util.debug.GLog

class DropProgressDialogController(
    internal val fragment: Fragment,
    internal val title: String?,
    private val onCancel: (() -> Unit)?,
) {
    internal var progressDialog: ProgressDialog? = null
    internal var startTime: Long = 0
    internal var maxProgress: Int = 0

    private val handler: Handler = Handler(Looper.getMainLooper())

    internal fun hideProgressDialogDelayed(delayMillis: Long) {
        GLog.v(TAG, "hideProcessDialogInternal, end")
        // Removing the pending show means a hide issued within the delay stops the dialog from
        // ever appearing.
        handler.removeCallbacks(showRunnable)
        handler.removeCallbacks(hideRunnable)
        handler.postDelayed(hideRunnable, delayMillis)
    }

    fun hideProgressDialog() {
        hideProgressDialogDelayed(5L)
    }

    fun notifyCancel() {
        onCancel?.invoke()
    }

    fun setProgressMax(max: Int) {
        // The value is stored so that a dialog built later by showRunnable starts with this max.
        maxProgress = max
        progressDialog?.maxProgress = max
    }

    fun updateProgress(progress: Int) {
        progressDialog?.setProgress(progress)
    }

    fun release() {
        handler.removeCallbacks(showRunnable)
        handler.removeCallbacks(hideRunnable)
        if (fragment.isDetached) {
            return
        }
        progressDialog?.dismiss()
        progressDialog = null
    }

    private var showRunnable: Runnable = Runnable {
        val activity = fragment.activity
        // A detached fragment or a missing activity means no dialog is built, and progress updates
        // then go nowhere.
        if (fragment.isDetached || null == activity) {
            return@Runnable
        }
        startTime = System.currentTimeMillis()
        progressDialog = ProgressDialog.Builder(activity)
            .setMaxProgress(maxProgress)
            .setTitle(title)
            .setOnKeyListener(DropProgressKeyListener(this))
            .build()
        progressDialog?.show()
    }
    private val hideRunnable: Runnable = Runnable {
        progressDialog?.dismiss()
        progressDialog = null
    }

    fun showProgressDialog() {
        if (!fragment.isDetached) {
            handler.removeCallbacks(showRunnable)
            handler.postDelayed(showRunnable, 5L)
        }
    }

    companion object {
        private const val TAG = "DropProgressDialogController"
    }
}
