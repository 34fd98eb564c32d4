/*
 * Handles the end of a picture-selection operation. On success it launches an IO coroutine in
 * AppScope and adds the selected pictures to the widget's display list through the fragment's view
 * model. If anything was added, it records tracking and switches the widget mode to 2. It then
 * dismisses the panel on the UI dispatcher. On failure it only logs the error code and message.
 * Fragment state is read when the operation finishes, not when the listener is built.
 */
package com.oplus.gallery.widgetpage.ui.picturemanager

import com.oplus.gallery.business_lib.fileprocessor.FinishListener
import com.oplus.gallery.business_lib.model.data.base.Path
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.standard_lib.app.AppScope
import com.oplus.gallery.standard_lib.app.UI
import com.oplus.gallery.widgetpage.track.WidgetTrackHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SelectionFinishListener(
    private val fragment: CustomPictureManagerFragment,
    private val paths: List<Path>
) : FinishListener {
    override fun onFinished(success: Boolean, errCode: Int, errMsg: String?) {
        if (success) {
            AppScope.launch(Dispatchers.IO) {
                fragment.viewModel?.apply {
                    // Each Path suffix is parsed as an integer gallery id, for example "1024"
                    // becomes 1024. A non-numeric suffix throws NumberFormatException.
                    addToDisplayListByGalleryId(paths.map { it.suffix.toInt() }, fragment.widgetCode)
                        .let { addCount ->
                            if (addCount > 0) {
                                // Tracking receives the mode from the fragment's last LiveData
                                // emission, before updateWidgetMode changes it.
                                WidgetTrackHelper.trackSelectWidgetMode(
                                    fragment.mode,
                                    2
                                )
                                updateWidgetMode(
                                    fragment.widgetCode,
                                    2
                                )
                            }
                        }
                }
                // Runs even when nothing was added or the view model was null.
                withContext(Dispatchers.UI) { fragment.dismiss() }
            }
        } else {
            GLog.e(
                "WidgetModeSelectionFragment",
                "onFinished: failed, errCode=$errCode, errMsg=$errMsg"
            )
        }
    }
}
