/*
 * Adapts one object to many single-method callback interfaces by storing two untyped values,
 * target and extra, and casting them to whatever each method needs. Most methods ignore
 * callbackType and assume one fixed pair of types. Only the three-argument callback and
 * onSessionOpened branch on it. A caller must therefore build each instance with the target, extra
 * and callbackType that match the interface the adapter is registered for. A mismatched pair fails
 * with a ClassCastException when the method runs.
 */
package com.oplus.aiunit.vision

import android.app.Activity
import android.content.Context
import android.database.ContentObserver
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.RectF
import android.net.Uri
import android.view.SurfaceControl
import android.view.View
import com.oplus.breakpad.INativeResult
import com.oplus.gallery.business_lib.seniorpicked.SeniorPickedScoreShare
import com.oplus.gallery.foundation.database.store.GalleryStore
import com.oplus.gallery.foundation.fileaccess.data.FileResponse
import com.oplus.gallery.foundation.ui.animation.AnimationHelper
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.ext.asString
import com.oplus.gallery.foundation.util.mask.PathMask
import com.oplus.gallery.foundation.util.media.MediaStoreScannerHelper
import com.oplus.gallery.framework.abilities.hardware.screen.hdr.EdrFlags
import com.oplus.gallery.framework.abilities.hardware.screen.hdr.IBrightenSession
import com.oplus.gallery.framework.abilities.hardware.screen.hdr.IBrightenSessionOpenCallback
import com.oplus.gallery.framework.abilities.videoedit.data.MediaInfo
import com.oplus.gallery.framework.abilities.watermark.file.WatermarkEditResult
import com.oplus.gallery.framework.abilities.watermark.file.WatermarkInfo
import com.oplus.gallery.photoeditor.common.drawable.EditableDrawable
import com.oplus.gallery.photoeditor.gl.texure.Texture
import com.oplus.gallery.pictureeditorpage.app.airepair.AiRepairSheet
import com.oplus.gallery.pictureeditorpage.app.beauty.AbstractBeautySheet
import com.oplus.gallery.pictureeditorpage.app.border.caption.CaptionTextView
import com.oplus.gallery.pictureeditorpage.app.eliminate.EliminateSheet
import com.oplus.gallery.pictureeditorpage.app.mosaic.MosaicSheet
import com.oplus.gallery.pictureeditorpage.app.mosaic.processor.ISensitiveMosaicExecutor
import com.oplus.gallery.pictureeditorpage.app.olive.OliveSheet
import com.oplus.gallery.pictureeditorpage.app.portraitblur.savetask.PortraitBlurSaveFileTask
import com.oplus.gallery.pictureeditorpage.app.privacywatermark.PrivacyWatermarkSheet
import com.oplus.gallery.pictureeditorpage.app.supertext.recognize.EditorSuperTextState
import com.oplus.gallery.pictureeditorpage.base.RenderSheet
import com.oplus.gallery.pictureeditorpage.common.EditorAnimationUtils
import com.oplus.gallery.pictureeditorpage.frame.EditorBaseState
import com.oplus.gallery.pictureeditorpage.frame.EditorStateManager
import com.oplus.gallery.pictureeditorpage.frame.Sheet
import com.oplus.gallery.pictureeditorpage.hdrimage.HdrImageController
import com.oplus.gallery.pictureeditorpage.hdrimage.HdrImageEditorTransition
import com.oplus.gallery.standard_lib.codec.drawable.IHdrImageContent
import com.oplus.pay.opensdk.download.PaySdkDownloadManager
import com.oplus.pay.opensdk.download.ui.UpgradeDialog
import com.oplus.statistics.data.TrackEvent
import com.oplus.statistics.util.Supplier
import com.oplus.stdmpp.pixelatesdk.PicPrivacyParser
import com.oplus.stdmpp.pixelatesdk.SensitiveRegion
import com.oplus.tbl.exoplayer2.Player
import com.oplus.tbl.exoplayer2.analytics.AnalyticsCollector
import com.oplus.tbl.exoplayer2.analytics.AnalyticsListener
import com.oplus.tbl.exoplayer2.util.ListenerSet
import com.oplus.tbl.exoplayer2.util.MutableFlags

