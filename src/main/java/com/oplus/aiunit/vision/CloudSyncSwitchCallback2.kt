/*
 * Shows the cloud sync switch-opened toast on the UI dispatcher and then runs the supplied
 * onSuccess callback.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.framework.abilities.ocloudsync.R
import com.oplus.gallery.standard_lib.app.AppScope
import com.oplus.gallery.standard_lib.app.UI
import com.oplus.gallery.standard_lib.ui.util.ToastUtil

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 *  云同步开关状态更改成功后展示toast
 *
 */
class CloudSyncSwitchCallback2(private val onSuccess: () -> Unit) : () -> Unit {

    override fun invoke() {
        AppScope.launch(Dispatchers.UI) {
            ToastUtil.showShortToast(R.string.cloudsync_switch_open_toast)
        }
        // launch returns at once, so onSuccess runs on the calling thread, possibly before the
        // toast appears.
        onSuccess()
    }

}
