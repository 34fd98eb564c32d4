/*
 * Runs a chain of network alerts before an online video plays, and reports the result through
 * `OnPlayCallback`. Each `check()` builds a new `AlertChainManager` with three interceptors in
 * order: a network-enable dialog, a no-network toast and a mobile-data warning dialog. When the
 * chain ends it calls `chainFinishCallback` with an intercept type. Types 1 to 3 become a network
 * refusal, and type 200 leads to player checks that end in agreement or in another refusal. The
 * `finished` flag is false only while a chain is pending, and `clear()` ends the chain early by
 * dismissing the current alert.
 */
package com.oplus.gallery.photo_page.ui.section.playback.overlay

import android.content.Context
import android.os.Bundle
import com.oplus.gallery.basebiz.permission.NetworkPermissionManager
import com.oplus.gallery.basebiz.R as BaseBizR
import com.oplus.gallery.business_lib.model.data.base.Path
import com.oplus.gallery.business_lib.model.data.base.item.MediaItem
import com.oplus.gallery.business_lib.model.data.base.source.DataManager
import com.oplus.gallery.business_lib.ui.dialog.authoring.DialogListener
import com.oplus.gallery.business_lib.ui.dialog.authoring.MobileWarnDialogInterceptor
import com.oplus.gallery.business_lib.ui.dialog.authoring.NetworkEnableDialogInterceptor
import com.oplus.gallery.business_lib.ui.dialog.authoring.NoNetworkToastInterceptor
import com.oplus.gallery.business_lib.ui.dialog.chain.AlertChainDataDeliverer
import com.oplus.gallery.business_lib.ui.dialog.chain.AlertChainManager
import com.oplus.gallery.business_lib.ui.dialog.chain.IAlertChainFinishCallback
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.framework.abilities.authorizing.R
import com.oplus.gallery.photo_page.R as PhotoPageR
import com.oplus.gallery.photo_page.viewmodel.PhotoViewModel
import com.oplus.gallery.photo_page.viewmodel.cloudsync.PhotoOnlinePlayerViewModel
import com.oplus.gallery.photo_page.viewmodel.dataloading.getFocusItemViewData
import com.oplus.gallery.standard_lib.file.utils.FilePathUtils
import com.oplus.gallery.standard_lib.util.network.NetworkMonitor

