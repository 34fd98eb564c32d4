/*
 * Connects a beauty UI controller to face-beauty rendering of an ID photo. onCreate runs the
 * subclass hook first and then the base setup. If the editor state is the beauty state with a
 * beauty controller, it registers a slider listener that reruns doJob and flags faces only for
 * bitmaps at least 50x50. generateTexture, onCompare and doBeautyApplyJob rebuild the texture from
 * the pack bitmap and reapply the stored levels. onSave writes the controller's beauty entry back
 * into the image pack.
 */
package com.oplus.gallery.pictureeditorpage.app.aiidphoto.beauty

import android.graphics.Bitmap
import com.oplus.gallery.foundation.ui.gesture.GestureRecognizer
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.photoeditor.base.PhotoEditorView
import com.oplus.gallery.photoeditor.gl.texure.Texture
import com.oplus.gallery.pictureeditorpage.PictureContext
import com.oplus.gallery.pictureeditorpage.app.aiidphoto.AiIDPhotoBaseSheet
import com.oplus.gallery.pictureeditorpage.app.aiidphoto.AiIDPhotoImagePack
import com.oplus.gallery.pictureeditorpage.app.aiidphoto.EditorAiIDPhotoBaseState
import com.oplus.gallery.pictureeditorpage.base.EditorPhotoDataAdapter
import com.oplus.gallery.pictureeditorpage.base.processor.beauty.BeautyEntry
import com.oplus.gallery.pictureeditorpage.base.processor.beauty.BeautyFacePreProcessEngine
import com.oplus.gallery.pictureeditorpage.base.processor.beauty.BeautyFacePreProcessor
import com.oplus.gallery.pictureeditorpage.frame.EditorBaseState
import com.oplus.gallery.pictureeditorpage.frame.processor.AsyncLoader
import com.oplus.gallery.pictureeditorpage.frame.processor.GLESLoader

internal abstract class AbstractAiIDPhotoBeautySheet : AiIDPhotoBaseSheet() {
  private var uiController: EditorAiIDPhotoBeautyUIController? = null
  var beautyLevelMap: MutableMap<BeautyEntry, Int>? = null
  var currentBeautyEntry: BeautyEntry? = null
  var bfPreProcessor: BeautyFacePreProcessor? = null
  var bfPreProcessEngine: BeautyFacePreProcessEngine? = null

  // The first generateTexture call only marks the texture as generated
  private var textureGenerated = false

  override fun onCreate() {
    // Runs before super.onCreate, so a subclass can set bfPreProcessor, which the size check below
    // reads.
    onForeCreate()
    super.onCreate()
    (mEditorBase as? EditorAiIDPhotoBeautyState)?.let {
      if (it.uiController is EditorAiIDPhotoBeautyUIController) {
        (it.uiController as EditorAiIDPhotoBeautyUIController).also { beautyUiController ->
          uiController = beautyUiController
          uiController?.setOnBeautyParamListener(object :
            EditorAiIDPhotoBeautyUIController.OnBeautyParamListener {
            override fun onProgressChanged(entry: BeautyEntry?, oneKeyMap: MutableMap<BeautyEntry, Int>) {
              currentBeautyEntry = entry
              invalidateDisabledEntry(oneKeyMap)
              doJob(entry, oneKeyMap)
            }
          })
          bfPreProcessor?.let { processor ->
            bfPreProcessEngine = processor.bfEngine
            getImagePack()?.bitmap?.let { bitmap ->
              if (bitmap.width < BF_MIN_IMAGE_WIDTH || bitmap.height < BF_MIN_IMAGE_HEIGHT) {
                GLog.e(TAG, 3) { "onCreate, bitmap is not meet" }
                bfPreProcessEngine?.setHasFaces(false)
              } else {
                bfPreProcessEngine?.setHasFaces(true)
              }
            } ?: GLog.e(TAG, 3, "onCreate, imagePack?.bitmap is null")
          } ?: GLog.w(TAG, "onCreate, BFBeautyProcessor is null!")
          // The controller is initialized from the pack first, so the entry and map read next
          // reflect the saved beauty state.
          getImagePack()?.let { pack -> uiController?.initializeEntryAndMap(pack.photoBeautyEntry) }
          currentBeautyEntry = (uiController as EditorAiIDPhotoBeautyUIController).getCurrentEntry()
          beautyLevelMap = (uiController as EditorAiIDPhotoBeautyUIController).getBeautyLevelMap()
        }
      }
    }
  }

