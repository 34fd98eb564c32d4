/*
 * Runs one of five dismiss reactions chosen by kind, casting first and second to that case's
 * types. Kind 0 clears a notification loading dialog, kind 1 hands off to CreatePresentationTask,
 * and kind 2 updates share album task bookkeeping. Kind 3 and the else branch record a settings
 * flag and then run an optional callback. The local unit acts as a success marker across the use
 * block: it stays null unless a settings ability was found, and a null value only adds an error
 * log.
 */
package com.oplus.aiunit.vision

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import com.oplus.gallery.foundation.ui.notification.NotificationAction
import com.oplus.gallery.foundation.ui.notification.NotificationDisplayManager
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.framework.abilities.cast.ICastDevice
import com.oplus.gallery.framework.abilities.cast.protocol.presentation.PresentationCast
import com.oplus.gallery.framework.abilities.config.ISettingsAbility
import com.oplus.gallery.framework.abilities.ocloudsync.utils.ShareAlbumHelper
import com.oplus.gallery.framework.app.GalleryApplication
import com.oplus.gallery.photoeditor.EditingFragment
import com.oplus.gallery.photoeditor.editingvvm.aihd.AihdSection
import com.oplus.gallery.photoeditor.editingvvm.imagequalityenhance.business.EnhanceBusiness

/**
 * Dismiss listener shared by several dialogs; [kind] tells what [first] and [second] are.
 */
class DialogDismissListener(
    val first: Any?,
    val second: Any?,
    val kind: Int
) : DialogInterface.OnDismissListener {

    override fun onDismiss(dialogInterface: DialogInterface?) {
        // Only kind 3 and the else branch read this, and it starts as null on every dismiss.
        var unit: Unit? = null
        when (kind) {
            0 -> {
                val action = first as NotificationAction.LoadingDialogAction
                val displayManager = second as NotificationDisplayManager
                // The caller's callback runs before the dialog is detached from the manager.
                action.dialogDismissCallback?.invoke()
                // The listener is detached and the stored reference is cleared, so the manager no
                // longer holds the dismissed dialog.
                displayManager.loadingDialog?.setOnDismissListener(null)
                displayManager.loadingDialog = null
            }

            1 -> CreatePresentationTask.onPresentationDismissed(
                first as PresentationCast,
                second as ICastDevice,
                dialogInterface
            )

            2 -> {
                val activity = first as Activity
                // second is an optional wrapped listener: the activity's task id leaves
                // showingTaskIds first, then the wrapped listener, if present, receives the same
                // dialog.
                val onDismissListener = second as DialogInterface.OnDismissListener?
                ShareAlbumHelper.showingTaskIds.remove(activity.taskId)
                onDismissListener?.onDismiss(dialogInterface)
            }

            3 -> {
                val aihdSection = first as AihdSection
                val callback = second as (() -> Unit)?
                val context: Context? = (aihdSection.sectionBus.hostInstance as EditingFragment).context
                // With no context the marking is skipped, unit stays null and the error below is
                // logged.
                if (context != null) {
                    val applicationContext = context.applicationContext
                    // A context that is not a GalleryApplication gives a null ability through the
                    // safe cast rather than an exception.
                    val galleryApplication = applicationContext as? GalleryApplication
                    val ability = galleryApplication?.getAppAbility(ISettingsAbility::class.java) as ISettingsAbility?
                    if (ability != null) {
                        ability.use {
                            it.markAihdIntroduced()
                            // unit becomes non-null only when the ability was found; otherwise the
                            // failure is logged.
                            unit = Unit
                        }
                    }
                }
                if (unit == null) {
                    GLog.e("EnhanceBusiness", 3) { "[onDismiss] mark aihd introduced failed, settings ability is null" }
                }
                callback?.invoke()
            }

            else -> {
                val enhanceBusiness = first as EnhanceBusiness
                val callback = second as (() -> Unit)?
                GLog.d("EnhanceBusiness", 3) { "[showGuideDialog] onDismiss" }
                // Unlike kind 3, the host's context is read here without a cast to
                // EditingFragment.
                val context: Context? = enhanceBusiness.sectionBus.hostInstance.context
                if (context != null) {
                    val applicationContext = context.applicationContext
                    val galleryApplication = applicationContext as? GalleryApplication
                    val ability = galleryApplication?.getAppAbility(ISettingsAbility::class.java) as ISettingsAbility?
                    if (ability != null) {
                        ability.use {
                            it.markImageQualityEnhanceFirstUse(false)
                            // Marks success; as in kind 3, the callback below runs whether or not
                            // marking worked.
                            unit = Unit
                        }
                    }
                }
                if (unit == null) {
                    GLog.e("EnhanceBusiness", 3) { "[showGuideDialog] onDismiss, Error" }
                }
                // The showing flag is cleared even when marking failed, and before the callback,
                // so the callback already sees false.
                enhanceBusiness.isFirstGuideDialogShowing = false
                callback?.invoke()
            }
        }
    }
}
