/*
 * Applies a chosen size and crop to the ID photo sheet and refreshes its preview. It stores the
 * entry and crop on the sheet, then renders with a background config built from the
 * white-background flag. Next it sets the sheet's current background: with a white background it
 * shows a toast, and otherwise it tracks the apply only for a template selection. Last, it signals
 * the sheet that the apply is finished.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.photoeditor.R
import com.oplus.gallery.pictureeditorpage.app.aiidphoto.EditorAiIDPhotoBaseState
import com.oplus.gallery.pictureeditorpage.app.aiidphoto.common.CropRect
import com.oplus.gallery.pictureeditorpage.app.aiidphoto.processor.PhotoBackgroundEntry
import com.oplus.gallery.pictureeditorpage.app.aiidphoto.processor.PhotoSizeEntry
import com.oplus.gallery.pictureeditorpage.app.aiidphoto.size.AiIDPhotoSizeSheet

class AiIDPhotoSizeApplyTask(
  private val site: AiIDPhotoSizeSheet,
  private val sizeEntry: PhotoSizeEntry,
  private val cropRect: CropRect,
  private val isWhiteBgEntry: Boolean,
  private val isSelectTemplate: Boolean,
) : Runnable {

  override fun run() {
    // A canceled sheet skips every step, including onApplyFinish.
    if (site.isCanceled) return
    site.currentSizeEntry = sizeEntry
    site.currentCropRect = cropRect
    (site.mEditorBase as EditorAiIDPhotoBaseState).aiIDPhotoPreviewManager.renderSizeAndBackground(
      photoView = site.mPhotoView,
      imagePack = site.buildEffectImagePack(sizeEntry, site.buildBgConfig(isWhiteBgEntry), cropRect)
    )
    if (isWhiteBgEntry) {
      site.currentBgEntry = PhotoBackgroundEntry(
        R.drawable.picture3d_editor_ic_background_color_white_normal
      )
      site.showBgChangeToast(sizeEntry.templateType, isSelectTemplate)
    } else {
      // The background is read back from the sheet's image pack and is null when there is no pack.
      site.currentBgEntry = site.getImagePack()?.photoBackgroundEntry
      if (isSelectTemplate) {
        site.trackApply(sizeEntry, null)
      }
    }
    site.onApplyFinish()
  }
}
