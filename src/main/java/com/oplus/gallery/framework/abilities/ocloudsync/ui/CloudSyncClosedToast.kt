/*
 * Groups the cloud-sync-closed prompts: invoking the object posts a shared task to the main
 * handler, while show and showSwitchOpenToast display short toasts directly on the calling path.
 */
package com.oplus.gallery.framework.abilities.ocloudsync.ui

import com.oplus.aiunit.vision.GlobalAppInitTask
import com.oplus.gallery.framework.abilities.ocloudsync.R
import com.oplus.gallery.standard_lib.ui.util.ToastUtil

/**
 * Cloud sync closed toast
 * 云同步服务关闭的Toast提示
 */
internal object CloudSyncClosedToast : () -> Unit {
    override fun invoke() {
        // Posting defers the task to the main looper instead of running it on the caller's thread.
        SyncStateInfoCreator.mainHandler.post(GlobalAppInitTask.TASK_CLOUD_SYNC_CLOSED_ACTION)
    }

    fun show() {
        ToastUtil.showShortToast(R.string.authorizing_cloud_sync_closed)
    }

    @JvmStatic
    fun showSwitchOpenToast() {
        ToastUtil.showShortToast(R.string.cloudsync_switch_open_toast)
    }
}