// callbackType selects which wrapped callback the shared methods serve
class EditorSheetCallbackAdapter(val target: Any?, val extra: Any?, val callbackType: Int) :
    Sheet.TextureUpdateCallback,
    EditableDrawable.IDrawingOutBound,
    MosaicSheet.RegionMerger,
    ISensitiveMosaicExecutor.InitCallback,
    MediaStoreScannerHelper.OnScanCompletedListenerWrapper,
    EditorAnimationUtils.OnEditorAnimationListener,
    AnimationHelper.OnAnimalEditEndListener,
    IBrightenSessionOpenCallback,
    INativeResult,
    UpgradeDialog.OnClickListener,
    Supplier<Any?>,
    ListenerSet.IterationFinishedEvent<AnalyticsListener> {
    /**
     * Branches on callbackType. Every branch except 8 hands the save result to the sheet's
     * dealAfterSave, with extra as the OnSavedListener.
     */
    override fun callback(isSuccess: Boolean, bitmap: Bitmap?, texture: Texture?) {
        when (callbackType) {
            0 -> {
                val editorSheet: AiRepairSheet = target as AiRepairSheet
                editorSheet.dealAfterSave((extra as EditorBaseState.OnSavedListener), isSuccess)
            }

            1 -> {
                val editorSheet = target as AbstractBeautySheet
                val listener: EditorBaseState.OnSavedListener = extra as EditorBaseState.OnSavedListener
                // The temporary file is written before dealAfterSave, and only when the save
                // succeeded.
                if (isSuccess) {
                    editorSheet.mAdapter.saveTmpFile(bitmap)
                }
                editorSheet.dealAfterSave(listener, isSuccess)
            }

            // EliminateSheet.saveWatermarkAndUpdate's update callback.
            3 -> (target as EliminateSheet).dealAfterSave(extra as EditorBaseState.OnSavedListener, isSuccess)
            6 -> {
                val editorSheet = target as OliveSheet
                val listener: EditorBaseState.OnSavedListener = extra as EditorBaseState.OnSavedListener
                GLog.d("OliveSheet", "[saveInternal] end, isSuccess: $isSuccess")
                editorSheet.dealAfterSave(listener, isSuccess)
            }

            // Here the roles are swapped: extra is the PrivacyWatermarkSheet, and it is also
            // passed as an argument. The texture must be non-null, or the !! throws.
            8 -> {
                (extra as PrivacyWatermarkSheet).updateTextureResult(
                    target as WatermarkEditResult,
                    extra,
                    isSuccess,
                    bitmap,
                    texture!!
                )
            }

            else -> {
                val editorSheet = target as RenderSheet<*>
                editorSheet.dealAfterSave((extra as EditorBaseState.OnSavedListener), isSuccess)
            }
        }
    }

    /**
     * Adds at most one region. A non-null sensitiveRegion goes into the target set and the temp
     * region is then ignored. The temp region goes into the extra set only when the first is null,
     * and nothing is added when both are null.
     */
    override fun merge(sensitiveRegion: SensitiveRegion?, sensitiveRegionTemp: SensitiveRegion?) {
        val regions: MutableSet<SensitiveRegion> =
            target as MutableSet<SensitiveRegion>
        val regionsTemp: MutableSet<SensitiveRegion> =
            extra as MutableSet<SensitiveRegion>
        if (sensitiveRegion != null) {
            regions.add(sensitiveRegion)
        } else if (sensitiveRegionTemp != null) {
            regionsTemp.add(sensitiveRegionTemp)
        }
    }

    /**
     * The init result is not read. Success only starts sensitive-content detection on the stored
     * bitmap, using the application context, with a listener bound to the sheet.
     */
    override fun onSuccess(result: PicPrivacyParser.InitResult?) {
        val sheet: MosaicSheet =
            target as MosaicSheet
        val bitmap: Bitmap = extra as Bitmap
        sheet.mSensitiveMosaicExecutor.isSensitive(
            sheet.mPictureContext.getAndroidContext().applicationContext,
            bitmap,
            SensitivePicDetectedListener(sheet)
        )
    }

    override fun editOutAnimalEnd() {
        (target as EditorStateManager).editOutFinish(extra as EditorBaseState)
    }

    /**
     * Finishes a portrait-blur save once the media scan returns. A null uri reports failure with
     * the task's source uri and effect bitmap. Otherwise the item is preloaded and observers are
     * notified before the thumbnail is loaded and the result is reported.
     */
    override fun onScanCompleted(path: String?, uri: Uri?) {
        val task: PortraitBlurSaveFileTask =
            target as PortraitBlurSaveFileTask
        val fileResp: FileResponse = extra as FileResponse
        if (uri == null) {
            GLog.d(
                "PortraitBlurSaveFileTask",
                "saveAndRename: save file failed.scanFileByMediaStoreSingle uri is null"
            )
            task.notifyResult(task.sourceUri, task.filePath, false, task.imagePack.effectBitmap)
            return
        }
        task.preloadMediaItem(fileResp.filePath)
        task.context.contentResolver
            .notifyChange(GalleryStore.GalleryMedia.getLocalContentUri(), null as ContentObserver?, 32768)
        task.loadThumbnail(
            task.mItemPath,
            Integer.parseInt(uri.toString().substringAfterLast("/", "0"))
        )
        SeniorPickedScoreShare()
            .syncSetAsSeniorPickedData(task.mModelType, fileResp.filePath, fileResp.filePath)
        val bitmapOption = BitmapFactory.Options()
        val info: WatermarkInfo? = task.imagePack.watermarkInfo
        // The options ask for half the watermark photo size. A 4000x3000 photo gives 2000x1500,
        // and missing watermark info or size gives 0.
        bitmapOption.outWidth = (info?.photoSize?.width ?: 0) / 2
        bitmapOption.outHeight = (task.imagePack.watermarkInfo?.photoSize?.height ?: 0) / 2
        val thumnailBitmap = task.rotateAndScaleBitmap(
            bitmapOption,
            task.imagePack.effectBitmap,
            task.imagePack.photoRotation
        )
        // On this path the scanned path must be non-null, or the !! throws.
        task.notifyResult(uri, path!!, true, thumnailBitmap)
    }

    override fun onAnimationEnd() {
        (target as EditorSuperTextState).onCancelClicked(extra as View)
    }

    /**
     * A non-null RectF stored in target takes precedence. Otherwise the bound comes from the
     * caption view's gesture animator, and the result is null if there is no animator.
     */
    override fun getDrawingOutBound(): RectF? {
        var out: RectF? = target as RectF?
        if (out == null) out =
            (extra as CaptionTextView).mGestureAnimator?.currentDrawingOutBound
        return out
    }

    /**
     * Supplies a log text that embeds the string form of both stored values.
     */
    override fun get(): Any {
        val dataItem: TrackEvent = target as TrackEvent
        val context: Context = extra as Context
        return "AtomAgent add Task error -- bean or context is null--$dataItem,$context"
    }

    /**
     * Forwards the stored activity and string, together with the clicked index, unchanged.
     */
    override fun onClick(which: Int) {
        PaySdkDownloadManager.a(target as Activity?, extra as String, which)
    }

    /**
     * The success flag is not read in either branch. Type 12 stores the session on the controller.
     * All other types store it on the editor transition.
     */
    override fun onSessionOpened(success: Boolean) {
        when (callbackType) {
            12 -> {
                val session: IBrightenSession = target as IBrightenSession
                val controller: HdrImageController = extra as HdrImageController
                GLog.d(
                    "HdrImageController",
                    "[createBrightenSession] open session $session successfully."
                )
                controller.brightenSession = session
                // The mask, metadata and EDR parameter updates all go into one transaction, which
                // is applied once after all three are written.
                val transaction: SurfaceControl.Transaction = SurfaceControl.Transaction()
                controller.updateMask(transaction)
                controller.updateMetadata(transaction)
                controller.updateEdrParams(transaction)
                transaction.apply()
            }

            else -> {
                val editorTransition: HdrImageEditorTransition = target as HdrImageEditorTransition
                val session: IBrightenSession = extra as IBrightenSession
                GLog.d("HdrImageEditorTransition", null, HdrSessionLogger)
                editorTransition.brightenSession = session
                val content: IHdrImageContent? = editorTransition.hdrImageContent.invoke()
                // When the content is missing or its gray image is recycled, only an error is
                // logged. The session stays stored but gets no mask, metadata or flag. The
                // recycled check comes first because a recycled bitmap cannot be copied.
                if (content == null) {
                    GLog.e("HdrImageEditorTransition", null, HdrSessionNullMessage)
                } else if (content.grayImage.isRecycled) {
                    GLog.e("HdrImageEditorTransition", null, UpdateSessionRecycledLogMessage)
                } else {
                    val gray: Bitmap = content.grayImage
                    // The session receives an immutable copy of the gray image and a copy of the
                    // metadata, not the content's own objects.
                    val mask: Bitmap = gray.copy(gray.config, false)
                    session.setMaskImage(bitmap = mask)
                    session.setMetaData(metadataPack = content.metadata.copy())
                    session.setEdrFlag(EdrFlags.ENABLE_HDR_IMAGE)
                    editorTransition.pushEdrParameters(session)
                }
            }
        }
    }

    /**
     * Forwards the stored collector and player, the listener and the flags cast to
     * AnalyticsListener.Events, to AnalyticsCollector.T.
     */
    override fun invoke(captured: AnalyticsListener?, eventFlags: MutableFlags?) {
        AnalyticsCollector.T(
            target as AnalyticsCollector,
            extra as Player,
            captured as AnalyticsListener,
            eventFlags as AnalyticsListener.Events
        )
    }

    /**
     * Only writes a warning holding the masked file path of the media item and the string form of
     * the decode options.
     */
    override fun callback() {
        val item: MediaInfo = target as MediaInfo
        val options: BitmapFactory.Options = extra as BitmapFactory.Options
        GLog.w(
            "MemoriesManager",
            LogMessageBuilder.newLogBuilder("loadThumbnail: crash file = ")
                .append(PathMask.mask(item.mPath))
                .append(" , options = ")
                .append(options.asString())
                .toString()
        )
    }
}
