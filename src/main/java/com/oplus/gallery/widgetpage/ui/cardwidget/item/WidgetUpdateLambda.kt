/*
 * Callback run once an image URI is ready. It passes the current URI and the optional previous URI
 * to updateWithImage, then asks the view model to load nextFilePath. This way each update is
 * followed by a load of the next file.
 */
package com.oplus.gallery.widgetpage.ui.cardwidget.item

import android.content.Context
import android.net.Uri
import com.oplus.gallery.business_lib.model.data.base.Path

class WidgetUpdateLambda(private val viewModel: WidgetViewModel,
                         private val targetWidth: Int,
                         private val previousUri: Uri?,
                         private val currentFilePath: String,
                         private val itemPath: Path,
                         private val setPath: Path,
                         private val context: Context,
                         private val nextFilePath: String,
                         private val targetHeight: Int
) : (Uri) -> Unit {
    override fun invoke(currentUri: Uri) {
        viewModel.updateWithImage(targetWidth, currentUri, previousUri, currentFilePath,
                itemPath, setPath)
        // Unlike WidgetImageLoadLambda, this call passes no callback, so nothing is chained from
        // here.
        viewModel.loadImage(context, nextFilePath, targetWidth, targetHeight)
    }
}
