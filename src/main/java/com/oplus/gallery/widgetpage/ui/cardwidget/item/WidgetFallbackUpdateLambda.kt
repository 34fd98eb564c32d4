/*
 * Callback that takes the URI of a just-loaded image and passes it to the view model's
 * updateWithImage with a null previous URI. It starts loading nextFilePath at the same target size
 * only when no lastFilePath was given.
 */
package com.oplus.gallery.widgetpage.ui.cardwidget.item

import android.content.Context
import android.net.Uri
import com.oplus.gallery.business_lib.model.data.base.Path

class WidgetFallbackUpdateLambda(private val viewModel: WidgetViewModel,
                                 private val targetWidth: Int,
                                 private val currentFilePath: String,
                                 private val itemPath: Path,
                                 private val setPath: Path,
                                 private val lastFilePath: String?,
                                 private val context: Context,
                                 private val nextFilePath: String,
                                 private val targetHeight: Int
) : (Uri) -> Unit {
    override fun invoke(currentUri: Uri) {
        viewModel.updateWithImage(targetWidth, currentUri, null, currentFilePath,
                itemPath, setPath)
        // A non-null lastFilePath skips the next load, so the chain stops after this update.
        if (lastFilePath == null) {
            viewModel.loadImage(context, nextFilePath, targetWidth, targetHeight)
        }
    }
}
