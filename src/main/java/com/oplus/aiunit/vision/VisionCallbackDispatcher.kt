/*
 * Implements many unrelated callback interfaces in one class. Each instance holds three untyped
 * captured values and a kind number. Each callback casts the captured slots to the types it
 * expects, so the slot layout depends on which interface the instance is registered under. Texture
 * update, collage load, overlay creation and session open also branch on kind. A mismatch between
 * kind, captures and registration shows up only as a ClassCastException when the callback fires,
 * not at construction. The secondary constructors place their arguments into fixed slots and set
 * the kind.
 */
package com.oplus.aiunit.vision

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.PointF
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.net.Uri
import android.util.Size
import android.view.View

import androidx.lifecycle.viewModelScope

import com.heytap.cloudkit.libsync.io.scheduler.CloudIOScheduler
import com.heytap.cloudkit.libsync.service.CloudDataType
import com.oplus.breakpad.INativeResult
import com.oplus.gallery.business.contentloading.RendererCallback
import com.oplus.gallery.business_lib.model.data.base.MediaObject
import com.oplus.gallery.business_lib.model.data.base.Path
import com.oplus.gallery.business_lib.model.data.base.item.MediaItem
import com.oplus.gallery.business_lib.model.data.base.source.DataManager
import com.oplus.gallery.business_lib.model.data.local.utils.LocalMediaDataHelper
import com.oplus.gallery.business_lib.timeline.layout.OnScrollListener
import com.oplus.gallery.business_lib.timeline.presentation.BasePresentation
import com.oplus.gallery.business_lib.timeline.presentation.PresentationManager
import com.oplus.gallery.cast_page.ui.PresentationPhotoSlotLoadingProxy
import com.oplus.gallery.collagepage.cobox.render.CollageLayout
import com.oplus.gallery.collagepage.cobox.view.AsyncCollageView
import com.oplus.gallery.collagepage.cobox.view.CollageView
import com.oplus.gallery.collagepage.cobox.view.SyncCollageView
import com.oplus.gallery.foundation.fileaccess.data.FileResponse
import com.oplus.gallery.foundation.liftandshift.data.LaunchParams
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.ext.asString
import com.oplus.gallery.foundation.util.mask.PathMask
import com.oplus.gallery.foundation.util.media.MediaStoreScannerHelper
import com.oplus.gallery.framework.abilities.groupphoto.GroupPhotoSaveResultInfo
import com.oplus.gallery.framework.abilities.groupphoto.GroupPhotoSaver
import com.oplus.gallery.framework.abilities.hardware.screen.hdr.EdrFlags
import com.oplus.gallery.framework.abilities.hardware.screen.hdr.IBrightenSession
import com.oplus.gallery.framework.abilities.hardware.screen.hdr.IBrightenSessionOpenCallback
import com.oplus.gallery.framework.abilities.watermark.file.WatermarkEditResult
import com.oplus.gallery.framework.abilities.watermark.file.WatermarkInfo
import com.oplus.gallery.photo_page.ui.PhotoSlotOverlayScratch
import com.oplus.gallery.photo_page.ui.section.castingsection.overlay.PhotoCastingOverlay
import com.oplus.gallery.photo_page.ui.section.liftandshift.DragAnimatorEndListener
import com.oplus.gallery.photo_page.ui.section.liftandshift.DragOperationListener
import com.oplus.gallery.photo_page.ui.section.liftandshift.PhotoLnSSection
import com.oplus.gallery.photo_page.ui.section.photopagersection.PhotoSlotLoadingProxy
import com.oplus.gallery.photo_page.ui.section.photopagersection.TipsSetupMessage
import com.oplus.gallery.photo_page.ui.section.photopagersection.TipsSetupSkipMessage
import com.oplus.gallery.photo_page.ui.section.photopagersection.TipsSetupStaleMessage
import com.oplus.gallery.photo_page.ui.section.photopagersection.overlay.PhotoTipsOverlay
import com.oplus.gallery.photo_page.ui.transition.BrightenPreviewTransition
import com.oplus.gallery.photoeditor.gl.texure.Texture
import com.oplus.gallery.photopager.PhotoSlot
import com.oplus.gallery.photopager.PhotoSlotOverlay
import com.oplus.gallery.photopager.renderer.DrawableRenderer
import com.oplus.gallery.photopager.strategy.StateReply
import com.oplus.gallery.pictureeditorpage.app.doodle.DoodleSheet
import com.oplus.gallery.pictureeditorpage.app.gifsynthesis.GifSynthesisPreviewUIController
import com.oplus.gallery.pictureeditorpage.app.gifsynthesis.viewmodel.GifSynthesisViewModel
import com.oplus.gallery.pictureeditorpage.app.mosaic.processor.ISensitiveMosaicExecutor
import com.oplus.gallery.pictureeditorpage.app.mosaic.processor.SensitiveMosaicExecutor
import com.oplus.gallery.pictureeditorpage.app.preview.section.CheckIsSensitiveListener
import com.oplus.gallery.pictureeditorpage.app.preview.section.PreviewMosaicSection
import com.oplus.gallery.pictureeditorpage.app.preview.section.PreviewWatermarkSection
import com.oplus.gallery.pictureeditorpage.app.sticker.EditorStickerState
import com.oplus.gallery.pictureeditorpage.app.text.EditorTextState
import com.oplus.gallery.pictureeditorpage.app.watermark.OperationType
import com.oplus.gallery.pictureeditorpage.app.watermark.WatermarkSheet
import com.oplus.gallery.pictureeditorpage.frame.EditorBaseState
import com.oplus.gallery.pictureeditorpage.frame.Sheet
import com.oplus.gallery.pictureeditorpage.frame.data.ResultState
import com.oplus.gallery.standard_lib.app.CPU
import com.oplus.gallery.standard_lib.app.UI
import com.oplus.statistics.util.Supplier
import com.oplus.stdmpp.pixelatesdk.PicPrivacyParser

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Shared callback implementation: [kind] selects which handler runs on the three captured values.
 */
