/*
 * Shows the border preview and saves it with a caption and a watermark. onCreate registers this
 * sheet as the texture listener, gives the state a caption config built from the preview bitmap,
 * and asks for the movie caption. Each frame bitmap that comes back is kept in frameBitmap and
 * shown as the post-effect texture. On save, frameBitmap and the listener set through
 * setSaveOperation go into a GL task, and the result replaces the post-effect texture.
 */
package com.oplus.gallery.pictureeditorpage.app.border

import android.graphics.Bitmap
import com.oplus.gallery.photoeditor.base.PhotoEditorView
import com.oplus.gallery.photoeditor.gl.texure.Texture
import com.oplus.gallery.pictureeditorpage.PictureContext
import com.oplus.gallery.pictureeditorpage.app.border.caption.BorderCaptionConfig
import com.oplus.gallery.pictureeditorpage.app.border.caption.CreateCaptionTask
import com.oplus.gallery.pictureeditorpage.app.watermark.AddWatermarkDecoratorCallback
import com.oplus.gallery.pictureeditorpage.base.EditorPhotoDataAdapter
import com.oplus.gallery.pictureeditorpage.frame.EditorBaseState
import com.oplus.gallery.pictureeditorpage.frame.Sheet
import com.oplus.gallery.pictureeditorpage.frame.processor.GLESLoader

class BorderSheet : Sheet(), EditorBorderState.OnEditorFrameTextureUpdateListener {
    private var saveListener: BorderSaveListener? = null
    private var frameBitmap: Bitmap? = null
    /**
     * Becomes true only through onClickDone, so cancelling leaves hasModified false.
     */
    private var modified = false

    override fun hasModified(): Boolean {
        return modified
    }

    override fun initialize(
        context: PictureContext?,
        photoEditorView: PhotoEditorView?,
        editorState: EditorBaseState?,
        adapter: EditorPhotoDataAdapter?
    ) {
        super.initialize(context, photoEditorView, editorState, adapter)
    }

    override fun generateTexture(context: GLESLoader.GLJobContext?) {}

    override fun onCreate() {
        super.onCreate()
        // Nothing is wired up when there is no preview bitmap, so no frame updates or caption will
        // reach this sheet.
        getPreviewBitmap(true)?.let {
            val editorBorderState: EditorBorderState = mEditorBase as EditorBorderState
            editorBorderState.setTextureUpdateListener(this)
            editorBorderState.setCaptionConfig(BorderCaptionConfig(context, it))
            editorBorderState.switchToMovieCaption()
        }
    }

    override fun saveInternal(onSavedListener: EditorBaseState.OnSavedListener?): Int {
        onSavedListener?.onPrepared()
        // The caption task passed here is null when no save listener was set. A non-null result
        // from submitGLTask returns 0. A null result finishes the save as failed at once and
        // returns 6.
        return mLoader.submitGLTask(
            saveListener?.let { saveListener ->
                CreateCaptionTask(frameBitmap, saveListener)
            },
            AddWatermarkDecoratorCallback(
                mAdapter,
                mWatermarkProcessor,
                { _: Texture?, bitmap: Bitmap? ->
                    mAdapter.textureDrum.apply {
                        setPostEffectTexture(Texture(bitmap))
                    }
                    // The caption text view is removed only after the saved bitmap is set as the
                    // post-effect texture, and then success is reported.
                    val editorBorderState: EditorBorderState = mEditorBase as EditorBorderState
                    editorBorderState.removeCaptionTextView()
                    updateTexture(bitmap, mAdapter.textureDrum.postEffectTexture)
                    dealAfterSave(onSavedListener, true)
                }
            )
        )?.let {
            0
        } ?: run {
            dealAfterSave(onSavedListener, false)
            6
        }
    }

    override fun onClickDone() {
        modified = true
    }

    override fun onFrameTextureUpdate(bitmap: Bitmap) {
        frameBitmap = bitmap
        val texture: Texture = Texture(bitmap)
        mAdapter.textureDrum.setPostEffectTexture(texture)
        mPhotoView.setTexture(texture)
    }

    override fun onResume() {
        super.onResume()
        // Re-applies the last frame bitmap as a new texture so the preview shows the border again;
        // nothing happens if no frame has arrived yet.
        frameBitmap?.let {
            val texture: Texture = Texture(it)
            mAdapter.textureDrum.setPostEffectTexture(texture)
            mPhotoView.setTexture(texture)
        }
    }

    fun setSaveOperation(borderSaveListener: BorderSaveListener) {
        saveListener = borderSaveListener
    }

    fun interface BorderSaveListener {
        fun onPreSave(bitmap: Bitmap?): Bitmap?
    }
}
