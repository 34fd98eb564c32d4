/*
 * Declares a router contract for cloud-sync page actions: opening the cloud service or its
 * settings from an Activity, and delete, delete-all, safe box delete and move-to-safe-box confirm
 * dialogs that take an IntentSenderNotifier and optional callbacks.
 */
package com.oplus.gallery.business_lib.api

import android.app.Activity
import androidx.activity.ComponentActivity
import androidx.annotation.WorkerThread
import com.oplus.gallery.foundation.uikit.activityresult.IntentSenderNotifier
import com.oplus.gallery.router_lib.IRouter

interface ICloudSyncPageDM :
    IRouter {
    // 去开启云空间
    fun turnOnCloudService(activity: Activity)

    // 去设置页
    fun gotoCloudSyncSettings(activity: Activity)

    // 尝试显示删除确认框
    fun tryShowDeleteConfirmDialog(
        notifier: IntentSenderNotifier,
        ids: List<Int>,
        onConfirm: (() -> Unit)? = null,
        onCancel: (() -> Unit)? = null,
        onResult: ((result: Boolean) -> Unit)? = null,
        onCancelResult: ((cancel: Boolean) -> Unit)? = null
    )

    // 尝试显示全部删除确认框
    fun tryShowDeleteAllConfirmDialog(
        notifier: IntentSenderNotifier,
        onConfirm: (() -> Unit)? = null,
        onCancel: (() -> Unit)? = null,
        onResult: ((result: Boolean) -> Unit)? = null
    )

    // 尝试显示保险箱删除确认框
    fun tryShowCloudSafeBoxDeleteDialog(
        notifier: IntentSenderNotifier,
        onConfirm: (() -> Unit)? = null,
        onCancel: (() -> Unit)? = null
    )

    // 尝试显示移入保险箱确认框
    fun tryShowMoveToSafeBoxConfirmDialog(
        notifier: IntentSenderNotifier,
        ids: List<Int>,
        onConfirm: (() -> Unit)? = null,
        onCancel: (() -> Unit)? = null,
        onResult: ((cancel: Boolean) -> Unit)? = null
    )


    // 尝试显示谷歌引导面板弹窗
    @WorkerThread
    fun tryToShowGoogleGuidePanelDialog(activity: ComponentActivity, callBack: (result: Boolean) -> Unit)

    // 是否需要删除二次确认弹窗
    fun needShowCloudDeleteConfirmDialog(): Boolean?

    // 获取云同步名称资源ID
    fun getCloudServiceTitleResId(): Int?

    // 获取是否展示云同步图标
    fun isShowCloudItem(): Boolean?
}