class VisionCallbackDispatcher(
    val firstCaptured: Any?,
    val secondCaptured: Any?,
    val thirdCaptured: Any?,
    val kind: Int
) : CloudDataType.CloudDataTypeAction, OnScrollListener, RendererCallback,
    CollageView.OnCollageSolutionLoadedCompletedListener, INativeResult,
    MediaStoreScannerHelper.OnScanCompletedListenerWrapper, DragAnimatorEndListener,
    PhotoSlotOverlayScratch.OnOverlayCreatedCallback<PhotoSlotOverlay>, IBrightenSessionOpenCallback, Sheet.TextureUpdateCallback,
    MediaStoreScannerHelper.FileScanCompleteListener, ISensitiveMosaicExecutor.InitCallback, Supplier<Any> {

    /**
     * Puts the rect in the first slot and the file path in the second, with kind 5. The
     * no-argument callback() reads them back in that swapped order, so both places must agree.
     */
    constructor(filePath: String?, rect: Rect?, options: BitmapFactory.Options?) : this(rect, filePath, options, 5)

    /**
     * Puts the event map first, then the id and the tag, with kind 17. get() reads the slots in
     * exactly this layout.
     */
    constructor(eventId: String?, eventTag: String?, eventMap: Map<*, *>?) : this(eventMap, eventId, eventTag, 17)

    /**
     * Texture-upload callback. Kind 12 finishes a doodle save, kind 15 forwards to the watermark
     * handler, and every other kind updates a sheet's texture.
     */
    override fun callback(success: Boolean, bitmap: Bitmap?, texture: Texture?) {
        when (this.kind) {
            12 -> {
                val doodleSheet = firstCaptured as DoodleSheet
                val savedBitmap = secondCaptured as Bitmap?
                val editCallback = thirdCaptured as EditorBaseState.OnSavedListener?
                val editorBase = doodleSheet.mEditorBase
                // Only one overlay view is removed, chosen by the editor state's runtime type.
                // Other state types remove nothing.
                if (editorBase is EditorStickerState) {
                    editorBase.removeStickerView()
                } else if (editorBase is EditorTextState) {
                    editorBase.removeDoodleTextView()
                }
                // Only in drop-picture editing, the saved bitmap is recorded as a no-op watermark
                // operation and the watermark preview is saved. The adapter then saves the file
                // with the captured listener.
                if (doodleSheet.mEditorBase.editablePhotoPage.isDropPictureEdit) {
                    doodleSheet.mAdapter.watermarkOperationRecord.pushOperation(
                        OperationType.WATERMARK_OPERATION_NONE,
                        doodleSheet.copyImagePackWatermarkInfo(),
                        savedBitmap
                    )
                    PreviewWatermarkSection(
                        doodleSheet.mPictureContext.getActivity(), doodleSheet.mAdapter, doodleSheet.mPhotoView
                    ).onSave()
                    doodleSheet.mAdapter.saveFile(editCallback)
                }
                // Runs on every kind-12 call, after any drop-picture save, and passes on this
                // callback's success flag.
                doodleSheet.dealAfterSave(editCallback, success)
            }

            // Kind 15 passes all three captures, which may be null, plus the upload results to the
            // watermark result handler unchanged.
            15 -> {
                WatermarkSheet.WatermarkResultHandler.onTextureUploaded(
                    firstCaptured as WatermarkSheet?,
                    secondCaptured as WatermarkEditResult?,
                    thirdCaptured as WatermarkInfo?,
                    success,
                    bitmap,
                    texture
                )
            }

            else -> {
                // The default branch needs a Sheet in the first slot and a non-null callback in
                // the second, or the casts throw.
                val sheet = firstCaptured as Sheet
                val callback = secondCaptured as Sheet.TextureUpdateCallback
                val watermarkBitmap = thirdCaptured as Bitmap?
                val updated = sheet.updateTexture(bitmap, texture)
                // The inner callback receives whether the sheet accepted the texture, not the
                // incoming success flag, which this branch does not use.
                callback.callback(updated, bitmap, texture)
                // A watermark operation is recorded only after a successful texture update, using
                // the bitmap captured at construction rather than the uploaded one.
                if (updated) {
                    sheet.mAdapter.watermarkOperationRecord.pushOperation(
                        OperationType.WATERMARK_OPERATION_NONE, sheet.copyImagePackWatermarkInfo(), watermarkBitmap
                    )
                }
            }
        }
    }

    /**
     * Statistics supplier that builds the key-value event start text only when asked. A null id,
     * tag or map prints as null through the string template.
     */
    override fun get(): Any {
        val eventId = secondCaptured as String?
        val eventTag = thirdCaptured as String?
        val eventMap = firstCaptured as Map<*, *>?
        return "onKVEventStart eventID:$eventId,eventTag:$eventTag,eventMap:$eventMap"
    }

    /**
     * Both branches post a runnable carrying the view, listener and layout to the collage view's
     * main-thread handler. They differ only in the view type they cast to and in passing kind 15
     * or 16 to the runnable.
     */
    override fun onCollageSolutionLoadedCompleted() {
        when (this.kind) {
            // Kind 3 expects an AsyncCollageView. Any other kind expects a SyncCollageView and
            // throws on an async one.
            3 -> {
                val collageView = firstCaptured as AsyncCollageView
                val listener = secondCaptured as CollageView.OnCollageSolutionLoadedCompletedListener?
                val layout = thirdCaptured as CollageLayout?
                collageView.mainThreadHandler.post(ThreeArgDispatchRunnable(collageView, listener, layout, 15))
            }

            else -> {
                val collageView = firstCaptured as SyncCollageView
                val listener = secondCaptured as CollageView.OnCollageSolutionLoadedCompletedListener?
                val layout = thirdCaptured as CollageLayout?
                collageView.mainThreadHandler.post(ThreeArgDispatchRunnable(collageView, listener, layout, 16))
            }
        }
    }

    /**
     * When the drag animation ends, drag preparation runs through the section's frame extractor.
     * It uses the captured launch parameters and touch point together with the listener given to
     * this call.
     */
    override fun onEnd(listener: DragOperationListener) {
        val section = firstCaptured as PhotoLnSSection
        val launchParams = secondCaptured as LaunchParams
        val touchPoint = thirdCaptured as PointF
        section.withFrameExtractor(PrepareDragAction(section, launchParams, touchPoint, listener))
    }

    override fun onOverlayCreated(index: Int, overlay: PhotoSlotOverlay) {
        when (this.kind) {
            // Kind 8 sets up a tips overlay. Every other kind sets up a casting overlay.
            8 -> {
                val viewData = firstCaptured as PhotoSlotLoadingProxy.SlotViewData
                val proxy = secondCaptured as PhotoSlotLoadingProxy
                val slotParam = thirdCaptured as PhotoSlot
                val tipsOverlay = overlay as PhotoTipsOverlay
                // The slot may have been rebound while the overlay was being created. If the
                // proxy's current view data for the slot is not the captured one, nothing is
                // attached and only a stale message is logged.
                if (viewData != proxy.findSlotViewData(slotParam)) {
                    GLog.d(proxy.tag, null, TipsSetupStaleMessage(slotParam, viewData, proxy))
                } else if (!proxy.needsTipsOverlay(viewData)) {
                    GLog.d(proxy.tag, null, TipsSetupSkipMessage(slotParam, viewData))
                } else {
                    GLog.d(proxy.tag, null, TipsSetupMessage(slotParam, viewData))
                    // The overlay is stored on the view data first, then set to loading tips,
                    // shown, and attached to the slot last.
                    viewData.tipsOverlay = tipsOverlay
                    tipsOverlay.showLoadingTips()
                    tipsOverlay.show()
                    slotParam.attachSlotOverlay(tipsOverlay)
                }
            }

            else -> {
                // Casting overlay: it is stored on the view data, the captured function sets the
                // slot state from it, and only then is it attached to the slot.
                val viewData = firstCaptured as PhotoSlotLoadingProxy.SlotViewData
                val setSlotStateFunc = secondCaptured as Function1<PhotoCastingOverlay, Unit>
                val slotParam = thirdCaptured as PhotoSlot
                val castingOverlay = overlay as PhotoCastingOverlay
                viewData.castingOverlay = castingOverlay
                setSlotStateFunc.invoke(castingOverlay)
                slotParam.attachSlotOverlay(castingOverlay)
            }
        }
    }

    /**
     * Runs after the media scan of a saved group photo. It looks up the media item by the saved
     * file path and reports the scan URI, item path, default set path, file path and source main
     * image to the captured callback.
     */
    override fun onScanCompleted(path: String?, uri: Uri?) {
        val response = firstCaptured as FileResponse
        val operatorStateCallback = secondCaptured as Function1<GroupPhotoSaveResultInfo, Unit>
        val saveParams = thirdCaptured as GroupPhotoSaver.SaveParams
        val filePath: String = response.filePath
        val mediaObject: MediaObject? = LocalMediaDataHelper.preloadMediaItem(filePath)
        val itemPath: Path? = mediaObject?.path
        // If no media item is found for the file, both the item path and the default set path are
        // null, and the result is still reported.
        val defaultSetPath: Path? = if (itemPath != null) DataManager.getDefaultSetOf(itemPath) else null
        operatorStateCallback.invoke(
            GroupPhotoSaveResultInfo(uri, itemPath, defaultSetPath, response.filePath, saveParams.srcMainImage, 0)
        )
    }

    /**
     * Kind 10 is the preview-exit path, which passes the captured EDR flags. Every other kind is
     * the enter path, which passes the captured media item.
     */
    override fun onSessionOpened(success: Boolean) {
        when (this.kind) {
            10 -> {
                val transition = firstCaptured as BrightenPreviewTransition
                val session = secondCaptured as IBrightenSession
                val edrFlags = thirdCaptured as EdrFlags
                // The transition stores the open session and sets its flags; a failed open is
                // only logged.
                transition.sessionOpenWhenNotifyPreviewExitTransitionStart(success, session, edrFlags)
            }

            else -> {
                val transition = firstCaptured as BrightenPreviewTransition
                val session = secondCaptured as IBrightenSession
                val mediaItem = thirdCaptured as MediaItem
                // The transition stores the open session and loads the item's HDR content; a
                // failed open is only logged.
                transition.sessionOpenWhenEnterTransitionStart(success, session, mediaItem)
            }
        }
    }

    /**
     * Result of initialising the mosaic executor. Skill version 2 marks the state sensitive at
     * once. A null result or any other version runs the executor's sensitivity check on the
     * captured bitmap, and a listener bound to the section and top state receives the answer.
     */
    override fun onSuccess(result: PicPrivacyParser.InitResult?) {
        val section = firstCaptured as PreviewMosaicSection
        val topState = secondCaptured as ResultState
        val bitmap = thirdCaptured as Bitmap
        if (result != null && result.skillVersion == 2) {
            section.setSensitiveState(true, topState)
        } else {
            val executor: SensitiveMosaicExecutor? = section.mosaicExecutor
            // With no executor on the section, nothing further happens and the sensitive state is
            // not set.
            if (executor != null) {
                val applicationContext: Context = section.context.applicationContext
                executor.isSensitive(applicationContext, bitmap, CheckIsSensitiveListener(section, topState))
            }
        }
    }

    /**
     * Native crash callback for a special-ratio thumbnail decode. It logs the file path through
     * PathMask, along with the rect and the decode options.
     */
    override fun callback() {
        val filePath = secondCaptured as String
        val rect = firstCaptured as Rect?
        val options = thirdCaptured as BitmapFactory.Options
        GLog.e(
            "CodecHelper",
            "decodeThumbnailForSpecialRatio: crash filePath = " + PathMask.mask(filePath) +
                " , rect = " + rect + " , options = " + options.asString()
        )
    }

    /**
     * Called once per cloud data type. It forwards the captured scheduler and two strings, plus
     * that type, to CloudIOScheduler.d.
     */
    override fun forEach(type: CloudDataType?) {
        CloudIOScheduler.d(firstCaptured as CloudIOScheduler?, secondCaptured as String?, thirdCaptured as String?, type)
    }

    override fun onLoaded(renderer: DrawableRenderer<View, Drawable>?) {
        // The proxy's content-renderer callback: a loaded renderer is kept on the slot and its view
        // data and the reply succeeds, else it fails; the block is told either way.
        val reply = firstCaptured as StateReply
        val proxy = thirdCaptured as PresentationPhotoSlotLoadingProxy
        renderer?.let {
            // With a null renderer, neither the view data nor the slot's content renderer is
            // changed.
            proxy.getSlotViewData(reply).contentRenderer = it
            reply.photoSlot.contentRenderer = it
        }
        renderer?.run { reply.success() } ?: reply.fail(PresentationPhotoSlotLoadingProxy.FAILED_ACTION_LOAD_FAIL)
        (secondCaptured as PresentationPhotoSlotLoadingProxy.ConfirmBlock).replied()
    }

    /**
     * The scope, view model and controller of the save are passed on with the scan result.
     */
    override fun onScanCompleted(scanResult: Map<String, Uri>?) {
        // The controller is both the receiver and the third argument of the call.
        val controller = thirdCaptured as GifSynthesisPreviewUIController
        controller.onScanFinished(
            firstCaptured as CoroutineScope,
            secondCaptured as GifSynthesisViewModel,
            controller,
            scanResult
        )
    }

    override fun onScroll() {
        // PresentationManager.setOnScrollListener's step: only the shown presentation reports.
        val presentation = firstCaptured as BasePresentation<*>?
        val manager = secondCaptured as PresentationManager?
        if (presentation == manager?.curPresentation) {
            (thirdCaptured as OnScrollListener?)?.onScroll()
        }
    }
}
