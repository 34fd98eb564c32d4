/*
 * Owns a BeautyProcessor and a BeautyFacePreProcessor and ties them to the sheet's GL lifecycle.
 * initialize loads native beauty libraries and creates both processors only when the config
 * reports a component version other than -1. Otherwise they stay null, and each later call on them
 * is skipped by safe calls. GL init recovers faces before initializing the processor, pause
 * uninitializes it and GL release frees it. Destruction queues a GL job to release the
 * preprocessor.
 */
package com.oplus.gallery.pictureeditorpage.app.aiidphoto.beauty

import android.graphics.Bitmap
import com.oplus.gallery.basebiz.helper.ConfigAbilityWrapper
import com.oplus.gallery.photoeditor.base.PhotoEditorView
import com.oplus.gallery.photoeditor.editingvvm.component.beauty.BeautyModelConfig
import com.oplus.gallery.photoeditor.gl.texure.Texture
import com.oplus.gallery.pictureeditorpage.PictureContext
import com.oplus.gallery.pictureeditorpage.app.aiidphoto.AiIDPhotoBaseSheet
import com.oplus.gallery.pictureeditorpage.app.aiidphoto.PhotoBeautyEntry
import com.oplus.gallery.pictureeditorpage.base.EditorPhotoDataAdapter
import com.oplus.gallery.pictureeditorpage.base.processor.beauty.BeautyFacePreProcessEngine
import com.oplus.gallery.pictureeditorpage.base.processor.beauty.BeautyFacePreProcessor
import com.oplus.gallery.pictureeditorpage.base.processor.beauty.BeautyProcessor
import com.oplus.gallery.pictureeditorpage.frame.EditorBaseState
import com.oplus.gallery.pictureeditorpage.frame.processor.GLESLoader
import com.oplus.gallery.standard_lib.file.File

abstract class AiIDPhotoBeautyBaseSheet : AiIDPhotoBaseSheet() {
  private var beautyProcessor: BeautyProcessor? = null
  private var preProcessor: BeautyFacePreProcessor? = null
  private var preProcessEngine: BeautyFacePreProcessEngine? = null

  override fun onInitializeOnGL(context: GLESLoader.GLJobContext?) {
    beautyProcessor?.apply {
      preProcessEngine?.recoverFace()
      initializedOnGL(0, 0, null)
    }
    super.onInitializeOnGL(context)
  }

  override fun onReleaseOnGL() {
    super.onReleaseOnGL()
    beautyProcessor?.releaseOnGL()
  }

  override fun pauseInternal() {
    super.pauseInternal()
    beautyProcessor?.unInitialize()
  }

  override fun onDestroyed() {
    super.onDestroyed()
    // The preprocessor is released inside a GL job submitted to the loader rather than directly
    // here.
    mLoader.submitGLTask(SheetReleaseJob(this))
  }

  class SheetReleaseJob(val sheet: AiIDPhotoBeautyBaseSheet?) : GLESLoader.GLJob<Any> {
    override fun onPrepare(jc: GLESLoader.GLJobContext): Boolean {
      // A null sheet stops the job at prepare; a cancelled job skips the release in onRun.
      return sheet != null
    }

    override fun onRun(jc: GLESLoader.GLJobContext): Any? {
      if (jc.isCancelled) {
        return null
      }

      sheet!!.preProcessor?.release()
      return null
    }

    override fun onRelease(): Boolean {
      return false
    }
  }

  override fun initialize(
    pictureContext: PictureContext?, photoEditorView: PhotoEditorView?,
    editorBaseState: EditorBaseState?, adapter: EditorPhotoDataAdapter?
  ) {
    super.initialize(pictureContext, photoEditorView, editorBaseState, adapter)
    val componentVersion = ConfigAbilityWrapper.getInt(
      "beauty_component_version", -1
    )
    // With the default -1, no libraries are loaded and no processors are created.
    if (componentVersion != -1) {
      val dirPath = BeautyModelConfig().defaultComponentDirPath.absolutePath
      BeautyModelConfig.BEAUTY_SOURCES.forEach {
        // Each name in BEAUTY_SOURCES is loaded as dirPath/name; a failing System.load throws out
        // of initialize.
        System.load(
          StringBuilder(dirPath).append(File.separator).append(it).toString()
        )
      }
      initProcessor()
    }
  }

  fun beautify() {
    val imagePack = getImagePack()!!
    // With no beauty entry this returns without rendering; a null entry map makes the !! throw.
    val entry: PhotoBeautyEntry = imagePack.photoBeautyEntry ?: return
    val entryMap = entry.beautyEntryMap!!
    invalidateDisabledEntry(entryMap)
    val bitmap = imagePack.bitmap
    mTexture = Texture(bitmap)
    // preProcessEngine is set only in startFaceDetect, so it is null here until that has run.
    beautyProcessor?.doBeauty(
      preProcessEngine, mTexture, entry.beautyEntry, entry.beautyEntryMap
    )
  }

  fun initProcessor() {
    beautyProcessor = BeautyProcessor(mLoader).apply {
      // The sheet itself receives this processor's job callbacks.
      setOnJobListener(this@AiIDPhotoBeautyBaseSheet)
    }
    preProcessor = BeautyFacePreProcessor(mLoader).apply {
      initialize()
    }
  }

  fun startFaceDetect(bitmap: Bitmap) {
    preProcessor?.startFaceDetect(bitmap)
    preProcessor?.let { preProcessEngine = it.bfEngine }
  }
}
