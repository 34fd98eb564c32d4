/*
 * Runs one of nine fixed actions on the given context, picked by the taskId given at construction;
 * any other id runs a default call. Cloud log reporting, storage slimming, the cleanup screen and
 * several dialogs and toasts share this one Runnable, so an instance repeats the same branch each
 * time run is invoked. Branches 4, 5 and 7 cast the context to Activity, and when that activity is
 * invalid they only log a warning.
 */
package com.oplus.aiunit.vision

import android.app.Activity
import android.content.Context
import android.widget.Toast
import com.heytap.cloudkit.libcommon.log.CloudKitLogUtil
import com.heytap.cloudkit.libcommon.log.ICloudConsoleLogProvider
import com.oplus.cardwidget.serviceLayer.AppCardWidgetProvider
import com.oplus.channel.client.ClientChannel
import com.oplus.gallery.basebiz.helper.StorageTipsHelper
import com.oplus.gallery.business_lib.model.config.allowlist.GallerySlimLimitHelper
import com.oplus.gallery.foundation.ui.dialog.AppDisabledDialog
import com.oplus.gallery.foundation.ui.dialog.ConfirmDialog
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.ext.isActivityInvalid
import com.oplus.gallery.framework.abilities.ocloudsync.CloudSyncPermissionHelper
import com.oplus.gallery.framework.abilities.ocloudsync.CloudSyncStatusManager
import com.oplus.gallery.framework.abilities.ocloudsync.slimming.SlimmingUtils
import com.oplus.gallery.framework.abilities.ocloudsync.ui.NoNetworkPermissionSyncTrigger
import com.oplus.gallery.framework.abilities.ocloudsync.ui.SyncStateInfoCreator
import com.platform.usercenter.tools.device.OpenIDHelper

/**
 * Context-bound task runnable.
 * Executes one of several tasks selected by task ID.
 */
class CloudTaskRunnable(private val context: Context, private val taskId: Int) : Runnable {
    override fun run() {
        // Ids 0 to 8 each have a branch; any other value, negative ones included, reaches the else
        // branch.
        when (taskId) {
            0 -> {
                val consoleLogProvider: ICloudConsoleLogProvider = CloudKitLogUtil.a
                // The report key is "push_report_from_" followed by the context's package name.
                CloudKitLogUtil.report("push_report_from_${context.packageName}")
            }
            1 -> {
                AppCardWidgetProvider.c(context)
            }
            2 -> {
                ClientChannel.a(context)
            }
            3 -> {
                try {
                    // Both slimming passes share one try block, so if the rarely-used pass throws,
                    // the over-limit-count pass is skipped and the exception is only logged at
                    // debug level.
                    SlimmingUtils.slimmingRarelyUsedFiles(
                        context,
                        GallerySlimLimitHelper.getSlimValues().forceSlimPage,
                        AnalyticsActionFunction(context, 4) as (Int) -> Boolean
                    )
                    SlimmingUtils.slimmingFilesOverLimitCount(context, true)
                } catch (e: Exception) {
                    GLog.d("SlimmingUtils", "forceStartSlimming, run, e=$e")
                }
            }
            4 -> {
                // The cast requires the context to be an Activity; any other Context throws
                // ClassCastException here, before the validity check.
                if ((context as Activity).isActivityInvalid()) {
                    GLog.w("SyncStateInfoCreator", "CloudServiceDisabledInfo.performAction, activity is invalid, $context")
                } else {
                    val cloudPackageName = CloudSyncStatusManager.getInstance().cloudPackageName
                    // With no cloud package name there is nothing to show, so the branch ends
                    // without a dialog or log.
                    if (cloudPackageName != null) {
                        AppDisabledDialog.showDialog(context, cloudPackageName)
                    }
                }
            }
            5 -> {
                if ((context as Activity).isActivityInvalid()) {
                    GLog.w("SyncStateInfoCreator", "MobileDataLimitInfo.performAction, activity is invalid, $context")
                } else {
                    // The allow button hands the choice to CleanUpAndSyncClickListener with code
                    // 3, while the cancel button gets no listener.
                    ConfirmDialog.Builder(context)
                        .setPositiveButton(
                            com.oplus.gallery.foundation.ui.R.string.common_allow,
                            CleanUpAndSyncClickListener(context, 3)
                        )
                        .setNegativeButton(com.oplus.gallery.basebiz.R.string.common_cancel, null)
                        .setTitle(com.oplus.gallery.framework.abilities.ocloudsync.R.string.cloudsync_tip_use_mobile_data)
                        .setCancelable(false)
                        .build().show()
                }
            }
            6 -> {
                StorageTipsHelper.startCleanUpActivity(context)
                SyncStateInfoCreator.trackAction("clean")
            }
            7 -> {
                if ((context as Activity).isActivityInvalid()) {
                    GLog.w("SyncStateInfoCreator", "NoNetworkPermissionInfo.performAction, activity is invalid, $context")
                } else {
                    CloudSyncPermissionHelper.checkAndTipNetStatus(
                        context, false, NoNetworkPermissionSyncTrigger
                    )
                }
            }
            8 -> {
                // Unlike branches 4, 5 and 7, this toast has no Activity cast and no validity
                // check, so any Context reaches it.
                Toast.makeText(context, com.oplus.supertext.ostatic.R.string.send_failed, Toast.LENGTH_SHORT).show()
            }
            else -> {
                OpenIDHelper.a(context)
            }
        }
    }
}
