/*
 * Creates the loading dialog helper for the watermark edit section. When the section has a
 * context, the dialog uses a custom loading layout. On dismissal it pushes the section's
 * previewBitmap into previewImageView.
 */
package com.oplus.gallery.photoeditor.editingvvm.watermarkpersonalized

import com.oplus.gallery.foundation.ui.dialog.LoadingHelper
import com.oplus.gallery.foundation.ui.dialog.NoTitleLoadingHelper
import com.oplus.gallery.photoeditor.R

class LoadingHelperFactory(
    private val section: WatermarkPersonalizedEditSection
) : () -> LoadingHelper {

    companion object {
        fun refreshPreviewBitmap(section: WatermarkPersonalizedEditSection) {
            section.previewImageView?.setImageBitmap(section.previewBitmap)
        }
    }

    override fun invoke(): LoadingHelper {
        val context = section.context
        // Without a context, a plain LoadingHelper is returned with no dismiss listener, so
        // nothing refreshes the preview.
        return if (context != null) {
            NoTitleLoadingHelper(context, contentViewRes = R.layout.watermark_personalized_edit_dialog_loading).apply {
                setOnDialogDismissListener { refreshPreviewBitmap(section) }
            }
        } else LoadingHelper(section.context)
    }
}
