/*
 * Checks whether phone storage has room for requiredSpace bytes, and otherwise offers a dialog
 * that leads to cleanup. The message embeds the required size. Agreeing opens the clean-up
 * activity and then fails the chain instead of proceeding, so the flow stops even after the user
 * chooses to free space.
 */
package com.oplus.gallery.basebiz.uiflowinterceptor

import android.app.Activity
import android.content.Context
import android.os.Bundle
import com.oplus.gallery.basebiz.R
import com.oplus.gallery.basebiz.helper.StorageTipsHelper
import com.oplus.gallery.basebiz.notification.StorageDialogAction
import com.oplus.gallery.foundation.ui.notification.NotificationAction
import com.oplus.gallery.foundation.ui.notification.NotificationAction.ConfirmDialogAction
import com.oplus.gallery.foundation.ui.notification.NotificationAction.IConfirmCallback
import com.oplus.gallery.foundation.uiflowinterceptor.ConfirmInterceptor
import com.oplus.gallery.foundation.uiflowinterceptor.IInterceptor
import com.oplus.gallery.foundation.util.storage.OplusEnvironment
import com.oplus.gallery.foundation.util.storage.StorageLimitHelper
import com.oplus.gallery.standard_lib.file.utils.FilePathUtils

/**
 * 显示存储空间的拦截器
 *
 * @param context 应用上下文
 * @param requiredSpace 需要预留的存储空间 单位为byte
 */
class StorageDialogInterceptor(
    private val context: Context,
    private val requiredSpace: Long,
    private val titleResId: Int = R.string.base_no_storage_space,
    private val messageResId: Int = R.string.base_install_again_after_free_up,
    updateUI: (NotificationAction) -> Unit
) : ConfirmInterceptor(updateUI) {
    override fun createConfirmDialogAction(confirmCallback: IConfirmCallback): ConfirmDialogAction {
        return StorageDialogAction(
            titleResId = titleResId,
            messageString = context.getString(messageResId, FilePathUtils.getUnitValue(context, requiredSpace)),
            confirmCallback = confirmCallback,
        )
    }

    override fun onCheckCondition(): Boolean =
        StorageLimitHelper.hasEnoughStorageSpace(
            OplusEnvironment.StorageType.PHONE_STORAGE,
            requiredSpace
        )

    override fun onAgreed(activity: Activity) {
        // Opens the clean-up screen only. Storage is not rechecked afterwards within this
        // interceptor.
        StorageTipsHelper.startCleanUpActivity(activity)
    }

    override fun onAgreedProcessChain(chain: IInterceptor.IChain<Bundle, Unit>) {
        // Agreement ends the chain with the unchanged param. This is the reverse of
        // NotificationInterceptor, whose refusal path proceeds.
        chain.fail(chain.param)
    }
}
