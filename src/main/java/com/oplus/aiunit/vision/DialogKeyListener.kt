/*
 * Routes a dialog's key events to per-screen handling through one OnKeyListener class. The caller
 * passes an object and an integer type, and onKey casts the object to the class that type selects
 * before acting on it. Most branches react only to the back key and use the returned Boolean to
 * decide whether the dialog's default back handling still runs. Passing an object that does not
 * match its type makes the cast throw when a key arrives.
 */
package com.oplus.aiunit.vision

import android.app.Activity
import android.content.DialogInterface
import android.view.KeyEvent

import com.garberex.appcompat.panel.COUIBottomSheetDialog
import com.oplus.gallery.albumsetpage.selection.albums.ui.SelectionAlbumPanelDialog
import com.oplus.gallery.albumsetpage.selection.pictures.ui.SelectionPanelDialog
import com.oplus.gallery.basebiz.permission.IntegratePermissionManager
import com.oplus.gallery.business_lib.fileprocessor.view.SmoothProgressDialog
import com.oplus.gallery.business_lib.helper.BottomMenuHelper
import com.oplus.gallery.business_lib.menuoperation.helper.LoadingProgressDialogHelper
import com.oplus.gallery.business_lib.ui.dialog.OldHiddenOfflineDialog
import com.oplus.gallery.business_lib.ui.dialog.SafeBoxEntryTipsDialog
import com.oplus.gallery.business_lib.ui.dialog.chain.DialogChainAlert
import com.oplus.gallery.business_lib.ui.dialog.chain.NormalStatementDialogChainAlert
import com.oplus.gallery.business_lib.ui.dialog.chain.ProgressDialogChainAlert
import com.oplus.gallery.business_lib.ui.dialog.chain.RotateDialogChainAlert
import com.oplus.gallery.business_lib.ui.dialog.chain.UserAgreementDialogChainAlert
import com.oplus.gallery.collagepage.CollageActivity
import com.oplus.gallery.photo_page.ui.section.intelliRecommend.IntelliFuncGuideDialogBuilder
import com.oplus.gallery.pictureeditorpage.app.gifsynthesis.GifSynthesisPreviewUIController
import com.oplus.gallery.searchpage.SearchPermissionHelper
import com.oplus.gallery.videoeditorpage.base.MusicTrimFragment
import com.oplus.gallery.videoeditorpage.base.dialog.RuntimePermissionRationaleAlert

import feedback.FeedbackDialogHost

/**
 * table of dialog OnKeyListener
 *
 */
