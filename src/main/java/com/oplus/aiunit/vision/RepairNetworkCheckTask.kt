/*
 * After a delay, picks a repair action by network state. Wi-Fi or allowed mobile data resets the
 * repair. Mobile data without download permission requests authorization first. With no network, a
 * dialog is shown. The nested objects are constant log suppliers passed to GLog.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.basebiz.permission.NetworkPermissionManager
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.photoeditor.editingvvm.repair.RepairVM
import com.oplus.gallery.standard_lib.util.network.NetworkMonitor
import kotlinx.coroutines.delay

class RepairNetworkCheckTask(vm: RepairVM) {
    private val mVM = vm
    object RepairNetworkWifiLog : () -> String {
        override fun invoke(): String {
            return "[checkNetworkStatus] isWifiConnected"
        }
    }
    object RepairNetworkMobileDialogLog : () -> String {
        override fun invoke(): String {
            return "[checkNetworkStatus] DIALOG_MOBILE"
        }
    }
    object RepairNetworkMobileConnectedLog : () -> String {
        override fun invoke(): String {
            return "[checkNetworkStatus] isMobileConnected"
        }
    }
    object RepairNetworkNoNetworkLog : () -> String {
        override fun invoke(): String {
            return "[checkNetworkStatus] DIALOG_NO_NETWORK"
        }
    }
    suspend fun checkNetwork() {
        // Suspends for 1200 ms before checking; cancelling the caller's coroutine during this wait
        // skips the whole check.
        val toastTime: Long = 1200
        delay(toastTime)
        // Wi-Fi is tested first, so when both networks are validated the mobile branch is never
        // reached.
        if (NetworkMonitor.isWifiValidated()) {
            GLog.d("RepairVM", null, RepairNetworkWifiLog)
            mVM.resetRepair()
        } else if (NetworkMonitor.isMobileValidated()) {
            // The download permission flag only matters on mobile data.
            if (!NetworkPermissionManager.isAllowDownloadOnMobile) {
                GLog.d("RepairVM", null, RepairNetworkMobileDialogLog)
                mVM.grantAuthorizationAndStartRepair()
            } else {
                GLog.d("RepairVM", null, RepairNetworkMobileConnectedLog)
                mVM.resetRepair()
            }
        } else {
            GLog.d("RepairVM", null, RepairNetworkNoNetworkLog)
            mVM.showDialog(4)
        }
    }
}
