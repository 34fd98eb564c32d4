/*
 * One dismiss listener shared by many dialog owners: the kind fixed at construction picks the
 * branch, and target is cast to the type that branch expects, so a kind paired with the wrong
 * target throws ClassCastException on dismiss. Branches clear showing flags or references, fire
 * pending or cancel callbacks, stop an animation or a device search, start playback or finish an
 * activity. Any kind outside 0 to 14 goes to the send-by-apps fragment.
 */
package com.oplus.aiunit.vision

import android.content.Context
import android.content.DialogInterface
import com.oplus.anim.EffectiveAnimationView
import com.oplus.gallery.albumsetpage.base.BaseAlbumSetTabFragment
import com.oplus.gallery.basebiz.helper.StorageTipsHelper
import com.oplus.gallery.basebiz.permission.IntegratePermissionManager
import com.oplus.gallery.business_lib.helper.FirstNotificationHelper
import com.oplus.gallery.foundation.ui.dialog.LoadingHelper
import com.oplus.gallery.foundation.ui.dialog.SingleEditDialog
import com.oplus.gallery.foundation.ui.notification.NotificationDisplayManager
import com.oplus.gallery.foundation.uikit.lifecycle.ActivityLifecycle
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.framework.abilities.cast.action.CastActionFactory
import com.oplus.gallery.framework.abilities.config.ISettingsAbility
import com.oplus.gallery.framework.abilities.ocloudsync.ui.ShareToCloudAlbumActivity
import com.oplus.gallery.framework.app.GalleryApplication
import com.oplus.gallery.photo_page.ui.section.castingsection.PhotoCastingDeviceListDialog
import com.oplus.gallery.photo_page.ui.section.olive.PhotoOliveSection
import com.oplus.gallery.photoeditor.editingvvm.airepair.AIRepairSection
import com.oplus.gallery.photoeditor.editingvvm.notifyOnce
import com.oplus.gallery.sharepage.securityshare.widget.OneTouchShareGuideDialog
import com.oplus.gallery.sharepage.securityshare.widget.SecurityShareSettingDialog
import com.oplus.gallery.sharepage.sendbyapp.SendByAppsFragment

class DismissDispatcher(
    private val target: Any,
    private val kind: Int,
) : DialogInterface.OnDismissListener {

    override fun onDismiss(di: DialogInterface?) {
        // kind selects which owner's dismiss handling runs
        when (this.kind) {
            0 -> (this.target as BaseAlbumSetTabFragment).isDialogShowing = false
            1 -> StorageTipsHelper.dialogShowing = false
            2 -> {
                val manager = this.target as IntegratePermissionManager
                // The flag is cleared before requesting, so the same pending batch is not
                // requested again on a later dismiss.
                if (manager.hasPendingRequest) {
                    manager.hasPendingRequest = false
                    manager.requestPendingPermissions()
                }
            }
            // Target may be any no-argument function, and its result is discarded.
            3 -> {
                (this.target as Function0<*>).invoke()
            }
            4 -> (this.target as FirstNotificationHelper).releaseDestroyListener()
            5 -> (this.target as LoadingHelper)?.dismissListener?.onDialogDismiss()
            6 -> {
                val dialog = this.target as SingleEditDialog
                // dismissing without confirming counts as a cancel
                if (!dialog.isSaved) {
                    dialog.confirmListener?.onCancelled()
                }
            }
            // Drops the manager's reference to the progress dialog that was just dismissed.
            7 -> (this.target as NotificationDisplayManager).progressDialog = null
            8 -> {
                val self = this.target as ShareToCloudAlbumActivity
                self.finish()
                // The transition is overridden after finish so the dialog exit animation replaces
                // the default one, with 0 meaning no enter animation.
                self.overridePendingTransition(0, com.support.appcompat.R.anim.coui_center_dialog_exit)
            }
            9 -> {
                val dialog = this.target as PhotoCastingDeviceListDialog
                // Unless the dismiss type is 2, the cast channel is told to close the device
                // search. The lifecycle listener is removed in every case.
                if (dialog.dismissType != 2) {
                    dialog.castAbility?.castChannel?.sendAction(
                        CastActionFactory.createCommonAction("key_close_search_device", true),
                        null,
                    )
                }
                ActivityLifecycle.removeListener(dialog.lifecycleListener)
            }
            // Dismissing this dialog starts olive video playback in the section.
            10 -> (this.target as PhotoOliveSection).playOliveVideo()
            // The settings ability marks AI graffiti as used, called through use. The error log
            // runs when this chain yields null, as it does when the application context is not a
            // GalleryApplication or no settings ability comes back.
            11 -> (this.target as Context).applicationContext.let { applicationContext ->
                (applicationContext as? GalleryApplication)?.getAppAbility(ISettingsAbility::class.java)
                    ?.use {
                        it.markAiGraffitiUsed()
                    }
            } ?: GLog.e("AIGraffitiSection", 3) {
                "introduction cannot be dismiss: no settingsAbility. I need marking " +
                        "AiGraffiti is used"
            }
            // Posts the introduction-click event once on the section's view bus.
            12 -> (this.target as AIRepairSection).vBus.notifyOnce("AIRepairVM/introductionClick", Unit)
            // Cancels the animation view in the confirm dialog, and does nothing if either the
            // dialog or the view is absent.
            13 -> (this.target as OneTouchShareGuideDialog).confirmDialog
                ?.findViewById<EffectiveAnimationView>(com.oplus.gallery.sharepage.R.id.anim_view)
                ?.cancelAnimation()
            14 -> {
                val dialog = this.target as SecurityShareSettingDialog
                // The dialog reports done and cancel from its buttons; a dismiss only ends the
                // pending confirmation.
                dialog.isPendingFlag = false
                GLog.d(
                    "SecurityShareSettingDialog",
                    "setOnDismissListener isPendingFlag = " + dialog.isPendingFlag,
                )
            }
            else -> (this.target as SendByAppsFragment).onDetailDialogDismiss()
        }
    }
}
