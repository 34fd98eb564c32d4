/*
 * Shows or hides the drop progress dialog held by DropProgressDialogController. The controller is
 * the shared state for the dialog instance, its title, its maximum progress and the time it was
 * last shown. The show path creates the dialog once and reuses it afterwards. The hide path reads
 * the recorded show time so the dialog stays visible for at least 500 ms.
 */
package com.oplus.aiunit.vision

import com.garberex.appcompat.theme.COUIThemeOverlay
import com.oplus.gallery.basebiz.R
import com.oplus.gallery.business_lib.util.draganddrop.DropProgressDialogController
import com.oplus.gallery.business_lib.util.draganddrop.DropProgressKeyListener
import com.oplus.gallery.foundation.ui.dialog.ProgressDialog

/**
 * Runnable for showing/hiding the drop progress dialog.
 * mode 0: show progress dialog
 * other modes: hide progress dialog
 */
class DropProgressRunnable(
    private val controller: DropProgressDialogController,
    private val mode: Int
) : Runnable {

    override fun run() {
        when (mode) {
            0 -> {
                if (!controller.fragment.isDetached) {
                    if (controller.fragment.isDetached) {
                        // fragment detached - skip
                    } else {
                        val activity = controller.fragment.activity
                        // The dialog is built or re-shown only for an activity that is neither
                        // destroyed nor finishing.
                        if (activity != null && !activity.isDestroyed && !activity.isFinishing) {
                            val dialog = controller.progressDialog
                            if (dialog == null) {
                                val builder = ProgressDialog.Builder(activity, true)
                                COUIThemeOverlay.getInstance().applyThemeOverlays(builder.context)
                                builder.setCancelable(false)
                                builder.setPositiveButton(R.string.common_cancel, ActionDialogClickListener(controller, 10))
                                builder.setTitle(controller.title)
                                builder.setOnKeyListener(DropProgressKeyListener(controller))
                                builder.setOnCancelListener(CancelDispatcher(controller, 8))
                                builder.setMaxProgress(controller.maxProgress)
                                // Storing the shown dialog on the controller lets later show calls
                                // reuse it and hide calls dismiss it.
                                controller.progressDialog = builder.build().show()
                            } else if (!dialog.isShowing) {
                                controller.progressDialog?.show()
                            }
                        }
                    }
                    // This is recorded whenever the fragment is attached, even when the activity
                    // check above skipped the dialog.
                    controller.startTime = System.currentTimeMillis()
                }
            }
            else -> {
                // hide
                if (!controller.fragment.isDetached) {
                    if (controller.progressDialog != null) {
                        val elapsed = System.currentTimeMillis() - controller.startTime
                        // Example: if the dialog was shown 200 ms ago, the hide is rescheduled 300
                        // ms later instead of dismissing now.
                        if (elapsed < 500L) {
                            controller.hideProgressDialogDelayed(500L - elapsed)
                        } else {
                            controller.progressDialog?.dismiss()
                        }
                    }
                }
            }
        }
    }
}
