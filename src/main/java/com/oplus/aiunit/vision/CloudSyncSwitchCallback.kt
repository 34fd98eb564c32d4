/*
 * Invoking this callback queues the cloud-sync toast on the UI dispatcher, then runs onSuccess at
 * once, without waiting for the toast.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.standard_lib.app.AppScope
import com.oplus.gallery.standard_lib.app.UI
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class CloudSyncSwitchCallback(val onSuccess: Function0<Unit>) : Function0<Unit> {
    override fun invoke() {
        AppScope.launch(Dispatchers.UI) { showCloudSyncToast() }
        this.onSuccess.invoke()
    }
}
