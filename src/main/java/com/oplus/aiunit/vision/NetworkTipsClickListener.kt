/*
 * Opens the network warning dialog on a tap only when the tap is not a fast double click and the
 * section's progress bar is in error; a null progress bar counts as not in error.
 */
package com.oplus.aiunit.vision

import android.view.View
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.photo_page.ui.section.PhotoCloudSyncSection
import com.oplus.gallery.standard_lib.ui.util.DoubleClickUtils

internal class NetworkTipsClickListener(private val owner: PhotoCloudSyncSection) : (View) -> Unit {
    override fun invoke(view: View) {
        if (!DoubleClickUtils.isFastDoubleClick() && owner.progressBar?.isError == true) {
            val context = view.context
            owner.showNetworkWarningDialog(context)
        } else {
            GLog.w("PhotoCloudSyncSection", "networkTipsFunctionalContent.onClick() isFastDoubleClick")
        }
    }
}
