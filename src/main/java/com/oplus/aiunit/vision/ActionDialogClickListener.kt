/*
 * Routes a dialog button click to one of many gallery components, picked by an integer action
 * code. The constructor pairs an untyped target with that code. onClick switches on the code,
 * casts the target to the type that code expects and calls that component's cancel, confirm,
 * delete or navigation path. A target that does not match its code fails with a ClassCastException
 * at click time. Any code without its own branch, not only 29, falls to the final branch, which
 * casts to MemoriesManager.
 */
package com.oplus.aiunit.vision

import kotlinx.coroutines.CoroutineStart
import android.app.Dialog
import android.content.DialogInterface
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.oplus.gallery.basebiz.notification.PrivacyDialogAction
import com.oplus.gallery.basebiz.notification.UserAgreementDialogAction
import com.oplus.gallery.business_lib.api.ApiDmManager
import com.oplus.gallery.business_lib.fileprocessor.view.SmoothProgressDialog
import com.oplus.gallery.business_lib.menuoperation.helper.LoadingProgressDialogHelper
import com.oplus.gallery.business_lib.menuoperation.item.HEIFImageTransformOperation
import com.oplus.gallery.business_lib.menuoperation.item.PhotoToPdfOperation
import com.oplus.gallery.business_lib.menuoperation.item.SharedMediaUploadFailedTipOperation
import com.oplus.gallery.business_lib.securityshare.SecurityShareHelper
import com.oplus.gallery.business_lib.ui.dialog.chain.RotateDialogChainAlert
import com.oplus.gallery.business_lib.ui.fragment.BaseTimeNodeFragment
import com.oplus.gallery.business_lib.util.draganddrop.DropProgressDialogController
import com.oplus.gallery.collagepage.CollageActivity
import com.oplus.gallery.foundation.taskscheduling.ext.launch
import com.oplus.gallery.foundation.tracing.Tracker
import com.oplus.gallery.foundation.tracing.template.DcsSingleTrackTemplate
import com.oplus.gallery.foundation.ui.dialog.LoadingDialog
import com.oplus.gallery.foundation.ui.dialog.SingleEditDialog
import com.oplus.gallery.foundation.ui.dialog.UnknownProgressDialog
import com.oplus.gallery.foundation.ui.notification.NotificationAction
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.framework.abilities.ocloudsync.ui.CloudPageHelper
import com.oplus.gallery.photo_page.ui.section.olive.PhotoOliveSection
import com.oplus.gallery.photoeditor.editingvvm.watermarkpersonalized.WatermarkPersonalizedEditSection
import com.oplus.gallery.photoeditor.editingvvm.watermarkpersonalized.WatermarkPersonalizedEditUiBean
import com.oplus.gallery.photoeditor.editingvvm.watermarkpersonalized.WatermarkPersonalizedEditUiBeanId
import com.oplus.gallery.pictureeditorpage.app.airepair.EditorAiRepairUIController
import com.oplus.gallery.pictureeditorpage.app.gifsynthesis.GifSynthesisPreviewUIController
import com.oplus.gallery.pictureeditorpage.app.supertext.docconvert.DocItemBottomDialogInterceptor
import com.oplus.gallery.pictureeditorpage.app.supertext.docconvert.NetworkPermissionAlertInterceptor
import com.oplus.gallery.pictureeditorpage.common.PictureEditTrackHelper
import com.oplus.gallery.pictureeditorpage.frame.EditorBaseState
import com.oplus.gallery.pictureeditorpage.wallpaper.SetAsWallpaperActivity
import com.oplus.gallery.pictureeditorpage.wallpaper.WallpaperSetUtil
import com.oplus.gallery.standard_lib.app.CPU
import com.oplus.gallery.standard_lib.ui.util.DoubleClickUtils
import com.oplus.gallery.videoeditorpage.memories.MemoriesActivity
import com.oplus.gallery.videoeditorpage.memories.MemoriesManager
import kotlinx.coroutines.Dispatchers

/**
 * Dialog click listener that dispatches on [actionType] to the component held in [target].
 */
