/*
 * Enum of dialog button handlers, one constant per action. Each constant does one of four things:
 * nothing, dismissing the dialog, setting a flag in a helper object and refreshing it, or sending
 * a tracking event. Some constants declare the dialog parameter nullable and use a safe call.
 * Others declare it non-null, so they expect a real dialog to be passed. CLOUD_BRIGHTEN_ACTION
 * defines no behavior of its own and forwards to the same-named constant of
 * ShowNetworkConfirmCoroutine.
 */
package com.oplus.aiunit.vision

import android.content.DialogInterface
import com.oplus.gallery.basebiz.permission.NetworkPermissionManager
import com.oplus.gallery.business_lib.safebox.SafeBoxHelper
import com.oplus.gallery.framework.abilities.gcloudsync.GCloudSyncStatusManager
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.framework.abilities.ocloudsync.statistics.CloudSyncTrackHelper
import com.oplus.gallery.framework.abilities.ocloudsync.ui.CloudPageHelper
import com.oplus.gallery.framework.abilities.ocloudsync.utils.ShareAlbumHelper
import com.oplus.gallery.pictureeditorpage.app.supertext.docconvert.NetworkPermissionAlertInterceptor
import com.oplus.gallery.pictureeditorpage.common.PictureEditTrackHelper

/**
 * Shared click listeners for dialog buttons; each entry handles one dialog action.
 */
