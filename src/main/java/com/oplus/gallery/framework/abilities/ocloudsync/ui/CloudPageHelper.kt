package com.oplus.gallery.framework.abilities.ocloudsync.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentManager
import com.heytap.cloud.sdk.base.CloudJumpHelper
import com.heytap.cloudkit.libpay.upgrade.CloudUpgradeDialogBuilder
import com.oplus.aiunit.vision.DismissFlagResetListener
import com.oplus.gallery.business_lib.cloudsync.CloudSyncOpenEntrance
import com.oplus.gallery.foundation.ui.dialog.ConfirmDialog
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.framework.abilities.ocloudsync.CloudSyncStatusManager
import com.oplus.gallery.framework.abilities.ocloudsync.R
import com.oplus.gallery.framework.abilities.ocloudsync.account.AccountManager
import com.oplus.gallery.framework.abilities.ocloudsync.agent.CloudJumpHelperAgent
import com.oplus.gallery.framework.abilities.ocloudsync.sync.SwitchStateManager

/**
 * Pages and dialogs of the HeyTap cloud album: cloud settings, the sync album folders page, the
 * cloud data page, the storage upgrade dialog and the album sync switch (with login first).
 */
object CloudPageHelper {
    private const val TAG = "CloudPageHelper"
    private const val MODULE_ALBUM = "album"

    /** A cloud dialog of this helper is on screen; reset by DismissFlagResetListener. */
    @JvmField
    var dialogShowing: Boolean = false

    @JvmStatic
    @JvmOverloads
    fun gotoCloudSyncSettings(context: Context, bundle: Bundle? = null, isNavSettingMain: Boolean = false) {
        GLog.d(TAG, "gotoCloudSyncSettings isNavSettingMain: $isNavSettingMain")
        CloudJumpHelperAgent.jumpCloudSettings(context, bundle, isNavSettingMain || (context !is Activity))
    }

    /** The gallery page listing the local folders that are synced to the cloud. */
    @JvmStatic
    fun gotoSyncAlbumDirPage(activity: Activity) {
        activity.startActivity(Intent(activity, CloudSyncAlbumActivity::class.java))
    }

    /** The cloud app's main page of the album module. */
    @JvmStatic
    fun gotoCloudDataPage(activity: Activity) {
        if (!CloudJumpHelper.jumpMain(activity, MODULE_ALBUM)) {
            GLog.w(TAG, "gotoCloudDataPage, jump main failed")
        }
    }

    /** The cloud urls are resolved by CloudKit on each request; only the switch state is re-read. */
    @JvmStatic
    fun refreshCloudUrl(context: Context) {
        GLog.d(TAG, "refreshCloudUrl, album sync open: ${CloudSyncStatusManager.getInstance().isAlbumSyncSwitchOpen()}, $context")
    }

    @JvmStatic
    fun disableAlbumSync() {
        SwitchStateManager.setAlbumSync(false)
    }

    /**
     * Switches album sync; when opening without an account the sign-in comes first and, if
     * [switchAfterLogin], the switch is opened after a successful sign-in.
     */
    @JvmStatic
    @JvmOverloads
    fun setAlbumSyncSwitch(
        activity: Activity,
        open: Boolean,
        entrance: CloudSyncOpenEntrance,
        switchAfterLogin: Boolean = true,
        callback: (() -> Unit)? = null
    ) {
        GLog.d(TAG, "setAlbumSyncSwitch open: $open, entrance: $entrance")
        if (open && !AccountManager.isLogin()) {
            AccountManager.reqSignInAccount { accountInfo ->
                if ((accountInfo != null) && accountInfo.isLogin && switchAfterLogin) {
                    SwitchStateManager.setAlbumSync(true, callback)
                } else {
                    GLog.w(TAG, "setAlbumSyncSwitch, login fail: $accountInfo")
                }
            }
            return
        }
        SwitchStateManager.setAlbumSync(open, callback)
    }

    /** CloudKit's upgrade (buy storage) dialog; [onSuccess] runs after a successful upgrade. */
    @JvmStatic
    @JvmOverloads
    fun showStorageUpgradeDialog(
        fragmentManager: FragmentManager,
        tag: String?,
        jumpLink: String? = null,
        onSuccess: (() -> Unit)? = null
    ) {
        GLog.d(TAG, "showStorageUpgradeDialog jumpLink: $jumpLink")
        CloudUpgradeDialogBuilder(MODULE_ALBUM)
            .setThemeColorAttr(com.oplus.gallery.foundation.ui.R.attr.gColorPrimary)
            .setCallback { isSuccess -> UpgradeResultHandler.onUpgradeResult(onSuccess ?: {}, isSuccess) }
            .build(null)
            .show(fragmentManager, tag)
    }

    @JvmStatic
    fun showCloudSpaceNotEnoughDialog(activity: AppCompatActivity) {
        if (dialogShowing) return
        dialogShowing = true
        ConfirmDialog.Builder(activity)
            .setMessage(R.string.cloudsync_tip_detail_upgrade)
            .setPositiveButton(R.string.cloudsync_tip_title_upgrade) { _, _ ->
                showStorageUpgradeDialog(activity.supportFragmentManager, null)
            }
            .setNegativeButton(com.oplus.gallery.basebiz.R.string.common_cancel, null)
            .apply {
                setTitle(R.string.cloudsync_tip_title_upgrade)
                setOnDismissListener(DismissFlagResetListener.cloudPageOnDismiss)
            }
            .build()
            .show()
    }

    object UpgradeResultHandler {
        @JvmStatic
        fun onUpgradeResult(onSuccess: () -> Unit, success: Boolean) {
            GLog.d(TAG, "onUpgradeResult success: $success")
            if (success) {
                onSuccess()
            }
        }
    }
}
