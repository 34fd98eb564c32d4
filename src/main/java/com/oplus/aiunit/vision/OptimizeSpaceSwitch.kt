/*
 * Turns on the optimize space switch through SwitchStateManager and, in its completion callback,
 * launches a short toast on the UI dispatcher before calling onSuccess.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.framework.abilities.ocloudsync.R
import com.oplus.gallery.framework.abilities.ocloudsync.sync.SwitchStateManager
import com.oplus.gallery.standard_lib.app.AppScope
import com.oplus.gallery.standard_lib.app.UI
import com.oplus.gallery.standard_lib.ui.util.ToastUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class OptimizeSpaceSwitch(private val onSuccess: () -> Unit) : () -> Unit {
    override fun invoke() {
        SwitchStateManager.setOptimizeSpace(true) {
            AppScope.launch(Dispatchers.UI) {
                ToastUtil.showShortToast(R.string.cloudsync_switch_open_toast)
            }
            // Runs right after launch returns, without waiting for the toast, on the callback's
            // thread.
            onSuccess()
        }
    }
}
