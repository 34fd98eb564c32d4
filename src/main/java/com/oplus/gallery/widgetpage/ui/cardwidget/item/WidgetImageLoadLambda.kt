/*
 * Callback that takes the URI of the image being replaced and starts loading currentFilePath at
 * the target size. When that load delivers a URI, it builds a WidgetUpdateLambda that pairs the
 * old URI with the new one. That lambda then moves the chain on to nextFilePath.
 */
package com.oplus.gallery.widgetpage.ui.cardwidget.item

import android.content.Context
import android.net.Uri
import com.oplus.gallery.business_lib.model.data.base.Path

class WidgetImageLoadLambda(private val viewModel: WidgetViewModel,
                            private val context: Context,
                            private val currentFilePath: String,
                            private val targetWidth: Int,
                            private val targetHeight: Int,
                            private val itemPath: Path,
                            private val setPath: Path,
                            private val nextFilePath: String
) : (Uri) -> Unit {
    override fun invoke(previousUri: Uri) {
        viewModel.loadImage(context, currentFilePath, targetWidth, targetHeight) {
            // It is invoked inside the load callback so that previousUri, captured from this call,
            // reaches updateWithImage together with the new URI `it`.
            WidgetUpdateLambda(viewModel, targetWidth, previousUri, currentFilePath,
                    itemPath, setPath, context, nextFilePath, targetHeight).invoke(it)
        }
    }
}