class DialogKeyListener(private val target: Any?, private val type: Int) :
    DialogInterface.OnKeyListener {
    /**
     * Inside the let blocks, return is non-local and leaves onKey directly; branches 4, 17 and 19
     * instead yield the when's value. Returning true consumes the event, and returning false lets
     * the dialog's own handling run.
     */
    override fun onKey(dialogInterface: DialogInterface, keyCode: Int, event: KeyEvent): Boolean {
        // For example, with type 5 a back release calls cancelListener and returns true, while any
        // other key returns false.
        return when (type) {
            // Types 0, 1, 2, 5 and 18 consume only the back release. Their back key down events
            // still return false.
            0 -> (target as SelectionAlbumPanelDialog).let {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP) {
                    it.backToFirstPanel()
                    return true
                }
                return false
            }
            1 -> (target as SelectionPanelDialog).let {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP) {
                    it.backToFirstPanel()
                    return true
                }
                return false
            }
            2 -> (target as IntegratePermissionManager).let {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP) {
                    it.callback.onBack(dialogInterface)
                    return true
                }
                return false
            }
            // The cancel listener is notified, but false is returned, so the dialog's default back
            // behaviour still runs after it.
            3 -> (target as SmoothProgressDialog).let {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP) {
                    it.onCancelListener?.onCancel(dialogInterface)
                }
                return false
            }
            // Handling, including the return value, is left entirely to BottomMenuHelper's
            // adapter.
            4 -> BottomMenuHelper.KeyListenerAdapter.onDialogKey(target as BottomMenuHelper, dialogInterface, keyCode, event)
            5 -> (target as LoadingProgressDialogHelper).let {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP) {
                    it.cancelListener?.onCancel(dialogInterface)
                    return true
                }
                return false
            }
            // The nullable cast allows a null target, and in that case only the dialog is
            // dismissed. The check ignores the key action, so both the back down and up events run
            // it.
            6 -> (target as Activity?).let {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dialogInterface.dismiss()
                    it?.finish()
                }
                return false
            }
            // Types 7 and 8 return true for every key, so every key event, back or not, is
            // consumed here. Only a back release calls backClickListener.
            7 -> (target as OldHiddenOfflineDialog).let {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP) {
                    it.backClickListener?.onBackClick()
                }
                return true
            }
            8 -> (target as SafeBoxEntryTipsDialog).let {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP) {
                    it.backClickListener?.onBackClick()
                }
                return true
            }
            // Types 9 to 13 forward the event to the alert's own keyListener and return false when
            // none is set.
            9 -> (target as DialogChainAlert).let {
                // The alert itself, not dialogInterface, is passed as the first argument.
                return it.keyListener?.onKey(it, keyCode, event) ?: false
            }
            10 -> (target as NormalStatementDialogChainAlert).let {
                return it.keyListener?.onKey(it, keyCode, event) ?: false
            }
            11 -> (target as ProgressDialogChainAlert).let {
                return it.keyListener?.onKey(it, keyCode, event) ?: false
            }
            12 -> (target as RotateDialogChainAlert).let {
                return it.keyListener?.onKey(it, keyCode, event) ?: false
            }
            13 -> (target as UserAgreementDialogChainAlert).let {
                return it.keyListener?.onKey(it, keyCode, event) ?: false
            }
            // Back is handled here only while mLoadingDialog is showing. Otherwise the event falls
            // through with false.
            14 -> (target as CollageActivity).let {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP
                    && it.mLoadingDialog.isShowing
                ) {
                    it.mLoadingDialog.dismiss()
                    it.finish()
                }
                return false
            }
            // Setting cancelable and then returning false lets the dialog's default back handling
            // run afterwards with cancelable set to true.
            15 -> (target as COUIBottomSheetDialog).let {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP) {
                    it.setCancelable(true)
                }
                return false
            }
            // The guide is marked as shown before the dialog is dismissed, so it is recorded even
            // when the user leaves with back.
            16 -> (target as IntelliFuncGuideDialogBuilder).let {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP) {
                    it.recordGuideShown()
                    it.dismiss()
                }
                return false
            }
            // The result of onLoadingDialogKey is returned unchanged.
            17 -> (target as GifSynthesisPreviewUIController).onLoadingDialogKey(dialogInterface, keyCode, event)
            18 -> (target as SearchPermissionHelper).let {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP) {
                    it.dialogClickListener?.onNegativeBtnClicked()
                    dialogInterface.dismiss()
                    it.isShowPermissionDialog = false
                    return true
                }
                return false
            }
            // Only ACTION_UP events reach onKeyUP, whose result is returned. Every down event
            // returns false.
            19 -> (target as MusicTrimFragment).let {
                KeyEvent.ACTION_UP.let { action ->
                    if (event.action == action) it.onKeyUP(keyCode, event) else false
                }
            }
            // Type 20 and the else branch act on ACTION_DOWN rather than on the release, and both
            // return false.
            20 -> (target as RuntimePermissionRationaleAlert.RationaleCallback).let {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_DOWN) {
                    dialogInterface.dismiss()
                    it.onDismissClick()
                }
                return false
            }
            else -> (target as FeedbackDialogHost).let {
                // Every type outside 0 to 20 lands here and must be a FeedbackDialogHost.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_DOWN) {
                    it.backHandler.onBack()
                }
                return false
            }
        }
    }
}
