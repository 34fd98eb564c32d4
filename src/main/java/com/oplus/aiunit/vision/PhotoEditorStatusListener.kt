/*
 * Reacts to photo editor view status changes for one of two targets chosen by type, and only
 * status 2 does anything. For the page, it hands the pre-effect texture to the editor view, or
 * uploads the texture first if its content is not valid. For the watermark state, it switches the
 * sheet to the privacy watermark.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.photoeditor.base.PhotoEditorView
import com.oplus.gallery.pictureeditorpage.EditablePhotoPage
import com.oplus.gallery.pictureeditorpage.app.privacywatermark.EditorPrivacyWatermarkState
import com.oplus.gallery.pictureeditorpage.app.privacywatermark.PrivacyWatermarkSheet

/**
 * type 0: target is an [EditablePhotoPage]; any other type: target is an [EditorPrivacyWatermarkState].
 */
class PhotoEditorStatusListener(
  private val target: Any,
  private val type: Int,
) : PhotoEditorView.OnStatusListener {

  override fun onPhotoEditorViewStatusChanged(status: Int) {
    when (type) {
      0 -> {
        // The cast throws if the type does not match the kind of target passed in.
        val editablePhotoPage = target as EditablePhotoPage
        // 2: editing status
        if (status == 2) {
          val preEffectTexture = editablePhotoPage.photoDataAdapter.textureDrum.preEffectTexture
          // With no pre-effect texture, the editing status is ignored for the page.
          if (preEffectTexture != null) {
            GLog.i(
              "EditablePhotoPage",
              "[onPhotoEditorViewStatusChanged] STATUS_EDITING now, setup PreEffectTexture to PhotoEditorView for editing"
            )
            // An invalid texture is only uploaded here; in this call the view is neither made
            // touchable nor given the texture.
            if (!preEffectTexture.isContentValid()) {
              editablePhotoPage.photoDataAdapter.uploadTexture(preEffectTexture)
            } else {
              editablePhotoPage.mPhotoEditorView.setTouchable(true)
              editablePhotoPage.mPhotoEditorView.setTexture(preEffectTexture)
              editablePhotoPage.mPhotoEditorView.showScreenNailAsPreview(false)
            }
          }
        }
      }
      else -> {
        val state = target as EditorPrivacyWatermarkState
        // 2: editing status
        if (status == 2) {
          (state.mSheet as PrivacyWatermarkSheet).changeToPrivacyWatermark()
        }
      }
    }
  }
}
