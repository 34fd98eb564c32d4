/*
 * Handles the end of an original-photo download for sharing. It logs the outcome, then stops on
 * failure or when the activity is finishing or destroyed. Otherwise it clears the fragment's cache
 * and chooses a delivery path by error code. Both paths pass the same success callback and
 * selected set onward: one goes through the fragment's send step, and the other is posted on the
 * UI thread.
 */
package com.oplus.gallery.sharepage

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope

import com.oplus.gallery.business_lib.fileprocessor.FinishListener
import com.oplus.gallery.business_lib.model.data.base.Path
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.ext.runOnUiThread

class DownloadFinishListener(
    private val activity: FragmentActivity,
    private val fragment: SendMediaFragment,
    private val successCallback: ((Set<Path>) -> Unit)?,
    private val selectedItems: Set<Path>
) : FinishListener {

    override fun onFinished(success: Boolean, errCode: Int, errMsg: String?) {
        GLog.d("SendMediaFragment", 3, FinishedLogMessage(success, errCode, errMsg))
        if (!success) return
        if (activity.isFinishing || activity.isDestroyed) {
            GLog.w("SendMediaFragment", 3, InvalidActivityMessage)
            return
        }

        fragment.cleanUpCache(activity)

        val showToast = errCode == 200
        // Example: errCode 304 while hasInvalidSharedMedia is false leaves both flags false, so it
        // takes the UI-thread branch.
        val hasInvalidMedia = errCode == 304 && fragment.hasInvalidSharedMedia

        // Codes 200 and 304 go through sendSelectedItems; any other code runs the callback on the UI thread
        if (showToast || hasInvalidMedia) {
            // The first argument is true only on the 304 path.
            fragment.sendSelectedItems(
                hasInvalidMedia,
                false,
                SuccessCallbackAction(successCallback, selectedItems)
            )
        } else {
            runOnUiThread(
                fragment.lifecycleScope,
                UiSuccessCallbackAction(successCallback, selectedItems)
            )
        }

    }
}
