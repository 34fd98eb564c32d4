/*
 * Routes every network change callback to one of several owner types, chosen by the integer kind
 * given at construction. Each branch casts target to its own type, so a kind that does not match
 * the target's class throws ClassCastException on the first callback. Depending on the owner, a
 * branch updates stored connection flags, posts a UI coroutine, starts the next cloud download for
 * the focused item, cancels downloads, or posts delayed handler messages. Any kind other than 0 to
 * 6 falls to the theme auto-download branch.
 */
package com.oplus.aiunit.vision

import android.os.Message
import android.text.TextUtils
import androidx.lifecycle.coroutineScope
import com.oplus.gallery.basebiz.permission.NetworkPermissionManager
import com.oplus.gallery.business_lib.cloud.DownloadData
import com.oplus.gallery.business_lib.cloud.DownloadSpec
import com.oplus.gallery.business_lib.cloud.TransferPriority
import com.oplus.gallery.business_lib.model.data.base.item.isSupportDownloadOriginal
import com.oplus.gallery.business_lib.model.data.base.item.toOriginalItem
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.framework.abilities.basecloudability.sync.BaseConditionManager
import com.oplus.gallery.photo_page.ui.section.PhotoCloudSyncSection
import com.oplus.gallery.photo_page.viewmodel.cloudsync.PhotoCloudSyncViewModel
import com.oplus.gallery.photo_page.viewmodel.cloudsync.PhotoOnlinePlayerViewModel
import com.oplus.gallery.photo_page.viewmodel.dataloading.getFocusSlot
import com.oplus.gallery.photoeditor.editingvvm.olive.engine.processor.proxdr.plugins.checker.DownloadBlockedLogMessage
import com.oplus.gallery.photoeditor.editingvvm.olive.engine.processor.proxdr.plugins.checker.OliveCoverProXDRInterceptors
import com.oplus.gallery.pictureeditorpage.app.eliminate.download.EliminateModelDownloadDialogInterceptor
import com.oplus.gallery.standard_lib.app.getUI
import com.oplus.gallery.standard_lib.util.network.NetworkMonitor
import com.oplus.gallery.videoeditorpage.base.app.EditorBaseState
import com.oplus.gallery.videoeditorpage.resource.manager.LocalSourceManager
import com.oplus.gallery.videoeditorpage.resource.util.ThemeAutoDownloadHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Network listener shared by several owners; [kind] selects which owner [target] is.
 */
