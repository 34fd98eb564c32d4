/*
 * Runs the AI eliminate entry check as an ordered chain of alert interceptors and reports the
 * outcome to an EntranceListener. checkAiEliminateEntrance builds the chain and stores it as
 * alertChainManager. It clears isChainFinished and starts the chain on the UI thread once the
 * detect state has been written. When the chain stops, it calls chainFinishCallback, which maps
 * the alert type to onEnter or onRefuse and then ends the chain. If no listener has been set by
 * then, the result is dropped.
 */
package com.oplus.gallery.pictureeditorpage.app.eliminate.entrance

import android.content.Context
import android.graphics.RectF
import android.os.Bundle
import android.util.Size

import com.oplus.gallery.business_lib.aiunitdownload.AIUnitFeatureConfigHelper
import com.oplus.gallery.business_lib.aiunitdownload.AIUnitPrivacyInterceptor
import com.oplus.gallery.business_lib.aiunitdownload.EntranceListener
import com.oplus.gallery.business_lib.aiunitdownload.PermissionCheckBase
import com.oplus.gallery.business_lib.aiunitdownload.RefuseNextAction
import com.oplus.gallery.business_lib.ui.dialog.authoring.NetworkEnableDialogInterceptor
import com.oplus.gallery.business_lib.ui.dialog.authoring.PrivacyDialogInterceptor
import com.oplus.gallery.business_lib.ui.dialog.authoring.UserAgreementDialogInterceptor
import com.oplus.gallery.business_lib.ui.dialog.chain.AlertChainManager
import com.oplus.gallery.business_lib.ui.dialog.chain.IAlertChainFinishCallback
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.ext.runOnUiThread
import com.oplus.gallery.photoeditor.editingvvm.component.eliminate.ai.AIEliminateModelUpdater
import com.oplus.gallery.pictureeditorpage.app.eliminate.interceptor.AIEliminateModelDownloadInterceptor

class AIEliminateEntranceHelper(private val context: Context) : PermissionCheckBase(context) {

    /**
     * Called when the chain stops at an alert. It returns early without telling the listener when
     * isChainFinished is already set or a model update is in progress.
     */
    private val chainFinishCallback: IAlertChainFinishCallback = object : IAlertChainFinishCallback {
        override fun finish(alertType: Int) {
            if (isChainFinished) {
                GLog.d(TAG) { "[finish]:isDestroyed" }
                return
            }

            if (AIEliminateModelUpdater.isUpdating) {
                GLog.d(TAG) { "[finish]:isUpdating" }
                return
            }

            GLog.d(TAG) { "[finish]:alertType->$alertType" }
            // Types 10 and 11 refuse with the magic eliminate action, and 12 and 200 enter. Any
            // other type refuses with no action, including the -1 the login interceptor sends when
            // its alert is null.
            when (alertType) {
                10, 11 ->
                    listener?.onRefuse(RefuseNextAction.ACTION_USE_MAGIC_ELIMINATE)

                12, 200 -> listener?.onEnter()

                else -> listener?.onRefuse()
            }

            // Reached only after the listener has been notified; the two early returns above skip
            // it.
            finishChain()
        }
    }

    /**
     * 检测AI消除入口条件
     */
    @Suppress("NestedBlockDepth")
    fun checkAiEliminateEntrance(imageSize: Size, displayRectF: RectF) {
        // While a model update runs, no chain is built and the listener is never called for this
        // check.
        if (AIEliminateModelUpdater.isUpdating) {
            GLog.d(TAG) { "checkAiEliminateEntrance is updating" }
            return
        }

        // Interceptors run in the order they are added, so offline, agreement and privacy checks
        // come before the network, login and model download steps. Reordering them changes which
        // alert the user meets first.
        val manager = AlertChainManager.create<Bundle>().apply {
            addInterceptor(AIEliminateOfflineInterceptor(context))
            addInterceptor(UserAgreementDialogInterceptor(context))
            addInterceptor(
                PrivacyDialogInterceptor(
                    context,
                    "authorize_request_server_update_and_download",
                    com.oplus.gallery.framework.abilities.authorizing.R.string.authorizing_eliminate_statement,
                ),
            )
            addInterceptor(EliminateImageSizeInterceptor(context, imageSize))
            addInterceptor(
                NetworkEnableDialogInterceptor(
                    context,
                    com.oplus.gallery.photoeditor.R.string.picture3d_editor_text_eliminate_no_network_tips_content,
                    com.oplus.gallery.photoeditor.R.string.picture3d_editor_text_eliminate_no_network_tips_title,
                ),
            )
            addInterceptor(
                AIEliminateConfigInterceptor(
                    context,
                    displayRectF,
                ),
            )
            addInterceptor(AIEliminateQueuingExperienceInterceptor(context))
            addInterceptor(AIEliminateLoginInterceptor(context))
            addInterceptor(AIUnitPrivacyInterceptor(context))
            addInterceptor(AIEliminateModelDownloadInterceptor(context))
            addInterceptor(AIEliminateAvailableInterceptor(context))
            addInterceptor(
                AIUnitURLWaitingInterceptor(
                    context,
                    displayRectF,
                ),
            )
        }.also {
            alertChainManager = it
        }
        // The callback and the cleared flag are both in place before proceed runs. Otherwise a
        // finish from the first interceptor could be lost to the isChainFinished guard.
        manager.setFinishCallback(chainFinishCallback)
        isChainFinished = false

        // proceed waits until the detect state write completes or times out. It is then posted to
        // the UI thread, because the interceptors may show alerts.
        AIUnitFeatureConfigHelper.writeDetectStateWithTimeout(context) {
            runOnUiThread {
                manager.proceed(alertChainDataDeliverer)
            }
        }
    }

    /**
     * 如果有残留的下载请求，移除之
     */
    fun removePassersDownloadRequestIfNeed() {
        // Delegates entirely to AIEliminateModelUpdater.
        AIEliminateModelUpdater.removeDownloadRequestIfNeed()
    }

    /**
     * Set through setAiEliminateEntranceListener; while it is null, chain results are ignored.
     */
    private var listener: EntranceListener? = null
    companion object {
        private const val TAG = "AIEliminateEntranceHelper"
    }

    fun setAiEliminateEntranceListener(listener: EntranceListener) {
        this.listener = listener
    }
}