class ActionDialogClickListener(
    private val target: Any,
    private val actionType: Int,
) : DialogInterface.OnClickListener {

    /**
     * Each code selects exactly one branch of onClick and fixes the concrete type the target must
     * have. Code 29 has no branch of its own and is served by the else branch.
     */
    companion object {
        const val ACTION_TYPE_PRIVACY_DIALOG_CANCEL = 0
        const val ACTION_TYPE_USER_AGREEMENT_DIALOG_CANCEL = 1
        const val ACTION_TYPE_SMOOTH_PROGRESS_DIALOG_CANCEL = 2
        const val ACTION_TYPE_LOADING_PROGRESS_DIALOG_CANCEL = 3
        const val ACTION_TYPE_HEIF_TRANSFORM_CANCEL = 4
        const val ACTION_TYPE_PHOTO_TO_PDF_CANCEL = 5
        const val ACTION_TYPE_SHARE_MEDIA_UPLOAD_CANCEL = 6
        const val ACTION_TYPE_SECURITY_SHARE_CANCEL = 7
        const val ACTION_TYPE_ROTATE_DIALOG_CANCEL = 8
        const val ACTION_TYPE_TIME_NODE_PERMISSION_CANCEL = 9
        const val ACTION_TYPE_DROP_PROGRESS_DIALOG_CANCEL = 10
        const val ACTION_TYPE_COLLAGE_ACTIVITY_GO_BACK_TO_GALLERY = 11
        const val ACTION_TYPE_SINGLE_EDIT_DIALOG_CONFIRM_INPUT = 12
        const val ACTION_TYPE_UNKNOWN_PROGRESS_DIALOG_CANCEL = 13
        const val ACTION_TYPE_PROGRESS_DIALOG_ACTION_CANCEL = 14
        const val ACTION_TYPE_CLOUD_PAGE_HELPER_STORAGE_UPGRADE = 15
        const val ACTION_TYPE_PHOTO_OLIVE_SECTION_SAVING = 16
        const val ACTION_TYPE_STICKER_CUSTOM_MANAGEMENT_DELETE = 17
        const val ACTION_TYPE_STICKER_RECENT_MANAGEMENT_DELETE = 18
        const val ACTION_TYPE_WATERMARK_PERSONALIZED_EDIT_RESET_POSITION = 19
        const val ACTION_TYPE_EDITOR_AI_REPAIR_CANCEL = 20
        const val ACTION_TYPE_GIF_SYNTHESIS_PREVIEW_CANCEL_CLICK = 21
        const val ACTION_TYPE_STICKER_CUSTOM_MANAGEMENT_DELETE2 = 22
        const val ACTION_TYPE_STICKER_RECENT_MANAGEMENT_DELETE2 = 23
        const val ACTION_TYPE_DOC_ITEM_BOTTOM_DIALOG_INTERCEPTOR_CONFIRM = 24
        const val ACTION_TYPE_NETWORK_PERMISSION_ALERT_INTERCEPTOR_CONFIRM_AGREE = 25
        const val ACTION_TYPE_BUILD_SAVE_DIALOG_CANCEL = 26
        const val ACTION_TYPE_SET_AS_WALLPAPER_ACTIVITY_WALLPAPER = 27
        const val ACTION_TYPE_MEMORIES_ACTIVITY_EXPORT_COMPLETES = 28
        const val ACTION_TYPE_MEMORIES_MANAGER_EXPORT_COMPLETES = 29
    }

    /**
     * which is the button or list index the dialog reports. Only the GIF synthesis, doc-type,
     * save-dialog and wallpaper branches read it; the others ignore it. Branches that use dialog!!
     * throw if the dialog is null.
     */
    override fun onClick(dialog: DialogInterface?, which: Int) {
        when (actionType) {
            // The dialog is dismissed before the negative callback runs, so the callback sees it
            // already closed.
            ACTION_TYPE_PRIVACY_DIALOG_CANCEL -> {
                val where = target as PrivacyDialogAction
                dialog!!.dismiss()
                where.confirmCallback.onNegativeButtonClicked()
            }
            // Same order as the privacy branch: dismiss first, then the negative callback of the
            // user agreement action.
            ACTION_TYPE_USER_AGREEMENT_DIALOG_CANCEL -> {
                val where = target as UserAgreementDialogAction
                dialog!!.dismiss()
                where.confirmCallback.onNegativeButtonClicked()
            }
            // Forwards the clicked dialog to the optional cancel listener. Nothing happens when no
            // listener is set, and this branch does not dismiss the dialog.
            ACTION_TYPE_SMOOTH_PROGRESS_DIALOG_CANCEL -> {
                val where = target as SmoothProgressDialog
                where.onCancelListener?.onCancel(dialog)
            }
            // Same shape as the smooth progress branch, using the helper's optional
            // cancelListener.
            ACTION_TYPE_LOADING_PROGRESS_DIALOG_CANCEL -> {
                val where = target as LoadingProgressDialogHelper
                where.cancelListener?.onCancel(dialog)
            }
            // The isShowing check keeps a repeated click from cancelling twice, because after the
            // first dismiss the dialog no longer shows. The fast-double-click check here only
            // writes a warning.
            ACTION_TYPE_HEIF_TRANSFORM_CANCEL -> {
                val where = target as HEIFImageTransformOperation
                if (DoubleClickUtils.isFastDoubleClick()) {
                    GLog.w("HEIFImageTransformOperation", "createTransformDialog.onClick() isFastDoubleClick")
                }
                if (dialog is Dialog && dialog.isShowing) {
                    GLog.d("HEIFImageTransformOperation", "createTransformDialog onClick cancel")
                    dialog.dismiss()
                    where.cancel()
                }
            }
            // Cancels the optional PDF creator first, then the operation itself.
            ACTION_TYPE_PHOTO_TO_PDF_CANCEL -> {
                val where = target as PhotoToPdfOperation
                where.pdfCreator?.cancel()
                where.cancel()
            }
            // The click retries the upload of the item's path suffix, sent as a one-element list
            // through the shared album DM. With no media item nothing happens.
            ACTION_TYPE_SHARE_MEDIA_UPLOAD_CANCEL -> {
                val where = target as SharedMediaUploadFailedTipOperation
                where.mediaItem?.let {
                    ApiDmManager.getSharedAlbumPageDM().retryUploadSharedMedia(listOf(it.path.suffix))
                }
            }
            // Cancels the running task, then drops the helper's reference to its progress dialog.
            ACTION_TYPE_SECURITY_SHARE_CANCEL -> {
                val where = target as SecurityShareHelper
                where.cancelTask()
                where.progressDialog = null
            }
            // Passes the alert itself to its optional negative listener.
            ACTION_TYPE_ROTATE_DIALOG_CANCEL -> {
                val where = target as RotateDialogChainAlert
                where.negativeListener?.onNegative(where)
            }
            ACTION_TYPE_TIME_NODE_PERMISSION_CANCEL -> {
                val where = target as BaseTimeNodeFragment
                where.onPermissionDialogCancelClick()
            }
            // Notifies the cancel before dismissing the controller's own progress dialog, if it
            // has one.
            ACTION_TYPE_DROP_PROGRESS_DIALOG_CANCEL -> {
                val where = target as DropProgressDialogController
                where.notifyCancel()
                where.progressDialog?.dismiss()
            }
            ACTION_TYPE_COLLAGE_ACTIVITY_GO_BACK_TO_GALLERY -> {
                val where = target as CollageActivity
                where.goBackToGallery()
            }
            ACTION_TYPE_SINGLE_EDIT_DIALOG_CONFIRM_INPUT -> {
                val where = target as SingleEditDialog
                where.confirmInput()
            }
            // Order is dismiss, then cancel listener with the clicked dialog, then stop listener.
            // Either listener may be absent and is then skipped.
            ACTION_TYPE_UNKNOWN_PROGRESS_DIALOG_CANCEL -> {
                val where = target as UnknownProgressDialog
                where.dismissDialog()
                where.cancelListener?.onCancel(dialog)
                where.stopListener?.onStop()
            }
            // Only invokes the optional negative callback. The dialog is not dismissed here.
            ACTION_TYPE_PROGRESS_DIALOG_ACTION_CANCEL -> {
                val where = target as NotificationAction.ProgressDialogAction
                where.confirmCallback?.onNegativeButtonClicked()
            }
            // The target only needs to be an AppCompatActivity, whose support fragment manager
            // hosts the storage upgrade dialog. The second argument is null.
            ACTION_TYPE_CLOUD_PAGE_HELPER_STORAGE_UPGRADE -> {
                val where = target as AppCompatActivity
                CloudPageHelper.showStorageUpgradeDialog(where.supportFragmentManager, null)
            }
            // Selecting mode is cleared first, so refreshOliveState runs with isSelecting already
            // false.
            ACTION_TYPE_PHOTO_OLIVE_SECTION_SAVING -> {
                val where = target as PhotoOliveSection
                where.isSelecting = false
                where.refreshOliveState()
            }
            // Two different dialog classes share this simple name, so the fully qualified name
            // picks the editingvvm one. Codes 22 and 23 use the pictureeditorpage versions.
            ACTION_TYPE_STICKER_CUSTOM_MANAGEMENT_DELETE -> {
                val where = target as com.oplus.gallery.photoeditor.editingvvm.sticker.ui.StickerCustomManagementDialog
                where.deleteSelectedStickers()
            }
            ACTION_TYPE_STICKER_RECENT_MANAGEMENT_DELETE -> {
                val where = target as com.oplus.gallery.photoeditor.editingvvm.sticker.ui.StickerRecentManagementDialog
                where.deleteSelectedStickers()
            }
            // Sends a RESET bean through the optional channel. Nothing is sent when the channel is
            // null.
            ACTION_TYPE_WATERMARK_PERSONALIZED_EDIT_RESET_POSITION -> {
                val where = target as WatermarkPersonalizedEditSection
                where.uiBeanChannel?.notify(WatermarkPersonalizedEditUiBean(WatermarkPersonalizedEditUiBeanId.RESET))
            }
            // Records the tracking event before passing the cancel to the editor state with a null
            // argument.
            ACTION_TYPE_EDITOR_AI_REPAIR_CANCEL -> {
                val where = target as EditorAiRepairUIController
                PictureEditTrackHelper.addAIRepairAction("toast_abnormal_click", "1")
                where.mEditorState.clickCancel(null)
            }
            // Forwards both dialog and which unchanged; the dialog must be non-null.
            ACTION_TYPE_GIF_SYNTHESIS_PREVIEW_CANCEL_CLICK -> {
                (target as GifSynthesisPreviewUIController).onProgressCancel(dialog!!, which)
            }
            ACTION_TYPE_STICKER_CUSTOM_MANAGEMENT_DELETE2 -> {
                val where = target as com.oplus.gallery.pictureeditorpage.app.sticker.ui.StickerCustomManagementDialog
                where.deleteSelectedStickers()
            }
            ACTION_TYPE_STICKER_RECENT_MANAGEMENT_DELETE2 -> {
                val where = target as com.oplus.gallery.pictureeditorpage.app.sticker.ui.StickerRecentManagementDialog
                where.deleteSelectedStickers()
            }
            // which indexes docTypes and must be in range or this throws. The steps are: dismiss,
            // store the chosen type in the deliverer, proceed to the next chain node, then track.
            // If the deliverer is null, no type is stored, but proceed still runs and receives
            // null.
            ACTION_TYPE_DOC_ITEM_BOTTOM_DIALOG_INTERCEPTOR_CONFIRM -> {
                val where = target as DocItemBottomDialogInterceptor
                dialog!!.dismiss()
                where.alertChainDataDeliverer?.data = where.docTypes[which]
                where.nextNode?.proceed(where.callback, where.alertChainDataDeliverer)
                // The tracked value is the chosen type's name in lower case, so a type named ABC
                // is sent as abc.
                PictureEditTrackHelper.trackSuperTextPageSubAction(mapOf("convert_type" to where.docTypes[which].name.lowercase()))
            }
            ACTION_TYPE_NETWORK_PERMISSION_ALERT_INTERCEPTOR_CONFIRM_AGREE -> {
                (target as NetworkPermissionAlertInterceptor<*>).onAgreeClicked()
            }
            // which is handed to clickAction, so the callback decides which button was pressed.
            ACTION_TYPE_BUILD_SAVE_DIALOG_CANCEL -> {
                val where = target as EditorBaseState.SaveDialogCallback
                GLog.d("EditorBaseUIController", "[buildSaveDialog] cancel clicked.")
                where.clickAction(which)
            }
            // which 0 to 2 start a background wallpaper setup, and 3 opens the wallpaper activity.
            // Any other value does neither, yet the tracking below still runs for every value.
            ACTION_TYPE_SET_AS_WALLPAPER_ACTIVITY_WALLPAPER -> {
                val where = target as SetAsWallpaperActivity
                when (which) {
                    0, 1, 2 -> {
                        // A setup starts only when no loading dialog is showing, so clicks during
                        // a running setup launch nothing. The task, WallpaperSetupTask(which),
                        // then runs on Dispatchers.CPU in the activity's lifecycle scope, with
                        // WallpaperFutureListener as its listener.
                        if (where.loadingDialog?.isShowing != true) {
                            val loadingDialog = where.loadingDialog
                            // The non-cancelable loading dialog is built once and stored on the
                            // activity. Later clicks show the stored instance again.
                            if (loadingDialog == null) {
                                where.loadingDialog = LoadingDialog.Builder(
                                    where, false
                                ).setTips(com.oplus.gallery.photoeditor.R.string.picture_wallpaper)
                                    .setCancelable(false).build().show()
                            } else {
                                loadingDialog.show()
                            }
                            where.lifecycleScope.launch(
                                Dispatchers.CPU, CoroutineStart.DEFAULT,
                                where.WallpaperSetupTask(which), WallpaperFutureListener(where, 2)
                            )
                        }
                    }
                    3 -> {
                        WallpaperSetUtil.startWallpaperActivity(where)
                    }
                }
                // Maps which to a 1-based mode, so which 2 is tracked as "3". A value outside 0 to
                // 3 has no entry and is recorded as the string "null".
                val convert = mapOf(
                    0 to 1,
                    1 to 2,
                    2 to 3,
                    3 to 4,
                )
                // One track event is created, its three properties are filled, and it is saved
                // once at the end.
                val track = Tracker.trackStore.createSingleTrack("2006007005", "2006007", DcsSingleTrackTemplate())
                // is_roll is "0" when selected is true and "1" when it is false.
                track.putProperty(
                    "is_roll", when (where.selected) {
                        true -> "0"
                        false -> "1"
                    }
                )
                track.putProperty("wallPagerMode", convert[which].toString())
                // file_path is null when the activity has no dataUri.
                track.putProperty("file_path", where.dataUri?.path)
                track.save()
            }
            // Flags needUpdateData before handling back with false.
            ACTION_TYPE_MEMORIES_ACTIVITY_EXPORT_COMPLETES -> {
                val where = target as MemoriesActivity
                where.needUpdateData = true
                where.handleBackPressed(false)
            }
            else -> {
                // Here a fast double click skips the cancel entirely. Otherwise the export is
                // cancelled only while the clicked dialog is showing: cancel export with false,
                // then stop the video engine if one exists. This branch does not dismiss the
                // dialog.
                val where = target as MemoriesManager
                if (DoubleClickUtils.isFastDoubleClick()) {
                    GLog.w("MemoriesManager", "createProgressDialog.onClick() isFastDoubleClick")
                } else {
                    if (dialog is Dialog && dialog.isShowing) {
                        GLog.d(
                            "MemoriesManager",
                            "createProgressDialog onClick cancel, mVideoFileName = ${where.mVideoFileName}",
                        )
                        where.onCanceExportVideo(false)
                        where.mVideoEngine?.stop(true)
                    }
                }
            }
        }
    }

}
