/*
 * Wraps one of two progress dialogs for a safe-box encrypt task, chosen once by whether super
 * encryption is supported. Callers call build first, then show, which delays the dialog by
 * DEFAULT_SHOW_DELAY so short tasks never appear. setProgress and taskFinished run on the main
 * thread and show the dialog at once, cancelling the pending delayed show. Dismissal always goes
 * through DismissHandler, which forwards to the caller's listener and clears every reference, so
 * build must run again before reuse.
 */
package com.oplus.gallery.business_lib.ui.dialog

import android.content.Context
import android.content.DialogInterface
import android.view.KeyEvent
import com.garberex.appcompat.theme.COUIThemeOverlay
import com.oplus.gallery.basebiz.R
import com.oplus.gallery.business_lib.safebox.SafeBoxHelper
import com.oplus.gallery.foundation.ui.dialog.ProgressDialog
import com.oplus.gallery.foundation.util.thread.MainSwitchHandler
import com.oplus.gallery.foundation.util.thread.ThreadUtils

class SafeBoxProgressDialog {

    /**
     * At most one of these two is non-null at a time, matching superEncryptionSupported.
     */
    internal var progressDialog: ProgressDialog? = null
    internal var safeBoxAlertDialog: SafeBoxAlertDialog? = null
    private var dismissListener: OnDismissListener? = null

    private val dismissHandler = DismissHandler()
    /**
     * Keeping a single instance lets removeCallbacks cancel exactly the delayed show posted by
     * show().
     */
    private val showRunnable = Runnable { showImmediately() }
    /**
     * Evaluated on first use and fixed for the life of this object, so every branch below agrees.
     */
    private val superEncryptionSupported by lazy { SafeBoxHelper.isSupportSuperEncryption() }
    internal fun isSuperEncryptionSupported() = superEncryptionSupported

    /**
     * Cancels any pending show, dismisses the active dialog and drops all references and the
     * listener.
     */
    fun dismiss() {
        MainSwitchHandler.getInstance().removeCallbacks(showRunnable)
        if (superEncryptionSupported) {
            safeBoxAlertDialog?.dismiss()
        } else {
            progressDialog?.dismiss()
        }
        progressDialog = null
        safeBoxAlertDialog = null
        dismissListener = null
    }

    /**
     * In both variants, cancelTask runs on cancel, on the cancel button, and when the back key is
     * released. Returning false from the key listener leaves the event to normal handling.
     */
    fun build(
        maxProgress: Int, context: Context, cancelTask: (() -> Unit)? = null,
    ): SafeBoxProgressDialog {
        if (superEncryptionSupported) {
            val builder = SafeBoxAlertDialog.Builder(context)
            COUIThemeOverlay.getInstance().applyThemeOverlays(context)
            builder.setProgressTitle(R.string.base_encrypt_progress_title_with_chip)
            builder.setMaxSize(maxProgress)
            builder.setCancelable(false)
            builder.setOnCancelListener { cancelTask?.invoke() }
            builder.setNegativeButton(R.string.common_cancel) { _, _ -> cancelTask?.invoke() }
            builder.setOnKeyListener { _, keyCode, event ->
                if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.action == KeyEvent.ACTION_UP)) {
                    cancelTask?.invoke()
                }
                false
            }
            safeBoxAlertDialog = builder.build()
            safeBoxAlertDialog?.setOnDismissListener(dismissHandler)
        } else {
            val builder = ProgressDialog.Builder(context, true)
            COUIThemeOverlay.getInstance().applyThemeOverlays(context)
            builder.setTitle(R.string.base_encrypt_progress_text)
            builder.setCancelable(false)
            builder.setOnCancelListener { cancelTask?.invoke() }
            builder.setPositiveButton(android.R.string.cancel) { _, _ -> cancelTask?.invoke() }
            builder.setOnKeyListener { _, keyCode, event ->
                if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.action == KeyEvent.ACTION_UP)) {
                    cancelTask?.invoke()
                }
                false
            }
            progressDialog = builder.build()
            progressDialog?.setOnDismissListener(dismissHandler)
        }
        return this
    }

    /**
     * Returns false when no dialog has been built.
     */
    fun isShowing() = if (superEncryptionSupported) {
        safeBoxAlertDialog?.isShowing == true
    } else {
        progressDialog?.isShowing == true
    }

    /**
     * The dialogs always keep dismissHandler as their listener; only the forwarded target changes
     * here.
     */
    fun setOnDismissListener(dismissListener: OnDismissListener) {
        this.dismissListener = dismissListener
        if (superEncryptionSupported) {
            safeBoxAlertDialog?.setOnDismissListener(dismissHandler)
        } else {
            progressDialog?.setOnDismissListener(dismissHandler)
        }
    }

    /**
     * The first progress update shows the dialog right away instead of waiting out the delay.
     */
    fun setProgress(progress: Int) {
        runOnMainThread {
            showImmediately()
            if (superEncryptionSupported) {
                safeBoxAlertDialog?.setProgress(progress)
            } else {
                progressDialog?.setProgress(progress)
            }
        }
    }

    /**
     * Example: if the task ends 120 ms after show(), the dialog has not yet appeared. In the
     * non-super path, taskFinished then just removes the pending show, so nothing is shown and no
     * dismiss callback fires.
     */
    fun show() {
        MainSwitchHandler.getInstance().postDelayed(showRunnable, DEFAULT_SHOW_DELAY.toLong())
    }

    /**
     * The super-encryption path shows the dialog and hands it the result. The other path either
     * cancels the pending show or dismisses the visible dialog.
     */
    fun taskFinished(result: Int = DEFAULT_DISMISS_CODE) {
        runOnMainThread {
            if (superEncryptionSupported) {
                showImmediately()
                safeBoxAlertDialog?.taskFinished(result)
            } else {
                if (!isShowing()) {
                    MainSwitchHandler.getInstance().removeCallbacks(showRunnable)
                } else {
                    progressDialog?.dismiss()
                }
            }
        }
    }

    /**
     * Shows the dialog at once, dropping any pending delayed show.
     */
    private fun showImmediately() {
        if (!isShowing()) {
            MainSwitchHandler.getInstance().removeCallbacks(showRunnable)
            if (superEncryptionSupported) {
                safeBoxAlertDialog?.show()
            } else {
                progressDialog?.show()
            }
        }
    }

    /**
     * Runs inline on the main thread; otherwise the call is posted and runs later.
     */
    private fun runOnMainThread(function: () -> Unit) {
        if (ThreadUtils.isMainThread()) {
            function.invoke()
        } else {
            MainSwitchHandler.getInstance().post {
                function.invoke()
            }
        }
    }

    interface OnDismissListener {

        fun onDismiss()
    }

    private inner class DismissHandler : DialogInterface.OnDismissListener {

        /**
         * The caller is notified before references are cleared, so the listener can still call
         * isShowing or similar.
         */
        override fun onDismiss(dialog: DialogInterface?) {
            dismissListener?.onDismiss()
            progressDialog = null
            safeBoxAlertDialog = null
            dismissListener = null
        }
    }

    companion object {
        /**
         * Used with postDelayed, so this is 300 milliseconds.
         */
        const val DEFAULT_SHOW_DELAY = 300
        const val DEFAULT_DISMISS_CODE = 0
    }
}
