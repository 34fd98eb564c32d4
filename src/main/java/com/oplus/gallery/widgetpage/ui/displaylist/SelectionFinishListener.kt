/*
 * Adds freshly picked items to a widget's display list once their file processing finishes.
 * Failures are only logged. On success, an IO coroutine tied to the fragment's lifecycle turns
 * each path's suffix into an integer id. It then passes the ids, the widget code and any non-zero
 * widget mode to the view model.
 */
package com.oplus.gallery.widgetpage.ui.displaylist

import androidx.lifecycle.lifecycleScope
import com.oplus.gallery.business_lib.fileprocessor.FinishListener
import com.oplus.gallery.business_lib.model.data.base.Path
import com.oplus.gallery.foundation.util.debug.GLog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class SelectionFinishListener(
    private val fragment: WidgetDisplayListFragment,
    private val pathStrArray: Array<String>
) : FinishListener {

    override fun onFinished(isSuccess: Boolean, errCode: Int, errMsg: String?) {
        if (!isSuccess) {
            GLog.e(
                "WidgetDisplayListFragment",
                "onFinished: failed, errCode=$errCode, errMsg=$errMsg"
            )
            return
        }
        fragment.lifecycleScope.launch(Dispatchers.IO) {
            val viewModel = fragment.baseListViewModel as? WidgetDisplayListViewModel
            if (viewModel != null) {
                // Every path suffix must parse as an integer, otherwise toInt throws inside the
                // coroutine.
                viewModel.addToDisplayListByGalleryId(
                    pathStrArray.map { path ->
                        Path.fromString(path).getSuffix().toInt()
                    },
                    fragment.widgetCode
                )
                if (fragment.widgetMode != 0) {
                    viewModel.updateWidgetMode(fragment.widgetMode)
                }
            }
        }
    }

}
