/*
 * Guards a flow on free phone storage: the check passes when phone storage has room for
 * requiredSize, and the confirm dialog this class supplies states how much space is needed.
 * Agreeing opens the clean-up screen and fails the chain, so the guarded step does not run on that
 * path.
 */
package com.oplus.gallery.basebiz.uiflowinterceptor

import android.app.Activity
import android.content.Context
import android.os.Bundle
import com.oplus.gallery.basebiz.R
import com.oplus.gallery.basebiz.helper.StorageTipsHelper
import com.oplus.gallery.basebiz.notification.StorageSpaceNotEnoughDialogAction
import com.oplus.gallery.foundation.ui.notification.NotificationAction
import com.oplus.gallery.foundation.uiflowinterceptor.ConfirmInterceptor
import com.oplus.gallery.foundation.uiflowinterceptor.IInterceptor
import com.oplus.gallery.foundation.util.storage.OplusEnvironment
import com.oplus.gallery.foundation.util.storage.StorageLimitHelper
import com.oplus.gallery.standard_lib.file.utils.FilePathUtils

class StorageSpaceNotEnoughDialogInterceptor(
    private val context: Context,
    private val requiredSize: Long,
    updateUI: (action: NotificationAction) -> Unit
) : ConfirmInterceptor(updateUI) {

    override fun onCheckCondition(): Boolean {
        return StorageLimitHelper.hasEnoughStorageSpace(OplusEnvironment.StorageType.PHONE_STORAGE, requiredSize)
    }

    override fun createConfirmDialogAction(confirmCallback: NotificationAction.IConfirmCallback): NotificationAction.ConfirmDialogAction {
        // getUnitValue turns requiredSize into a display number, and toInt then truncates it, so a
        // value of 2.9 is shown as 2.
        val requiredSizeMB = FilePathUtils.getUnitValue(context, requiredSize).toInt()
        return StorageSpaceNotEnoughDialogAction(
            context.getString(R.string.photopage_group_photo_ai_graffiti_fail_tips_content, requiredSizeMB),
            confirmCallback
        )
    }

    override fun onAgreed(activity: Activity) {
        StorageTipsHelper.startCleanUpActivity(activity)
    }

    /**
     * The chain is failed rather than continued after agreement, because the user has been sent to
     * the clean-up screen and the space has not been freed yet at this point.
     */
    override fun onAgreedProcessChain(chain: IInterceptor.IChain<Bundle, Unit>) {
        chain.fail(chain.param)
    }
}
