/*
 * Handles button clicks on the permission and privacy statement dialogs. The kind given at
 * construction picks the behaviour, not the clicked button index i, and flag is passed on to the
 * manager's handlers and tracking calls.
 */
package com.oplus.aiunit.vision

import android.content.DialogInterface
import com.oplus.gallery.basebiz.permission.IntegratePermissionManager
import com.oplus.gallery.business_lib.api.ApiDmManager
import com.oplus.gallery.standard_lib.app.AppScope
import com.oplus.gallery.standard_lib.ui.util.ClickUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * [IntegratePermissionManager] 权限与隐私声明弹窗的按钮点击处理
 */
class IntegratePrivacyDialogClickListener(
    private val manager: IntegratePermissionManager,
    private val flag: Boolean,
    private val kind: Int,
) : DialogInterface.OnClickListener {
    override fun onClick(di: DialogInterface, i: Int) {
        when (kind) {
            // Kind 0 dismisses the dialog before passing the basic privacy result to the manager.
            0 -> with(IntegratePermissionManager) {
                di.dismiss()
                manager.handleBasicPrivacyPermitted(flag)
            }
            1 -> with(IntegratePermissionManager) {
                val dialog1 = manager.statementDialog
                // A click rejected by ClickUtil returns before any authorization, dialog finishing
                // or tracking happens.
                if (!ClickUtil.clickable()) {
                    return
                }
                // Authorization runs on the IO dispatcher in the app scope, so the dialog is
                // finished without waiting for it.
                AppScope.launch(Dispatchers.IO) {
                    manager.authorizeAutobackupAndSecretboxPrivacy()
                }
                manager.finishStatementDialog(dialog1, true)
                manager.trackUserNoticeAgreeAll(flag)
            }
            // Kind 2 authorizes only autobackup and turns album sync off directly, then finishes
            // the dialog with false where kind 1 passes true.
            2 -> with(IntegratePermissionManager) {
                val dialog2 = manager.statementDialog
                if (!ClickUtil.clickable()) {
                    return
                }
                AppScope.launch(Dispatchers.IO) {
                    manager.authorizeAutobackupPrivacy()
                }
                ApiDmManager.getCloudSyncDM().setAlbumSyncSwitchDirectly(false)
                manager.finishStatementDialog(dialog2, false)
                manager.trackUserNoticeAgreeBase(flag)
            }

            else -> with(IntegratePermissionManager) {
                // Any other kind shows the batch privacy dialog on the manager's activity.
                manager.showBatchPrivacyDialog(manager.activity, flag)
            }
        }
    }
}
