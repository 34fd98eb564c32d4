/*
 * Forwards split-install session updates to the install manager's listener, picking the callback
 * by status value and passing download progress or error codes with it.
 */
package com.oplus.aiunit.vision

import com.google.android.play.core.splitinstall.SplitInstallSessionState
import com.google.android.play.core.splitinstall.SplitInstallStateUpdatedListener
import com.oplus.gallery.foundation.arch.plugin.install.GooglePluginInstallManager

class PluginInstallStateListener(
    private val installManager: GooglePluginInstallManager
) : SplitInstallStateUpdatedListener {
    override fun onStateUpdate(splitInstallSessionState: SplitInstallSessionState) {
        // The listener is read at each update, so a null listener drops it, and status values
        // above 9 are ignored.
        when (splitInstallSessionState.status()) {
            // Status 0 is reported as a failure with the fixed code -100 rather than a session
            // error code.
            0 -> installManager.listener?.onFailed(-100)
            1 -> installManager.listener?.onInstallPending()
            2 -> installManager.listener?.onDownloading(splitInstallSessionState.bytesDownloaded(), splitInstallSessionState.totalBytesToDownload())
            3 -> installManager.listener?.onDownloaded()
            4 -> installManager.listener?.onInstalling()
            5 -> installManager.listener?.onInstalled()
            6 -> installManager.listener?.onFailed(splitInstallSessionState.errorCode())
            7 -> installManager.listener?.onCancelled()
            8 -> installManager.listener?.onDownloadSizeAboveThreshold()
            9 -> installManager.listener?.onCanceling()
        }
    }
}
