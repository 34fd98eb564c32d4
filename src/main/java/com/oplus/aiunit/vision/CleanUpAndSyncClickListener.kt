/*
 * Handles a dialog button click by picking an action from the mode fixed at construction. Mode 0
 * forwards the click to a listener built by ShowNetworkConfirmCoroutine, modes 1 and 2 open the
 * storage cleanup screen, and any other value leads to a network status check or the cloud sync
 * settings.
 */
package com.oplus.aiunit.vision

import android.app.Activity
import android.content.Context
import android.content.DialogInterface

import com.oplus.gallery.basebiz.helper.StorageTipsHelper
import com.oplus.gallery.framework.abilities.ocloudsync.CloudSyncPermissionHelper
import com.oplus.gallery.framework.abilities.ocloudsync.sync.SwitchStateManager
import com.oplus.gallery.framework.abilities.ocloudsync.ui.CloudPageHelper
import com.oplus.gallery.framework.abilities.ocloudsync.ui.MobileDataLimitEnabler

class CleanUpAndSyncClickListener(
  private val context: Context,
  private val mode: Int,
) : DialogInterface.OnClickListener {
  override fun onClick(p0: DialogInterface, p1: Int) {
    when (mode) {
      0 -> {
        // Passes the dialog and the clicked button through unchanged.
        // The network permission confirm: open network use is stored and the dialog closed.
        ShowNetworkConfirmCoroutine.onNetworkConfirmed(false) {}.onClick(p0, p1)
      }
      // Modes 1 and 2 behave the same; the dialog and button index are not consulted.
      1 -> {
        StorageTipsHelper.startCleanUpActivity(context)
      }
      2 -> {
        StorageTipsHelper.startCleanUpActivity(context)
      }
      else -> {
        with(context) {
          // Every other mode, negative ones included, lands here; the Activity cast throws
          // ClassCastException if the listener was built with a non-Activity context.
          if (SwitchStateManager.isSupportAppSettingSwitch()) {
            CloudSyncPermissionHelper.checkAndTipNetStatus(this as Activity) {
              MobileDataLimitEnabler()
            }
          } else {
            CloudPageHelper.gotoCloudSyncSettings(this)
          }
        }
      }
    }
  }
}
