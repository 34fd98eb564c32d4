/*
 * One network listener serves five interceptor types, and kind selects both how owner is cast and
 * how it reacts to a change. Kinds 0 to 2 act only when a verified mobile connection appears while
 * mobile downloads are not allowed. Each of them cancels its download and then fails chain in its
 * own way. Kind 3 continues chain once a change arrives verified and then removes the owner's
 * listener. Any other kind fails its download whenever install is not agreed or the network is
 * unverified, whatever the connection type.
 */
package com.oplus.aiunit.vision

import android.os.Bundle
import com.oplus.gallery.basebiz.permission.NetworkPermissionManager
import com.oplus.gallery.foundation.uiflowinterceptor.IInterceptor
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.photoeditor.editingvvm.component.ModelBackgroundDownloadInterceptor
import com.oplus.gallery.photoeditor.editingvvm.component.ModelDownloadAndInstallInterceptor
import com.oplus.gallery.photoeditor.editingvvm.component.ModelDownloadInterceptor
import com.oplus.gallery.photoeditor.editingvvm.component.watermark.NetworkConfirmInterceptor
import com.oplus.gallery.photoeditor.editingvvm.olive.engine.processor.proxdr.plugins.checker.DownloadBlockedLogMessageAlt
import com.oplus.gallery.photoeditor.editingvvm.olive.engine.processor.proxdr.plugins.checker.OliveCoverProXDRInterceptors
import com.oplus.gallery.standard_lib.util.network.NetworkMonitor
import com.oplus.gallery.standard_lib.util.network.NetworkMonitor.ConnectType

/**
 * Network listener shared by several interceptors; [kind] selects how [owner] reacts to a network change.
 */
class InterceptorNetworkListener(
    private val owner: Any,
    private val chain: IInterceptor.IChain<Bundle, Unit>,
    private val kind: Int,
) :
    NetworkMonitor.NetworkListener {
    /**
     * owner must have the type that matches kind, or the cast throws ClassCastException before any
     * reaction.
     */
    override fun onNetworkChange(type: ConnectType, isVerified: Boolean) {
        when (kind) {
            0 -> {
                (owner as ModelBackgroundDownloadInterceptor).run {
                    // All three conditions must hold. A Wi-Fi change, an unverified mobile change,
                    // or mobile with permission granted leaves the download running.
                    if (type == ConnectType.MOBILE && isVerified
                        && !NetworkPermissionManager.isAllowDownloadOnMobile
                    ) {

                        GLog.d("ModelBackgroundDownloadInterceptor", 3, "[onStateChange]  mobile but not allowed")
                        // The steps run in this order: cancel the download, post the cancel
                        // notification, unregister the receiver, then fail the chain with its
                        // param unchanged.
                        cancelDownload()
                        postCancelNotification()
                        unregisterBroadcastReceiver()
                        chain.fail(chain.param)
                    }
                }
            }

            1 -> {
                (owner as ModelDownloadAndInstallInterceptor).run {
                    if (type == ConnectType.MOBILE && isVerified
                        && !NetworkPermissionManager.isAllowDownloadOnMobile
                    ) {

                        GLog.d("ModelDownloadAndInstallInterceptor", 3, "[onStateChange]: mobile but not allowed")
                        cancelDownload()
                        // Fails through the owner's failWithMessage, passing null as its second
                        // argument, rather than calling chain.fail here.
                        failWithMessage(chain, null)
                    }
                }
            }

            2 -> {
                (owner as ModelDownloadInterceptor).run {
                    if (type == ConnectType.MOBILE && isVerified
                        && !NetworkPermissionManager.isAllowDownloadOnMobile
                    ) {

                        GLog.d("ModelDownloadInterceptor", "[onStateChange]: mobile but not allowed")
                        cancelDownload()
                        showDownloadDialog(chain, false)
                        // The param is cast to Bundle, which throws if it is anything else. It is
                        // flagged switch_to_mobile = true, and that same bundle is passed to fail.
                        val param = chain.param
                        (param as Bundle).putBoolean("switch_to_mobile", true)
                        chain.fail(param)
                    }
                }
            }

            3 -> {
                (owner as NetworkConfirmInterceptor).run {
                    GLog.d("NetworkConfirmInterceptor", 3, NetworkChangeLog(type, isVerified))
                    // An unverified change only logs, so the chain stays pending until a later
                    // verified callback.
                    if (isVerified) {
                        onAgreedProcessChain(chain)
                        // Removal runs only when the owner's networkListener is non-null.
                        networkListener?.also(NetworkMonitor::removeListener)
                    }
                }
            }

            else -> {
                (owner as OliveCoverProXDRInterceptors.ModelForegroundDownloadInterceptor).apply {
                    val agreedDownloadNotify = isInstallAgreed()
                    // Either condition alone fails the download. For example, install agreed but
                    // network unverified still fails; nothing happens only when both are true.
                    if (!agreedDownloadNotify || !isVerified) {
                        GLog.d("ModelDownloadInterceptor", 3, DownloadBlockedLogMessageAlt(agreedDownloadNotify, isVerified))
                        onDownloadFail(chain)
                    }
                }
            }
        }
    }
}
