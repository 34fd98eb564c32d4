/*
 * Shared base for the AI ID photo editor states. It runs a caller-supplied exit callback after the
 * inherited cancel or done handling, and sets a tip icon's right margin by screen orientation.
 * Both managers are lateinit, so they must be assigned before first use or access throws.
 */
package com.oplus.gallery.pictureeditorpage.app.aiidphoto

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import com.oplus.gallery.photoeditor.R
import com.oplus.gallery.photoeditor.base.PhotoEditorView
import com.oplus.gallery.pictureeditorpage.PictureContext
import com.oplus.gallery.pictureeditorpage.app.aiidphoto.common.AiIDPhotoManager
import com.oplus.gallery.pictureeditorpage.app.aiidphoto.common.AiIDPhotoPreviewManager
import com.oplus.gallery.pictureeditorpage.frame.EditorBaseState
import com.oplus.gallery.pictureeditorpage.frame.PhotoEditorUIScheme

abstract class EditorAiIDPhotoBaseState(name: String?, context: PictureContext?, container: ViewGroup?, photoEditorView: PhotoEditorView?) : EditorBaseState(name, context, container, photoEditorView) {
    lateinit var aiIDPhotoManager: AiIDPhotoManager

    lateinit var aiIDPhotoPreviewManager: AiIDPhotoPreviewManager

    /**
     * Invoked after the superclass handling of both cancel and done; when null, nothing extra
     * happens.
     */
    var stateExitListener: (() -> Unit)? = null

    /**
     * Lazy, so the view lookup runs once, on first use after mRootView exists. The result is null
     * if the view is missing or is not an ImageView.
     */
    private val tipIconLazy = lazy {
        mRootView.findViewById<View>(R.id.picture3d_ai_id_photo_tips) as? ImageView
    }

    override fun clickCancel(view: View?) {
        super.clickCancel(view)
        stateExitListener?.invoke()
    }

    override fun clickDone() {
        super.clickDone()
        stateExitListener?.invoke()
    }

    /**
     * Does nothing unless the icon exists and its params are RelativeLayout params. Only the right
     * margin changes, chosen by landscape versus portrait.
     */
    fun updateTipIconLayoutParams() {
        tipIconLazy.value?.layoutParams?.let {
            it as? RelativeLayout.LayoutParams
        }?.apply {
            rightMargin = mContext.resources.getDimensionPixelOffset(
                if (PhotoEditorUIScheme.isEditorLandscape(mContext)) {
                    R.dimen.picture3d_editor_aiidphoto_tips_margin_right_landscape
                } else {
                    R.dimen.picture3d_editor_aiidphoto_tips_margin_right
                }
            )
        }
    }
}
