/*
 * Builds a callback that queues a short optimize-storage toast on the UI dispatcher through
 * AppScope and then calls the supplied success callback.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.framework.abilities.ocloudsync.R
import com.oplus.gallery.standard_lib.app.AppScope
import com.oplus.gallery.standard_lib.app.UI
import com.oplus.gallery.standard_lib.ui.util.ToastUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Shows the optimize-storage toast on the UI dispatcher, then calls [onSuccess].
 */
class CloudSyncOpenAction(
    private val onSuccess: () -> Unit,
) : () -> Unit {
    override operator fun invoke() {
        AppScope.launch(Dispatchers.UI) {
            ToastUtil.showShortToast(
                R.string.cloudsync_open_optimize_storage_toast,
            )
        }
        // Runs as soon as launch returns, so it does not wait for the toast to appear.
        onSuccess()
    }
}