class PlaybackOnlineVideoChecker(
    private val context: Context,
    private val pageViewModel: PhotoViewModel
) {
    companion object {
        /**
         * These reason codes are passed to `OnPlayCallback.onRefuse`.
         */
        const val REFUSE_NETWORK: Int = 1
        const val REFUSE_INVALID_PLAYER: Int = 2
        const val REFUSE_PLAYER_NOT_PREPARED: Int = 3

        private const val TAG = "PlaybackOnlineVideoChecker"
    }

    private var finished: Boolean = false
    /**
     * The focus item id is read once, when the checker is built. Every later `check()` sizes the
     * mobile warning for this item, even if the focus has moved.
     */
    private val focusItemId = pageViewModel.dataLoading.getFocusItemViewData()?.id

    /**
     * One deliverer is shared by every `check()`. It holds the alert currently on screen, which
     * `clear()` dismisses.
     */
    private val alertChainDeliverer = AlertChainDataDeliverer(Bundle())

    private val chainFinishCallback = object : IAlertChainFinishCallback {
        override fun finish(interceptType: Int) {
            GLog.d(TAG, "[finish]:alertType->$interceptType")
            // `finished` is set for every intercept type. A type other than 1, 2, 3 or 200 ends
            // the check with no callback at all.
            finished = true
            when (interceptType) {
                1, 2, 3 ->
                    onPlayCallback?.onRefuse(REFUSE_NETWORK)
                // no alert was shown: check the player state before agreeing
                200 -> {
                    // The player's validity is checked before its preparation, so an invalid
                    // player is reported as `REFUSE_INVALID_PLAYER` even if it is also unprepared.
                    if (!pageViewModel.playback.isValidPlayer()) {
                        GLog.d(TAG) {
                            "[finish]: invalidate player"
                        }
                        onPlayCallback?.onRefuse(REFUSE_INVALID_PLAYER)
                    } else if (pageViewModel.onlinePlayer.isOnlineVideoNotPrepared()) {
                        GLog.d(TAG) {
                            "[finish]: player preparing,pls waiting"
                        }
                        onPlayCallback?.onRefuse(REFUSE_PLAYER_NOT_PREPARED)
                    } else {
                        onPlayCallback?.onAgree()
                    }
                }
            }
        }
    }

    /**
     * Set this before `check()`. If it is null, a check only flips `finished`.
     */
    var onPlayCallback: OnPlayCallback? = null

    fun check() {
        finished = false
        // A new manager is built on each call, so interceptors never pile up across checks.
        val alertChainManager: AlertChainManager<Bundle> = AlertChainManager.create()
        alertChainManager.addInterceptor(
            NetworkEnableDialogInterceptor(
                context,
                R.string.authorizing_request_network_playback
            )
        )
        alertChainManager.addInterceptor(NoNetworkToastInterceptor(context))
        alertChainManager.addInterceptor(
            object : MobileWarnDialogInterceptor(
                context,
                0,
                BaseBizR.string.common_cancel,
                BaseBizR.string.common_confirm,
                object : DialogListener {
                    override fun onAgree() {
                        GLog.d(TAG) { "onAgree: agree to use mobile" }
                        // This flag is read through the class, not this instance. Once the user
                        // agrees, any later check skips the mobile warning, because
                        // `shouldIntercept` then returns false.
                        PhotoOnlinePlayerViewModel.isAllowPlayOnMobileForOnlineVideo = true
                    }

                    override fun onRefuse() {
                        // Refusing only runs the interface's default behaviour, and it leaves the
                        // mobile flag unset.
                        DialogListener.DefaultImpls.onRefuse(this)
                    }
                }
            ) {
                // The warning intercepts only when mobile data is validated and the user has not
                // agreed yet. For example, validated true and agreed false shows the dialog, while
                // agreed true skips it. `isAllowDownloadOnMobile` is only logged and does not
                // affect the result.
                override fun shouldIntercept(deliverer: AlertChainDataDeliverer<Bundle>?) =
                    NetworkMonitor.isMobileValidated().also { isMobileValidated ->
                        GLog.d(
                            TAG,
                            buildString {
                                append("[shouldIntercept]isMobileValidated->")
                                append(isMobileValidated)
                                append(", isAllowOnMobile=")
                                append(NetworkPermissionManager.isAllowDownloadOnMobile)
                                append(" ")
                                append(PhotoOnlinePlayerViewModel.isAllowPlayOnMobileForOnlineVideo)
                            }
                        )
                    } && !PhotoOnlinePlayerViewModel.isAllowPlayOnMobileForOnlineVideo
            }.apply {
                // The title is formatted with the focus item's cloud size. If the resolved object
                // is not a `MediaItem`, the size is 0.
                title = context.getString(
                    PhotoPageR.string.photopage_use_mobile_network_title,
                    FilePathUtils.getUnitValue(
                        context,
                        DataManager.getMediaObject(Path.fromString(focusItemId))
                            .let { if (it is MediaItem) it.cloudSize else 0L }
                    )
                )
            }
        )
        // The finish callback is registered before `proceed`, so that a chain which ends at once
        // is still reported.
        alertChainManager.setFinishCallback(chainFinishCallback)
        alertChainManager.proceed(alertChainDeliverer)
    }

    fun clear() {
        GLog.d(TAG) { "clear" }
        // The check counts as finished without any `OnPlayCallback` being called. The alert on
        // screen is dismissed and the deliverer's state is cleared.
        finished = true
        alertChainDeliverer.currentAlert?.dismiss()
        alertChainDeliverer.clear()
    }

    /**
     * Stays false between `check()` and the end of the chain or `clear()`.
     */
    fun isFinished(): Boolean = finished
}