enum class DialogActionListener : DialogInterface.OnClickListener {
    DEFAULT_ACTION {
        override fun onClick(dialog: DialogInterface, which: Int) {
            // No action: the button only closes the dialog, which the dialog does itself.
        }
    },
    /**
     * Only stores the open-network consent; it does not call dismiss itself.
     */
    ENABLE_OPEN_NETWORK {
        override fun onClick(dialog: DialogInterface?, which: Int) {
            NetworkPermissionManager.setUseOpenNetwork(true)
        }
    },
    /**
     * Sets the allow-download-on-mobile flag in NetworkPermissionManager and does not call
     * dismiss.
     */
    ALLOW_MOBILE_DOWNLOAD {
        override fun onClick(dialog: DialogInterface, which: Int) {
            NetworkPermissionManager.setAllowDownloadOnMobile(true)
        }
    },
    /**
     * The first-use flag is cleared before the tips are refreshed, so updateSafeBoxTips runs after
     * the flag has changed.
     */
    RESET_SAFE_BOX_FIRST_USED {
        override fun onClick(dialog: DialogInterface?, which: Int) {
            SafeBoxHelper.isSafeBoxFirstUsed = false
            SafeBoxHelper.updateSafeBoxTips()
        }
    },
    /**
     * DISMISS_GCLOUD_FIRST, DISMISS_GCLOUD_SECOND and DISMISS_DIALOG behave alike: each only
     * dismisses a dialog that must be non-null.
     */
    DISMISS_GCLOUD_FIRST {
        override fun onClick(dialog: DialogInterface, which: Int) {
            dialog.dismiss()
        }
    },
    DISMISS_GCLOUD_SECOND {
        override fun onClick(dialog: DialogInterface, which: Int) {
            dialog.dismiss()
        }
    },
    DISMISS_DIALOG {
        override fun onClick(dialog: DialogInterface, which: Int) {
            dialog.dismiss()
        }
    },
    /**
     * SINGLE_EDIT_NOOP, STICKER_CUSTOM_NOOP, STICKER_RECENT_NOOP, NO_ACTION and WALLPAPER_ACTION
     * have empty bodies and accept a null dialog.
     */
    SINGLE_EDIT_NOOP {
        override fun onClick(dialog: DialogInterface?, which: Int) {
        }
    },
    NO_NETWORK_DELETE {
        override fun onClick(dialog: DialogInterface, which: Int) {
            // The no-network dialog's cancel only closes it.
            dialog.dismiss()
        }
    },
    /**
     * Dismisses first, then opens the mobile data usage screen through GCloudSyncStatusManager.
     */
    NO_NETWORK_CONFIRM {
        override fun onClick(dialog: DialogInterface, which: Int) {
            dialog.dismiss()
            GCloudSyncStatusManager.gotoMobileDataUsage()
        }
    },
    /**
     * Passes dialog and which unchanged to ShowNetworkConfirmCoroutine's constant of the same
     * name.
     */
    CLOUD_BRIGHTEN_ACTION {
        override fun onClick(dialog: DialogInterface, which: Int) {
            ShowNetworkConfirmCoroutine.CLOUD_BRIGHTEN_ACTION.onClick(dialog, which)
        }
    },
    /**
     * Turns off album sync without sending a tracking event, unlike CLOUD_PAGE_TRACK_CANCEL and
     * CLOUD_PAGE_TRACK_ACTION.
     */
    CLOUD_PAGE_RESET {
        override fun onClick(dialog: DialogInterface?, which: Int) {
            CloudPageHelper.disableAlbumSync()
        }
    },
    /**
     * Disables album sync first, then tracks the dialog behavior with arguments (2, 2).
     */
    CLOUD_PAGE_TRACK_CANCEL {
        override fun onClick(dialog: DialogInterface?, which: Int) {
            CloudPageHelper.disableAlbumSync()
            CloudSyncTrackHelper.trackDialogBehavior(2, 2)
        }
    },
    /**
     * Only tracks, with (2, 1) here and (1, 1) in CLOUD_TRACK_DIALOG_TWO, and leaves sync
     * untouched.
     */
    CLOUD_TRACK_DIALOG_ONE {
        override fun onClick(dialog: DialogInterface?, which: Int) {
            CloudSyncTrackHelper.trackDialogBehavior(2, 1)
        }
    },
    /**
     * Makes the same two calls as CLOUD_PAGE_TRACK_CANCEL in reverse order, tracking (1, 4) before
     * album sync is disabled.
     */
    CLOUD_PAGE_TRACK_ACTION {
        override fun onClick(dialog: DialogInterface?, which: Int) {
            CloudSyncTrackHelper.trackDialogBehavior(1, 4)
            CloudPageHelper.disableAlbumSync()
        }
    },
    CLOUD_TRACK_DIALOG_TWO {
        override fun onClick(dialog: DialogInterface?, which: Int) {
            CloudSyncTrackHelper.trackDialogBehavior(1, 1)
        }
    },
    /**
     * Turns off the share-album tip flag, then refreshes the entrance status after the flag has
     * changed.
     */
    SHARE_ALBUM_CANCEL {
        override fun onClick(dialog: DialogInterface?, which: Int) {
            ShareAlbumHelper.showTipEnabled = false
            ShareAlbumHelper.refreshEntranceShowStatus()
        }
    },
    /**
     * The safe call ignores a null dialog instead of throwing, as in DISMISS_DIALOG_SECOND.
     */
    ELIMINATE_DISMISS {
        override fun onClick(dialog: DialogInterface?, which: Int) {
            dialog?.dismiss()
        }
    },
    STICKER_CUSTOM_NOOP {
        override fun onClick(dialog: DialogInterface?, which: Int) {
        }
    },
    STICKER_RECENT_NOOP {
        override fun onClick(dialog: DialogInterface?, which: Int) {
        }
    },
    /**
     * Sends a one-entry map in which delete_template is the string "2".
     */
    AI_FILTER_DELETE_TEMPLATE {
        override fun onClick(dialog: DialogInterface?, which: Int) {
            val trackParams = HashMap<String, String>()
            trackParams["delete_template"] = "2"
            PictureEditTrackHelper.addAIFilterDeleteTemplateCommon(trackParams)
        }
    },
    DISMISS_DIALOG_SECOND {
        override fun onClick(dialog: DialogInterface?, which: Int) {
            dialog?.dismiss()
        }
    },
    /**
     * Logs under the EditorPrivacyWatermarkState tag with the SaveDialogCancelLog message block,
     * then tracks save_popup_status as "2".
     */
    PRIVACY_WATERMARK_SAVE {
        override fun onClick(dialog: DialogInterface?, which: Int) {
            GLog.d("EditorPrivacyWatermarkState", msgBlock = SaveDialogCancelLog)
            PictureEditTrackHelper.addEditPreviewClickAction("save_popup_status", "2")
        }
    },
    /**
     * The custom and recent sticker delete entries send identical tracking, oper_result "2", and
     * differ only by constant.
     */
    EDIT_STICKER_DELETE_CUSTOM {
        override fun onClick(dialog: DialogInterface?, which: Int) {
            PictureEditTrackHelper.trackEditStickerDelete("oper_result", "2")
        }
    },
    EDIT_STICKER_DELETE_RECENT {
        override fun onClick(dialog: DialogInterface?, which: Int) {
            PictureEditTrackHelper.trackEditStickerDelete("oper_result", "2")
        }
    },
    /**
     * Tracks a single convert_type entry whose value is cancel.
     */
    SUPER_TEXT_CANCEL {
        override fun onClick(dialog: DialogInterface?, which: Int) {
            PictureEditTrackHelper.trackSuperTextPageSubAction(
                mapOf(
                    "convert_type" to
                            "cancel"
                )
            )
        }
    },
    NETWORK_PERMISSION_ALERT {
        override fun onClick(dialog: DialogInterface, which: Int) {
            // Refusing does nothing, as NetworkPermissionAlertInterceptor's own refuse button.
        }
    },
    NO_ACTION {
        override fun onClick(dialog: DialogInterface?, which: Int) {
        }
    },
    WALLPAPER_ACTION {
        override fun onClick(dialog: DialogInterface?, which: Int) {
        }
    },
    /**
     * Dismisses a dialog that must be non-null; the semicolon after this constant ends the
     * constant list.
     */
    SETTINGS_DISMISS {
        override fun onClick(dialog: DialogInterface, which: Int) {
            dialog.dismiss()
        }
    };
}