  override fun initialize(
    pictureContext: PictureContext,
    photoView: PhotoEditorView,
    editorBase: EditorBaseState,
    adapter: EditorPhotoDataAdapter
  ) {
    mPictureContext = pictureContext
    mAdapter = adapter
    mLoader = adapter.loader
    mPhotoView = photoView
    mEditorBase = editorBase
    mGestureRecognizer = GestureRecognizer(mPictureContext.getAndroidContext(), this)
    mShowPreview = true
  }

  override fun onSave(listener: EditorBaseState.OnSavedListener): Int {
    GLog.d(TAG, "onSave, mIsSaving = $mIsSaving, this = $this")
    if (mIsSaving) {
      // Return codes here are 1 while a save is running, 3 when nothing changed and 0 from
      // saveInternal.
      return 1
    }
    mIsSaving = true
    val imagePack = getImagePack()!!
    // True only when the map is non-empty and at least one key is modified; a null entry or map
    // gives false.
    val hasBeauty = imagePack.photoBeautyEntry?.beautyEntryMap?.run {
      isNotEmpty() && keys.any { it.isModified }
    } ?: false
    // The pack is replaced even on the unchanged path; uiController!! throws if onCreate found no
    // beauty controller.
    val imagePackCopy = AiIDPhotoImagePack(imagePack.bitmap,
      imagePack.photoSizeEntry, imagePack.photoBackgroundEntry, uiController!!.photoBeautyEntry, imagePack.cropRect)
    updateImagePack(imagePackCopy)
    if (!hasModified() && !hasBeauty) {
      GLog.w(TAG, "onSave, texture is no changed!")
      dealAfterSave(listener, false)
      return 3
    }
    return saveInternal(listener)
  }

  override fun saveInternal(listener: EditorBaseState.OnSavedListener): Int {
    dealAfterSave(listener, true)
    return 0
  }

  override fun releaseTexture(revert: Boolean) {
    mTexture?.let {
      // A false revert reverts the texture, while a true one only drops the backup id; either way
      // a redraw follows.
      if (!revert) {
        it.revert(true)
      } else {
        it.releaseBackupId()
      }
      invalidate()
    }
  }

  override fun generateTexture(jc: GLESLoader.GLJobContext) {
    // The first call only sets the flag; later calls rebuild and beautify the texture, then render
    // size and background.
    if (textureGenerated) {
      this.getImagePack()?.bitmap?.let { doBeautyApplyJob(it) } ?: GLog.w(
        TAG, "[generateTexture] imagePack is null: ${getImagePack() == null}, bitmap: null"
      )
      (mEditorBase as EditorAiIDPhotoBaseState).aiIDPhotoPreviewManager.renderSizeAndBackground(
        mPhotoView, getImagePack(), false)
    } else {
      textureGenerated = true
    }
  }

  override fun hasModified(): Boolean {
    // False without a current entry or levels; otherwise true if the current entry or any map key
    // is activated.
    if (null == currentBeautyEntry || beautyLevelMap.isNullOrEmpty()) return false
    if (currentBeautyEntry?.isActivated == true) {
      return true
    } else {
      beautyLevelMap?.keys?.forEach {
        if (it.isActivated) {
          return true
        }
      }
    }
    return false
  }

  abstract fun onForeCreate()

  abstract fun doSaveJob(
    texture: Texture?, callback: AsyncLoader.JobCallback<Texture>?,
    beautyLevelMap: Map<BeautyEntry, Int>?
  ): Boolean

  abstract fun doJob(entry: BeautyEntry?, map: Map<BeautyEntry, Int>?)

  override fun onCompare(compare: Boolean) {
    if (compare) {
      val entry: BeautyEntry? = currentBeautyEntry
      // While comparing, the no-effect map is rendered; on release the pack bitmap is reprocessed
      // with the stored levels.
      val noEffectMap = uiController?.getNoEffectMap()!!
      invalidateDisabledEntry(noEffectMap)
      doJob(entry, noEffectMap)
    } else {
      getImagePack()?.bitmap?.let { doBeautyApplyJob(it) } ?: GLog.w(
        TAG, "[onCompare] imagePack is null: ${getImagePack() == null}, bitmap: null"
      )
    }
  }

  fun doBeautyApplyJob(bitmap: Bitmap) {
    // Each call wraps the bitmap in a new texture; beautyLevelMap must already be set by onCreate,
    // or the !! throws.
    mTexture = Texture(bitmap)
    mPhotoView.setTexture(mTexture!!)
    val entry: BeautyEntry? = currentBeautyEntry
    val entryMap = beautyLevelMap!!
    invalidateDisabledEntry(entryMap)
    doJob(entry, entryMap)
  }

  companion object {
    private const val TAG = "AbstractBeautySheet"
    private const val BF_MIN_IMAGE_WIDTH = 50
    private const val BF_MIN_IMAGE_HEIGHT = 50
  }
}
