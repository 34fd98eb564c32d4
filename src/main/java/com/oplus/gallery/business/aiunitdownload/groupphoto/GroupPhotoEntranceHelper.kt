/*
 * Gates entry into the group photo feature: start either refuses at once while
 * GroupPhotoModelUpdater is updating, or registers a download listener on that shared updater and
 * runs a chain of six dialog interceptors. When the chain stops, chainFinishCallback maps the
 * final alert type to onEnter or onRefuse on the entrance listener and then finishes the chain.
 * The entrance listener has to be set before start so that refusals reach it. Removing it also
 * detaches the updater listener.
 */
package com.oplus.gallery.business.aiunitdownload.groupphoto

import android.content.Context
import android.os.Bundle
import com.oplus.aiunit.vision.AiEliminateUpdatingMessage
import com.oplus.gallery.business_lib.aiunitdownload.EntranceListener
import com.oplus.gallery.business_lib.aiunitdownload.ModelUpdateListener
import com.oplus.gallery.business_lib.aiunitdownload.PermissionCheckBase
import com.oplus.gallery.business_lib.ui.dialog.authoring.NetworkEnableDialogInterceptor
import com.oplus.gallery.business_lib.ui.dialog.authoring.PrivacyDialogInterceptor
import com.oplus.gallery.business_lib.ui.dialog.chain.AlertChainManager
import com.oplus.gallery.business_lib.ui.dialog.chain.IAlertChainFinishCallback
import com.oplus.gallery.foundation.util.debug.GLog

class GroupPhotoEntranceHelper(private val context: Context) : PermissionCheckBase(context) {

    private var entranceListener: EntranceListener? = null

    /**
     * Runs when the chain stops; the isChainFinished check drops any later call, so the listener
     * hears at most one outcome per run.
     */
    private val chainFinishCallback: IAlertChainFinishCallback = object : IAlertChainFinishCallback {
        override fun finish(alertType: Int) {
            if (isChainFinished) {
                GLog.d(TAG, "[finish]:isDestroyed")
                return
            }

            // A running update ends the chain without calling onEnter or onRefuse.
            if (GroupPhotoModelUpdater.isUpdating) {
                GLog.d(TAG, "[finish]:isUpdating")
                finishChain()
                return
            }
            GLog.d(TAG, "[finish]:alertType->$alertType")
            // Only the model download alert (15) or the end of the chain (200) lets the user enter
            if (alertType != GroupPhotoModelDownloadInterceptor.ALERT_TYPE_GROUP_PHOTO_MODE_DOWNLOAD && alertType != 200) {
                // For example, the model download interceptor finishing with type 15 reaches
                // onEnter, while -1 (no alert) or another interceptor's type reaches onRefuse.
                entranceListener?.onRefuse()
            } else {
                GLog.d(TAG) { "<finish> ALERT_END_TYPE return onEnter!" }
                entranceListener?.onEnter()
            }
            // Reached on both branches, so the chain is closed after every decided outcome.
            finishChain()
        }
    }

    fun start() {
        if (GroupPhotoModelUpdater.isUpdating) {
            GLog.w(TAG, null, AiEliminateUpdatingMessage)
            entranceListener?.onRefuse()
        } else {
            // Assigning the property replaces any earlier listener. A download failure or cancel
            // refuses entry, and an install failure calls onRetryLoadSo. Progress and success
            // callbacks do nothing here.
            GroupPhotoModelUpdater.listener = object : ModelUpdateListener {
                override fun onDownloading(downloaded: Long, total: Long) {
                }

                override fun onDownloadSuccess(code: Int) {
                }

                override fun onDownloadFail(errorCode: Int) {
                    entranceListener?.onRefuse()
                }

                override fun onInstallSuccess() {
                }

                override fun onInstallFail(errorCode: Int) {
                    entranceListener?.onRetryLoadSo()
                }

                override fun onDownloadCancel() {
                    entranceListener?.onRefuse()
                }
            }

            // Interceptors are added in this order: user agreement, server update authorization,
            // network check, group photo privacy, feature config, and model download last.
            val chain = AlertChainManager.create<Bundle>().apply {
                addInterceptor(GroupPhotoUserAgreementDialogInterceptor(context))
                addInterceptor(
                    PrivacyDialogInterceptor(
                        context,
                        "authorize_request_server_update_and_download",
                        com.oplus.gallery.framework.abilities.authorizing.R.string.authorizing_ai_group_photo_statement
                    )
                )
                addInterceptor(
                    NetworkEnableDialogInterceptor(
                        context,
                        com.oplus.gallery.photo_page.R.string.photopage_group_photo_no_network_tips_content,
                        com.oplus.gallery.photo_page.R.string.photopage_group_photo_no_network_tips_title
                    )
                )
                addInterceptor(GroupPhotoPrivacyInterceptor(context))
                addInterceptor(GroupPhotoConfigInterceptor(context))
                addInterceptor(GroupPhotoModelDownloadInterceptor(context))
            }
            alertChainManager = chain
            chain.setFinishCallback(chainFinishCallback)
            // Cleared before proceed; otherwise chainFinishCallback would ignore the finish call
            // of this run.
            isChainFinished = false
            chain.proceed(deliverer = alertChainDataDeliverer)
        }
    }

    internal fun setGroupPhotoEntranceListener(listener: EntranceListener) {
        GLog.d(TAG) { "<setGroupPhotoEntranceListener>" }
        entranceListener = listener
    }

    internal fun removeGroupPhotoEntranceListener() {
        GLog.d(TAG) { "<removeGroupPhotoEntranceListener>" }
        entranceListener = null
        // Detaches the updater listener built in start, so later download or install events no
        // longer reach this helper.
        GroupPhotoModelUpdater.listener = null
    }

    companion object {
        private const val TAG = "GroupPhotoEntranceHelper"
    }
}