class NetworkChangeDispatcher(private val target: Any, private val kind: Int) : NetworkMonitor.NetworkListener {
    /**
     * Branches are exclusive; only the one matching kind runs for a given callback.
     */
    override fun onNetworkChange(type: NetworkMonitor.ConnectType, connected: Boolean) {
        when (kind) {
            0 -> {
                val manager = target as BaseConditionManager
                // Each callback reports one transport, so it sets at most one flag true: a Wi-Fi
                // connect gives mobile false and Wi-Fi true, and any disconnect gives both false.
                val isMobileConnected = type == NetworkMonitor.ConnectType.MOBILE && connected
                val isWifiConnected = type == NetworkMonitor.ConnectType.WIFI && connected
                GLog.d(
                    "BaseConditionManager",
                    "netStateListener onStateChange, isMobileConnected:$isMobileConnected, isWifiConnected:$isWifiConnected"
                )
                // Writes and notifies only when a flag differs, so repeated identical callbacks
                // never call onStateChange; both flags are set first so onStateChange sees the new
                // values.
                if (isMobileConnected != manager.mobileDataEnable || isWifiConnected != manager.wifiDataEnable) {
                    manager.mobileDataEnable = isMobileConnected
                    manager.wifiDataEnable = isWifiConnected
                    manager.onStateChange()
                }
            }
            1 -> {
                val section = target as PhotoCloudSyncSection
                // The notify runs on the UI dispatcher inside the section's lifecycle scope, which
                // is cancelled once that lifecycle is destroyed.
                section.lifecycle.coroutineScope.launch(Dispatchers.getUI()) {
                    section.viewModel.menuControl.notifyNetworkChanged(type, connected)
                }
            }
            2 -> {
                val viewModel = target as PhotoCloudSyncViewModel
                // Disconnects are ignored here; only a connect can start a download.
                if (connected) {
                    val index =
                        viewModel.pageViewModel.dataLoading.getFocusSlot()
                    val helper = viewModel.autoDownloadHelper
                    // If no media item exists at the focus index, the let below is skipped and
                    // nothing downloads.
                    val current =
                        helper.mediaItemGetter(index)?.toOriginalItem()
                    current?.let { item ->
                        GLog.d(
                            "PhotoCloudSyncViewModel.AutoDownloadHelper",
                            "[triggerDownloadNextStatus]: index=$index current=$item"
                        )
                        // Pick the first download spec above the item's current local file status.
                        val next =
                            when (item.mediaType) {
                                // For media type 1, statuses below 4 always advance, status 4
                                // advances only on validated Wi-Fi, and higher statuses stop. The
                                // pick is the first DownloadSpec in declaration order whose
                                // localFileStatus exceeds the item's.
                                1 ->
                                    if (item.localFileStatus < 4 || (item.localFileStatus == 4 && NetworkMonitor.isWifiValidated())) DownloadSpec.values()
                                        .firstOrNull { return@firstOrNull it.localFileStatus > item.localFileStatus }
                                    else null
                                // Media type 3 advances only from statuses below 2; all other
                                // media types get no next spec.
                                3 ->
                                    if (item.localFileStatus < 2) DownloadSpec.values()
                                        .firstOrNull { return@firstOrNull it.localFileStatus > item.localFileStatus }
                                    else null
                                else -> null
                            }
                        if (next != null) {
                            GLog.d(
                                "PhotoCloudSyncViewModel.AutoDownloadHelper",
                                "[triggerDownloadNextStatus]: download ${item.path} $next"
                            )
                            // An original-quality spec is skipped without logging when the item
                            // cannot download originals.
                            if (!next.isOrigin || item.isSupportDownloadOriginal()) {
                                val task = helper.cloudSyncDm.downloadFile(
                                    DownloadData(
                                        item.getId(),
                                        item.getCloudGlobalId(),
                                        item.getCloudFileId(),
                                        item.getFilePath(),
                                        item.getFileMD5(),
                                        item.getCloudWidth(),
                                        item.getCloudHeight(),
                                        item.getMediaType(),
                                        item.getCloudSize(),
                                        item.getMimeType(),
                                        item.isSupportCompressed,
                                        next,
                                        TransferPriority.HIGH
                                    )
                                )
                                // The returned task is recorded under the item path.
                                helper.pendingDownloads.put(item.path, task)
                            }
                        }
                    }
                }
            }
            // Passes the callback through unchanged.
            3 -> {
                // The view model's own online-video network listener.
                (target as PhotoOnlinePlayerViewModel).onlineVideoNetworkListener.onNetworkChange(type, connected)
            }
            4 -> {
                val interceptor = target as OliveCoverProXDRInterceptors.ModelBackgroundDownloadInterceptor
                val isAgreed = interceptor.isInstallAgreed()
                // A missing install agreement or a disconnect both log at level 3 and report
                // failure; otherwise nothing happens.
                if (!isAgreed || !connected) {
                    GLog.d(
                        "ModelBackgroundDownloadInterceptor",
                        3,
                        DownloadBlockedLogMessage(isAgreed, connected)
                    )
                    interceptor.onDownloadFail()
                    return
                }
                return
            }
            5 -> {
                val dialogInterceptor = target as EliminateModelDownloadDialogInterceptor
                // Reacts only to a mobile connect while mobile downloads are not allowed; the
                // download is cancelled before the refusal callback runs.
                if (type == NetworkMonitor.ConnectType.MOBILE && connected && !NetworkPermissionManager.isAllowDownloadOnMobile) {
                    GLog.d("EliminateModelDownloadDialogInterceptor", "[onStateChange]:mobile available")
                    dialogInterceptor.cancelDownload()
                    dialogInterceptor.onNetworkRefuse.invoke()
                }
            }
            6 -> {
                val state = target as EditorBaseState
                val editor = state.mControlBarView.currentEditor
                // With no current editor, nothing happens and statusCode keeps its old value.
                if (editor != null) {
                    val currentTag = editor.currentTAG
                    // 0: disconnected, 1: wifi, 2: mobile
                    val networkState =
                        when {
                            // Any disconnect maps to 0; a connected type other than mobile or
                            // Wi-Fi also maps to 0.
                            !connected -> 0
                            type == NetworkMonitor.ConnectType.MOBILE -> 2
                            type == NetworkMonitor.ConnectType.WIFI -> 1
                            else -> 0
                        }
                    GLog.d("EditorBaseState", "[onStateChange] networkState = $networkState; mEditorTypeName = ${state.typeName}; currentTag = $currentTag; mCurrentNetWorkState = ${state.statusCode}")
                    // Only the editor whose tag matches this state's typeName records the new
                    // state; otherwise statusCode is left untouched.
                    if (TextUtils.equals(state.typeName, currentTag)) {
                        // The previous code is saved before statusCode is overwritten, so the
                        // transition below compares old and new.
                        val preNetWorkState = state.statusCode
                        state.statusCode = networkState
                        // Transition code between the previous and the new network state; 1 means no change to handle.
                        val currentNetworkState =
                            when (networkState) {
                                // Wi-Fi to disconnected gives 4, mobile to disconnected gives 16,
                                // anything else gives 32, including a repeated disconnect.
                                0 ->
                                    if (preNetWorkState == 1) 4 else if (preNetWorkState == 2) 16 else 32
                                // Mobile to Wi-Fi gives 8; disconnected to Wi-Fi gives 1.
                                1 ->
                                    if (preNetWorkState == 2) 8 else 1
                                // Wi-Fi to mobile gives 2; disconnected to mobile gives 1.
                                2 ->
                                    if (preNetWorkState == 1) 2 else 1
                                else -> 1
                            }
                        GLog.d("EditorBaseState", "[onStateChange] state = $currentNetworkState; preNetWorkState = $preNetWorkState; mCurrentNetWorkState = ${state.statusCode}")
                        // Any code but 1 cancels all local downloads, then replaces any pending
                        // message 11 with one carrying the code in arg1, two seconds later.
                        if (currentNetworkState != 1) {
                            LocalSourceManager.cancelAllDownloadTask()
                            state.messageHandler.removeMessages(11)
                            val msg = Message.obtain()
                            msg.arg1 = currentNetworkState
                            msg.what = 11
                            state.messageHandler.sendMessageDelayed(msg, 2000L)
                        }
                        // Message 12 is posted when the new state is connected and differs from
                        // the old one. For example, disconnected to Wi-Fi posts only 12, while
                        // mobile to Wi-Fi posts both 11 and 12.
                        if (state.statusCode > 0 && state.statusCode != preNetWorkState) {
                            state.messageHandler.removeMessages(12)
                            state.messageHandler.sendEmptyMessageDelayed(12, 2000L)
                        }
                    }
                }
            }
            else -> {
                val helper = target as ThemeAutoDownloadHelper
                // Cancels on any callback other than a Wi-Fi connect, unless the helper is already
                // cancelled; a mobile connect or a Wi-Fi drop both cancel.
                if (!helper.cancelled && (type != NetworkMonitor.ConnectType.WIFI || !connected)) {
                    helper.cancelAutoDownloadTask()
                }
            }
        }
    }
}
