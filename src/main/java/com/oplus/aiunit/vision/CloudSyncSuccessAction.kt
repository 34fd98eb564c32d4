/*
 * Action that posts a short toast saying mobile data is allowed, launched on the UI dispatcher in
 * AppScope, and then runs the wrapped onSuccess callback.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.framework.abilities.ocloudsync.R
import com.oplus.gallery.standard_lib.app.AppScope
import com.oplus.gallery.standard_lib.app.UI
import com.oplus.gallery.standard_lib.ui.util.ToastUtil

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class CloudSyncSuccessAction(
    private val onSuccess: () -> Unit
) : () -> Unit {
    override fun invoke() {
        AppScope.launch(Dispatchers.UI) {
            ToastUtil.showShortToast(R.string.cloudsync_mobile_data_is_allowed_toast_message)
        }
        // The toast is only launched here, so onSuccess runs at once on the calling thread without
        // waiting for the toast.
        onSuccess()
    }
}
