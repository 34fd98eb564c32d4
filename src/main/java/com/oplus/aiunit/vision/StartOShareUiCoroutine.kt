/*
 * Starts the share activity and then hides the loading dialog on the UI dispatcher.
 */
package com.oplus.aiunit.vision

import android.content.Intent
import com.oplus.gallery.foundation.ui.dialog.NoTitleLoadingHelper
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.sharepage.sendbyoshare.SendByOShareFragment
import com.oplus.gallery.standard_lib.app.UI
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

private const val TAG = "SendByOShareFragment"

@Suppress("TooGenericExceptionCaught")
suspend fun SendByOShareFragment.startOShareUi(intent: Intent, loadingHelper: NoTitleLoadingHelper?) {
    // A failure to start the activity is only logged, so the dialog is hidden whether or not the
    // launch succeeded.
    runCatching { startActivity(intent) }.onFailure {
        GLog.e(TAG, "startOshareUi error = ", it)
    }
    // Switching to the UI dispatcher for the dismissal lets callers run this suspend function from
    // a background context.
    withContext(Dispatchers.UI) {
        loadingHelper?.hideDialog(0L)
    }
}
