/*
 * Runs the editor's save step on request from the bus: display sinks are removed, an AI watermark
 * record may be emitted, and a one-shot output sink passes the rendered frame to an
 * OutputFrameReceiver. collectForSaveData gathers source, bitmap, color space, HDR, olive,
 * parametric, AI-edit and watermark data into a SaveData map, waiting for a second watermark-free
 * frame when a visible watermark is set. executeSaveTaskAsync runs the task for KEY_SAVE_TYPE on
 * the IO dispatcher and publishes a SaveResult. The intent repliers read that result back through
 * the bus to build the activity result or a share or photo-page launch intent.
 */
package com.oplus.gallery.photoeditor.editingvvm.output

import com.oplus.gallery.addon.graphics.UltraHdrInfo
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.framework.abilities.editing.sink.IAvSink
import com.oplus.gallery.standard_lib.codec.drawable.HdrImageDrawable
import com.oplus.gallery.standard_lib.codec.drawable.IHdrImageContent
import com.oplus.gallery.standard_lib.codec.drawable.LHdrMetadataPack
import com.oplus.gallery.standard_lib.codec.drawable.UHdrMetadataPack
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.ColorSpace
import android.graphics.Rect
import android.graphics.RectF
import android.net.Uri
import android.os.Bundle
import android.util.ArrayMap
import android.util.Size
import com.oplus.aiunit.vision.ContentEditFrameHandler
import com.oplus.aiunit.vision.OutputFrameReceiver
import com.oplus.gallery.basebiz.helper.ConfigAbilityWrapper
import com.oplus.gallery.business_lib.model.config.PhotoEditorType
import com.oplus.gallery.business_lib.model.data.base.Path
import com.oplus.gallery.business_lib.model.data.base.item.MediaItem
import com.oplus.gallery.foundation.archv2.bus.PublisherChannel
import com.oplus.gallery.foundation.util.brandconfig.AppBrandConstants
import com.oplus.gallery.foundation.util.ext.toByteArray
import com.oplus.gallery.foundation.util.graphic.BitmapUtils
import com.oplus.gallery.foundation.util.graphic.ImageUtils
import com.oplus.gallery.foundation.util.multiprocess.TransBitmapBinder
import com.oplus.gallery.foundation.util.systemcore.IntentUtils
import com.oplus.gallery.framework.abilities.editing.asset.IAvAssetMetadata
import com.oplus.gallery.framework.abilities.editing.effect.AvEffect
import com.oplus.gallery.framework.abilities.editing.misc.AvResolution
import com.oplus.gallery.framework.abilities.editing.sink.DefaultOutputSink
import com.oplus.gallery.framework.abilities.editing.sink.IOutputSink
import com.oplus.gallery.framework.abilities.watermark.conifg.WatermarkStyleUserConfigLoaderImpl
import com.oplus.gallery.framework.abilities.watermark.file.WatermarkPattern
import com.oplus.gallery.framework.abilities.watermark.masterstyle.WatermarkMasterStyle
import com.oplus.gallery.photoeditor.R
import com.oplus.gallery.photoeditor.common.Config
import com.oplus.gallery.photoeditor.editingvvm.EditingSubVM
import com.oplus.gallery.photoeditor.editingvvm.EditingVM
import com.oplus.gallery.photoeditor.editingvvm.EmptyArgReplierChannel
import com.oplus.gallery.photoeditor.editingvvm.SingleArgReplierChannel
import com.oplus.gallery.photoeditor.editingvvm.UnitReplierChannel
import com.oplus.gallery.photoeditor.editingvvm.eliminate.EliminateVM
import com.oplus.gallery.photoeditor.editingvvm.get
import com.oplus.gallery.photoeditor.editingvvm.notifyOnce
import com.oplus.gallery.photoeditor.editingvvm.unregisterT
import com.oplus.gallery.photoeditor.editingvvm.inputarguments.DataSource
import com.oplus.gallery.photoeditor.editingvvm.inputarguments.FinishOperation
import com.oplus.gallery.photoeditor.editingvvm.inputarguments.InputArgumentsVM
import com.oplus.gallery.photoeditor.editingvvm.inputarguments.IntentType
import com.oplus.gallery.photoeditor.editingvvm.inputarguments.ParametricDataSource
import com.oplus.gallery.photoeditor.editingvvm.olive.OLiveThumbnailItem
import com.oplus.gallery.photoeditor.editingvvm.olive.OliveSaveData
import com.oplus.gallery.photoeditor.editingvvm.olive.edit.engine.IOliveVideoEngine
import com.oplus.gallery.photoeditor.editingvvm.operating.EditingImagePack
import com.oplus.gallery.photoeditor.editingvvm.operating.OperatingRecord
import com.oplus.gallery.photoeditor.editingvvm.operating.OperatingType
import com.oplus.gallery.photoeditor.editingvvm.output.task.SaveTaskException
import com.oplus.gallery.photoeditor.util.IntelligentEditingRecommendationUtils
import com.oplus.gallery.standard_lib.app.loggingExceptionHandler
import com.oplus.gallery.standard_lib.codec.drawable.isHdrContentValid
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlin.jvm.internal.Ref

/**
 * Builds an HDR drawable from the frame's HDR metadata, or null if the frame carries none.
 */
internal fun IAvSink.Frame.asHdr(): IHdrImageContent? {
    GLog.w("OutputVM", 3) { "asHdr" }
    // Without an HDR metadata frame this returns null, which collectForSaveData stores as the
    // KEY_HDR_IMAGE_CONTENT value.
    val metadataFrame = hdrMetadataFrame ?: return null
    // The metadata pack follows the frame type; the as-casts throw ClassCastException if local HDR
    // metadata is not a ByteArray or ultra HDR metadata is not an UltraHdrInfo, and every other
    // frame type returns null.
    return when (metadataFrame.hdrFrameType) {
        IAvSink.HdrFrameType.TYPE_LOCAL_HDR -> {
            HdrImageDrawable(metadataFrame.gainBitmap, LHdrMetadataPack(metadataFrame.metadata as ByteArray))
        }
        IAvSink.HdrFrameType.TYPE_ULTRA_HDR -> {
            HdrImageDrawable(metadataFrame.gainBitmap, UHdrMetadataPack(metadataFrame.metadata as UltraHdrInfo))
        }
        else -> null
    }
}

/**
 * Renders through editingVM.sessionProxy and reaches other view models by string keys on vmBus, so
 * each key here must match the key registered on the other side exactly.
 */
class OutputVM(editingVM: EditingVM) : EditingSubVM(editingVM) {

    companion object {
        const val TAG = "OutputVM"
        /**
         * Watermark texts chosen by the brand flags in addAIWatermarkIfNeed; the first of these
         * texts is also the fallback when no brand flag is set.
         */
        const val WATER_MARK_CONTENT_TEXT_OPPO = "Acme AI"
        const val WATER_MARK_CONTENT_TEXT_REALME = "NEXT AI"
        const val WATER_MARK_CONTENT_TEXT_ONE_PLUS = "小布 AI"
    }

    /**
     * Registered under OutputVM/SaveResult in onCreate; executeSaveTaskAsync publishes both
     * success and failure on it, and the intent repliers read the latest value back through
     * vmBus.get with the same key.
     */
    internal var saveResultChannel: PublisherChannel<SaveResult>? = null

    /**
     * Each executeSaveTaskAsync call overwrites this, so onDestroy cancels only the job it holds
     * at that moment.
     */
    private var saveTaskJob: Job? = null

    /**
     * The once-frame sink added last, either the save sink from saveFileRep or the watermark-free
     * sink from getWithoutWatermarkBitmap; removeSink detaches exactly this one.
     */
    private var outputSink: IOutputSink? = null

    /**
     * Built in saveFileRep around a ContentEditFrameHandler that shares the IntRef with the save
     * receiver; this class does not add it to the session.
     */
    internal var tempOutputSink: IOutputSink? = null

    @Volatile
    internal var saveData: SaveData? = null

    /**
     * The publisher and three repliers stay registered until onDestroy unregisters them with the
     * same keys and instances.
     */
    override fun onCreate() {
        super.onCreate()
        vmBus?.apply {
            saveResultChannel = register("OutputVM/SaveResult")
            register("OutputVM/SaveFile", saveFileRep)
            register("OutputVM/CollectIntentResult", collectIntentResultRep)
            register("OutputVM/CollectIntentForLaunch", collectIntentForLaunchRep)
        }
    }

    /**
     * Cancels the save job before unregistering; a CancellationException raised in it is rethrown
     * rather than published as a failed result.
     */
    override fun onDestroy() {
        super.onDestroy()
        saveTaskJob?.cancel()
        vmBus?.apply {
            unregisterT("OutputVM/SaveResult", saveResultChannel)
            unregister("OutputVM/SaveFile", saveFileRep)
            unregister("OutputVM/CollectIntentResult", collectIntentResultRep)
            unregister("OutputVM/CollectIntentForLaunch", collectIntentForLaunchRep)
        }
    }

    @Suppress("ktlint:standard:function-naming")
    private val saveFileRep = object : UnitReplierChannel() {
        // Order matters: display sinks are removed first, then an AI watermark record may be
        // emitted, and only then is the one-shot output sink attached. The reply returns nothing;
        // the outcome arrives later on the SaveResult channel.
        override fun onReply(vararg args: Any) {
            // Arguments are read by position, so callers must pass at least three; a wrong type
            // turns the first two into null and the status into 2, e.g. null as the third argument
            // gives editorSaveStatus 2.
            val exportData = args[0] as? ExportData
            val contentEditFileProcessType = args[1] as? ContentEditFileProcessType
            val editorSaveStatus = args[2] as? Int ?: 2

            GLog.d(TAG, 3) { "[saveFileRep] contentEditFileProcessType:${contentEditFileProcessType},editorSaveStatus:$editorSaveStatus，exportData：$exportData" }
            GLog.d(TAG, 3) { "[notifySaveFile] start" }

            // 先移除相关的前台显示Sink
            editingVM.notifyRemoveSink()

            // add ai release edit record
            addAIWatermarkIfNeed()

            // One IntRef instance goes to both the temporary ContentEditFrameHandler and the
            // OutputFrameReceiver, so the two receivers share this int.
            val ref = Ref.IntRef()
            val avResolution = AvResolution(
                Config.Loader.OUTPUT_PHOTO_MAX_LENGTH, Config.Loader.OUTPUT_PHOTO_MAX_LENGTH
            )
            val tempOutputFrameReceiver = ContentEditFrameHandler(ref, this@OutputVM)
            tempOutputSink = DefaultOutputSink(avResolution, tempOutputFrameReceiver)

            val width = Config.Loader.OUTPUT_PHOTO_MAX_LENGTH
            val height = Config.Loader.OUTPUT_PHOTO_MAX_LENGTH
            val avResolutionSave = AvResolution(width, height)
            // The receiver carries the parsed export data, process type and status together with
            // this VM; none of them is stored on OutputVM itself.
            val outputFrameReceiver = OutputFrameReceiver(
                this@OutputVM,
                exportData,
                contentEditFileProcessType,
                editorSaveStatus,
                ref
            )
            val oneShotOutputSink = DefaultOutputSink(avResolutionSave, outputFrameReceiver)
            // Added as a once-frame OUTPUT sink; outputSink keeps it so removeSink can detach it
            // later.
            editingVM.sessionProxy.addAsOnceFrameSink(IAvSink.AvSinkType.OUTPUT, oneShotOutputSink)
            outputSink = oneShotOutputSink
        }
    }

    /**
     * 判断是否需要添加水印 添加AI水印
     */
    private fun addAIWatermarkIfNeed() {
        // The flag defaults to false, so without the config entry no watermark record is ever
        // added.
        if (!ConfigAbilityWrapper.getBoolean("is_support_ai_emplicit_watermark", false)) {
            GLog.d(TAG, "[addAIWatermarkIfNeed] don't support ai implicit watermark")
            return
        }
        // Each effect costs its own FindALLRecord round trip; a null reply or an empty list counts
        // as absent.
        val isContainsAIRepair =
            (vmBus?.notifyOnce("OperatingVM/FindALLRecord", AvEffect.AiRepairEffect.name) as List<*>?)?.isNotEmpty() ?: false
        val isContainsAIHD =
            (vmBus?.notifyOnce("OperatingVM/FindALLRecord", AvEffect.AihdEffect.name) as List<*>?)?.isNotEmpty() ?: false
        val isContainsAIEliminate =
            (vmBus?.notifyOnce("OperatingVM/FindALLRecord", AvEffect.AiEliminateEffect.name) as List<*>?)?.isNotEmpty() ?: false
        val isContainsImageQualityEnhance = (
            vmBus?.notifyOnce(
                "OperatingVM/FindALLRecord",
                AvEffect.ImageQualityEnhanceEffect.name,
            ) as List<*>?
            )?.isNotEmpty() ?: false
        val isContainsAIGraffiti =
            (vmBus?.notifyOnce("OperatingVM/FindALLRecord", AvEffect.AiGraffitiEffect.name) as List<*>?)?.isNotEmpty() ?: false

        // Only repair, HD, eliminate and quality-enhance records trigger the watermark; graffiti
        // on its own never does.
        if (!isContainsAIRepair && !isContainsAIHD && !isContainsAIEliminate && !isContainsImageQualityEnhance) {
            GLog.d(TAG, 3) { "[addAIWatermarkIfNeed] no ai edit record, skip" }
            return
        }

        // Graffiti vetoes the watermark even when a trigger is present, e.g. an eliminate record
        // plus a graffiti record adds nothing.
        if (isContainsAIGraffiti) {
            GLog.d(TAG, 3) { "[addAIWatermarkIfNeed] contains ai graffiti, skip" }
            return
        }

        // The first true brand flag wins in the order shown; with none set, the text is the same
        // as in the second branch.
        val watermarkText = when {
            ConfigAbilityWrapper.getBoolean("is_oneplus_brand") -> WATER_MARK_CONTENT_TEXT_ONE_PLUS
            ConfigAbilityWrapper.getBoolean("is_oppo_brand") -> WATER_MARK_CONTENT_TEXT_OPPO
            ConfigAbilityWrapper.getBoolean("is_realme_brand") -> WATER_MARK_CONTENT_TEXT_REALME
            else -> WATER_MARK_CONTENT_TEXT_OPPO
        }
        val aiWatermarkRecord = AIWatermarkRecord("cmd_watermark_generate", watermarkText)

        // Emitted while saveFileRep is still running, before the one-shot output sink is attached.
        emitRecord(aiWatermarkRecord, OperatingType.ONLY_EFFECT)
    }

    /**
     * 收集保存所需的数据，收集完成后回调SaveData
     */
    internal fun collectForSaveData(
        frame: IAvSink.Frame,
        effectBitmap: Bitmap?,
        exportData: ExportData?,
        contentEditFileProcessType: ContentEditFileProcessType?,
        editorSaveStatus: Int,
        onCollected: (SaveData) -> Unit,
    ) {
        // Without a data source or effect bitmap the method returns before calling onCollected, so
        // no SaveData is produced for that frame.
        val dataSource = vmBus?.get("InputArgumentsVM/DataSource") as DataSource?
        if (dataSource == null || effectBitmap == null) {
            return
        }
        // Values may be null, e.g. a missing color space; such entries stay in the map as nulls
        // even after the cast to ArrayMap<String, Any> in finishCollect.
        val saveDataMap = ArrayMap<String, Any?>()
        saveDataMap["KEY_DATA_SOURCE"] = dataSource
        saveDataMap["KEY_EFFECT_BITMAP"] = effectBitmap
        // Null when the session has no extended color.space entry or it is not a ColorSpace,
        // because as? yields null.
        saveDataMap["KEY_COLOR_SPACE"] =
            editingVM.sessionProxy.getMetadata(IAvAssetMetadata.MetadataType.EXTENDED, "color.space") as? ColorSpace
        saveDataMap["KEY_CONTEXT"] = app
        saveDataMap["KEY_HDR_IMAGE_CONTENT"] = frame.asHdr()
        // Defaults to NORMAL without export data; KEY_NEED_REMOVE_WATER_MARK_INFO below derives
        // from this value.
        val saveType = exportData?.saveType ?: SaveType.NORMAL
        saveDataMap["KEY_SAVE_TYPE"] = saveType
        // Starts at NONE; an exit rule that deletes the original gives DELETE, otherwise
        // editorSaveStatus 0 gives RECYCLE, e.g. status 2 without the delete flag stays NONE, and
        // with no exit object it stays NONE.
        saveDataMap["KEY_ORIGIN_FILE_PROCESS_TYPE"] = OriginFileProcessType.NONE
        (vmBus.get("InputArgumentsVM/Exit") as InputArgumentsVM.Exit?)?.let { exit ->
            if (exit.isDeleteOriginPictureAfterEdited) {
                saveDataMap["KEY_ORIGIN_FILE_PROCESS_TYPE"] = OriginFileProcessType.DELETE
            } else if (editorSaveStatus == 0) {
                saveDataMap["KEY_ORIGIN_FILE_PROCESS_TYPE"] = OriginFileProcessType.RECYCLE
            }
        }

        (vmBus?.notifyOnce("OperatingVM/FindRecord", AvEffect.OliveEffect.name) as OperatingRecord?)?.let { oliveRecord ->
            val imagePack = vmBus.get("OperatingVM/ImagePack") as EditingImagePack?
            val originalCoverBitmap = imagePack?.oliveOriginalCoverItem?.bitmap
            // Missing times default to 0L; a value of any type other than Long throws
            // ClassCastException.
            val coverTime = (oliveRecord.arguments["coverTime"] ?: 0L) as Long
            val startTime = (oliveRecord.arguments["startTime"] ?: 0L) as Long
            val endTime = (oliveRecord.arguments["endTime"] ?: 0L) as Long
            // The olive thumbnail is built from the edited effect bitmap, not from the original
            // cover.
            val thumbnailItem = OLiveThumbnailItem(effectBitmap, coverTime, startTime, endTime)
            val hasImageCoverChanged = oliveRecord.arguments["hasImageCoverChanged"] as Boolean
            // Compares raw argument values, so when coverTime and originalTime are both absent,
            // null equals null and the cover counts as original.
            val isOriginalCoverTime = oliveRecord.arguments["coverTime"] == oliveRecord.arguments["originalTime"]
            val hasSupportRestoreOriginalExt = oliveRecord.arguments["hasSupportRestoreOriginalExt"] as Boolean
            saveDataMap["KEY_OLIVE_DATA"] = OliveSaveData(
                originalCoverBitmap,
                thumbnailItem,
                hasImageCoverChanged,
                isOriginalCoverTime,
                hasSupportRestoreOriginalExt,
            )
        }

        (vmBus?.get("OliveVideoEditVM/OliveVideoEngine") as IOliveVideoEngine?)?.let { engine ->
            saveDataMap["KEY_OLIVE_VIDEO_ENGINE"] = engine
        }

        @Suppress("UNCHECKED_CAST")
        (vmBus?.notifyOnce("OperatingVM/FindALLOperatingRecords", "all_operating_records") as List<OperatingRecord>?)?.let { allRecords ->
            val importRecords =
                vmBus.notifyOnce("OperatingVM/FindImportRecords", "") as List<OperatingRecord>? ?: emptyList()
            // Imported records are removed by equality, leaving only records not reported by
            // FindImportRecords.
            val activeRecords = allRecords.filter { !importRecords.contains(it) }.toList()
            GLog.d(TAG, 3) { "[collectForSaveData] records:$activeRecords" }
            // 仅有实况编辑记录且视频未改变时，替换封面
            val isOnlyOliveRecord = activeRecords.all { it.effectName == AvEffect.OliveEffect.name }
            // Only an explicit false reply counts as unchanged; a null reply makes the flag false.
            saveDataMap["KEY_OLIVE_REPLACE_COVER"] =
                isOnlyOliveRecord && (vmBus.notifyOnce("OliveVideoEditVM/IsVideoChanged") as Any?) == false
        }

        val isSupportParametric =
            (vmBus?.get("InputArgumentsVM/ParametricDataSource") as ParametricDataSource?)?.isSupportParametric ?: false
        // Parametric keys are written only when the data source supports parametric saving;
        // otherwise they are absent from the map, not null.
        if (isSupportParametric) {
            saveDataMap["KEY_SAVE_TYPE"] = exportData?.saveType ?: SaveType.NORMAL
            saveDataMap["KEY_PARAMETRIC_DATA"] = exportData?.extendData
            saveDataMap["KEY_HAS_CONTENT_EDIT"] = exportData?.hasContentEdit
            saveDataMap["KEY_CONTENT_EDIT_FILE_PROCESS_TYPE"] = contentEditFileProcessType
            GLog.d(TAG, 3) { "[collectForSaveData] contentEditFileProcessType:$contentEditFileProcessType" }
        }

        val isImageQualityEnhanced = IntelligentEditingRecommendationUtils.isImageQualityEnhanced(vmBus)
        // 1L when the current strategy is the passerby eliminate strategy or the eliminate record
        // removed all passersby, otherwise 0L.
        val passerbyStatus = if (currentStrategy?.strategyID == R.id.strategy_specific_passerby_eliminate) {
            1L
        } else {
            val eliminateRecord =
                vmBus?.notifyOnce("OperatingVM/FindRecord", AvEffect.AiEliminateEffect.name) as OperatingRecord?
            if ((eliminateRecord as? EliminateVM.AIEliminateRecord)?.isEliminateAllPasserby == true) 1L else 0L
        }
        // The pair's first value is the deblur flag and the second the dereflection flag.
        val aiRepairPerformed = IntelligentEditingRecommendationUtils.isAiRepairPerformed(vmBus)
        val isDeblur = aiRepairPerformed.first
        val isDereflection = aiRepairPerformed.second
        // These literal keys equal the values of SaveData's matching constants, so both sides must
        // change together.
        saveDataMap["key_is_image_quality_enhanced"] = isImageQualityEnhanced
        saveDataMap["key_clear_deblur_flag"] = isDeblur
        saveDataMap["key_clear_dereflection_flag"] = isDereflection
        saveDataMap["key_passerby_status"] = passerbyStatus
        GLog.d(TAG, 5) {
            "[collectForSaveData] deblur:$isDeblur, dereflection:$isDereflection, " +
                "imageQualityEnhanced:$isImageQualityEnhanced, passerbyStatus:$passerbyStatus"
        }

        val bitmapSize = Size(effectBitmap.width, effectBitmap.height)
        // Deferred so onCollected runs only after the watermark collector has written into the
        // same map, which the async branch needs.
        val finishCollect: () -> Unit = { onCollected(SaveData(saveDataMap as ArrayMap<String, Any>)) }
        saveDataMap["KEY_NEED_REMOVE_WATER_MARK_INFO"] =
            saveType == SaveType.OLIVE || saveType == SaveType.OLIVE_PARAMETRIC

        val imagePack = vmBus?.get("OperatingVM/ImagePack") as EditingImagePack?
        if (imagePack != null) {
            val pattern = imagePack.watermarkInfo?.params?.pattern ?: WatermarkPattern.PATTERN_NO_WATERMARK
            // A visible watermark pattern needs a second, watermark-free frame first; privacy or
            // no watermark collects at once with a null bitmap, and without an image pack no
            // watermark data is added.
            if ((pattern != WatermarkPattern.PATTERN_PRIVACY) && (pattern != WatermarkPattern.PATTERN_NO_WATERMARK)) {
                // Asynchronous: finishCollect runs from the sink callback, after this method has
                // already returned.
                getWithoutWatermarkBitmap(imagePack) { withoutWatermarkBitmap ->
                    WatermarkSaveDataCollector(saveDataMap, imagePack, bitmapSize, withoutWatermarkBitmap).collect()
                    finishCollect()
                }
            } else {
                WatermarkSaveDataCollector(saveDataMap, imagePack, bitmapSize, null).collect()
                finishCollect()
            }
        } else {
            finishCollect()
        }
        // In the asynchronous branch this log runs before the collector, so the printed map can
        // lack the watermark entries.
        GLog.d(TAG, 3) { "[collectForSaveData] saveData:$saveDataMap" }
    }

    /**
     * 移除水印效果后输出一帧不带水印的图片，并更新图片包中的水印信息
     */
    private fun getWithoutWatermarkBitmap(imagePack: EditingImagePack, onResult: (Bitmap?) -> Unit) {
        // The query result is destructured by position: the second component is the watermark
        // record, the third its usage holding the display rects.
        val (_, watermarkRecord, watermarkUsage) =
            editingVM.sessionProxy.queryEffect { it.key.effectName == AvEffect.WatermarkEffect.name }
        // Removing the watermark effect lets the next output frame render without it; this method
        // does not add it back.
        if (watermarkRecord != null) {
            editingVM.sessionProxy.removeEffect(watermarkRecord)
        }
        GLog.d(TAG, 3, "[getWithoutWatermarkBitmap] imagePack.watermarkInfo:${imagePack.watermarkInfo}")
        // When any link in this chain is null, every later ?. update of aiWatermarkFileExtendInfo
        // is skipped.
        val aiWatermarkFileExtendInfo =
            imagePack.watermarkInfo?.aiWatermarkMasterParams?.watermarkMasterStyle?.exportExtInfo()
        aiWatermarkFileExtendInfo?.videoDisplayRect = vmBus?.get("WatermarkMasterVM/VideoDisplayRect") as RectF?

        val pattern = imagePack.watermarkInfo?.params?.pattern ?: WatermarkPattern.PATTERN_NO_WATERMARK
        // The AI master pattern updates the extended info; any other pattern copies the usage's
        // key_display_rect into params. After either branch, a key_ai_master_image_display_rect,
        // if present, is copied into the extended info already stored in watermarkInfo.
        if (pattern == WatermarkPattern.PATTERN_AI_MASTER) {
            val styleId = imagePack.watermarkInfo?.aiWatermarkMasterParams?.styleId
            if (styleId != null) {
                // Overlay-only styles store one bitmap entry: the overlay display rect and the
                // capture bitmap's bytes with their length, 0 when there is no capture bitmap.
                if (WatermarkMasterStyle.isOnlyOverlayStyle(styleId)) {
                    (watermarkUsage?.getArg("key_ai_master_overlay_display_rect") as RectF?)?.let { overlayDisplayRect ->
                        aiWatermarkFileExtendInfo?.bitmaps?.get(0)?.overlayDisplayRectF = overlayDisplayRect
                        aiWatermarkFileExtendInfo?.bitmapNum = 1
                        aiWatermarkFileExtendInfo?.bitmaps?.get(0)?.overlayCaptureBitmap =
                            imagePack.captureBitmap?.toByteArray()
                        aiWatermarkFileExtendInfo?.bitmaps?.get(0)?.overlayCaptureBitmapLength =
                            imagePack.captureBitmap?.toByteArray()?.size ?: 0
                        // For overlay styles watermarkInfo changes only when the usage holds an
                        // overlay display rect; otherwise it keeps its old info.
                        imagePack.watermarkInfo =
                            imagePack.watermarkInfo?.copy(aiWatermarkFileExtendInfo = aiWatermarkFileExtendInfo)
                    }
                } else {
                    // Other AI master styles attach the extended info with only the video display
                    // rect set here.
                    imagePack.watermarkInfo =
                        imagePack.watermarkInfo?.copy(aiWatermarkFileExtendInfo = aiWatermarkFileExtendInfo)
                }
                WatermarkStyleUserConfigLoaderImpl.getInstance().saveUserConfig(styleId, false)
            }
        } else {
            (watermarkUsage?.getArg("key_display_rect") as RectF?)?.let { displayRect ->
                imagePack.watermarkInfo = imagePack.watermarkInfo?.copy(
                    params = imagePack.watermarkInfo?.params?.copy(displayRect = displayRect)
                )
            }
        }
        (watermarkUsage?.getArg("key_ai_master_image_display_rect") as RectF?)?.let { imageDisplayRect ->
            imagePack.watermarkInfo = imagePack.watermarkInfo?.copy(
                aiWatermarkFileExtendInfo = imagePack.watermarkInfo?.aiWatermarkFileExtendInfo?.copy(
                    imageDisplayRect = imageDisplayRect
                )
            )
        }

        val avResolution = AvResolution(
            Config.Loader.OUTPUT_PHOTO_MAX_LENGTH, Config.Loader.OUTPUT_PHOTO_MAX_LENGTH
        )
        // The callback detaches this sink through removeSink before handing on the bitmap, so it
        // is gone when collection resumes.
        val withoutWatermarkSink = DefaultOutputSink(avResolution) { bitmap, _, _ ->
            removeSink()
            onResult(bitmap)
        }
        editingVM.sessionProxy.addAsOnceFrameSink(IAvSink.AvSinkType.OUTPUT, withoutWatermarkSink)
        // Replaces the save sink in outputSink, so removeSink now targets this sink.
        outputSink = withoutWatermarkSink
    }

    /**
     * 按保存类型在IO线程中执行保存任务
     */
    internal fun executeSaveTaskAsync(saveData: SaveData) {
        // With no save type nothing is launched and no SaveResult is published.
        val saveType = saveData.find("KEY_SAVE_TYPE", TAG) as SaveType?
        if (saveType == null) {
            GLog.e(TAG, 3) { "[executeSaveTaskAsync] saveType is null" }
            return
        }
        // loggingExceptionHandler sees what escapes the try block, such as an error in
        // getSaveResultAfterSave or publish.
        saveTaskJob = launch(Dispatchers.IO + CoroutineName(TAG) + loggingExceptionHandler) {
            this@OutputVM.saveData = saveData
            try {
                // The factory picks the task class from saveType, and run() performs the whole
                // save on this IO thread.
                SaveFileTaskFactory().createTask(saveType, saveData).run()
            } catch (e: Exception) {
                // Rethrowing lets a job cancelled in onDestroy end without a published failure;
                // other exceptions publish the SaveTaskException code, or 3 for any other type,
                // with the message.
                if (e is CancellationException) throw e
                GLog.e(TAG, 3) { "[executeSaveTaskAsync] save task failed: $e" }
                // A failed save publishes its own code, so a full disk still reads as code 1.
                saveResultChannel?.publish(SaveResult((e as? SaveTaskException)?.code ?: 3, e.message))
                return@launch
            }
            // Reached only when run() returned normally; the result still depends on whether the
            // task wrote KEY_RESULT_URI.
            saveResultChannel?.publish(getSaveResultAfterSave(saveData))
        }
    }

    /**
     * Reads the keys a save task fills in: a KEY_RESULT_URI gives code 0 with NewFileInfo, whose
     * savedBitmap is the effect bitmap; no URI gives code 3 even if other keys are set.
     */
    internal fun getSaveResultAfterSave(saveData: SaveData): SaveResult {
        val resultUri = saveData.find("KEY_RESULT_URI", TAG) as Uri?
        val itemPath = saveData.find("KEY_ITEM_PATH", TAG) as Path?
        val albumPath = saveData.find("KEY_ALBUM_PATH", TAG) as Path?
        val filePath = saveData.find("KEY_FILE_PATH", TAG) as String?
        val effectBitmap = saveData.find("KEY_EFFECT_BITMAP", TAG) as Bitmap?
        return if (resultUri != null) {
            SaveResult(0, newFileInfo = NewFileInfo(resultUri, itemPath, albumPath, filePath, effectBitmap))
        } else {
            SaveResult(3, "after save,no result uri")
        }
    }

    /**
     * Detaches whatever sink outputSink holds, using its own sinkType; with none it does nothing.
     */
    internal fun removeSink() {
        outputSink?.let { sink ->
            editingVM.sessionProxy.removeSink(sink.sinkType, sink)
        }
    }

    @Suppress("ktlint:standard:function-naming")
    private val collectIntentResultRep = object : SingleArgReplierChannel<Size, IntentResult?>() {
        // arg is passed on to InputArgumentsVM/CollectExitBounds to compute the exit rect.
        override fun onSingleReply(arg: Size): IntentResult? {
            // Watermark camera edits return RESULT_OK with an empty intent before the save result
            // is read.
            if (vmBus?.get("InputArgumentsVM/EditType") as String? == PhotoEditorType.WATERMARK_CAMERA.tag) {
                return IntentResult(Activity.RESULT_OK, Intent())
            }
            val saveResult = vmBus?.get("OutputVM/SaveResult") as SaveResult?
            GLog.d(TAG, 3) { "[collectIntentResultRep] saveResult:$saveResult" }
            // Code 0 is the success code from executeSaveTaskAsync; any other code, or no result
            // yet, falls to the HDR branch.
            if (saveResult != null && saveResult.resultCode == 0) {
                val intent = Intent()
                saveResult.newFileInfo?.apply {
                    intent.data = resultUri
                    itemPath?.let { intent.putExtra("media-item-path", it.toString()) }
                    albumPath?.let { intent.putExtra("media-set-path", it.toString()) }
                    // Scaled down only when the advised scale is below 1, e.g. scale 0.24 turns
                    // 4000x3000 into 960x720; otherwise the saved bitmap is sent as is.
                    savedBitmap?.let { saveBitmap ->
                        val scale = ImageUtils.adviseImageScale(
                            saveBitmap.width,
                            saveBitmap.height,
                            960,
                            960,
                        )
                        val scaledBitmap = if (scale < 1f) {
                            Bitmap.createScaledBitmap(
                                saveBitmap,
                                (saveBitmap.width * scale).toInt(),
                                (saveBitmap.height * scale).toInt(),
                                true,
                            )
                        } else {
                            saveBitmap
                        }
                        IntentUtils.putBinderExtra(intent, "transition_thumbnail", TransBitmapBinder(scaledBitmap))
                        // The exit rect is computed from the scaled size, so it matches the
                        // thumbnail actually sent.
                        val bitmapSize = Size(scaledBitmap.width, scaledBitmap.height)
                        val collectRect =
                            vmBus?.notifyOnce("InputArgumentsVM/CollectExitBounds", arg, bitmapSize) as Rect?
                        if (collectRect != null) {
                            intent.putExtra("media-item-rect", collectRect)
                        }
                    }
                }
                (vmBus?.get("InputArgumentsVM/Exit") as InputArgumentsVM.Exit?)?.let { exit ->
                    exit.rule.fillIntentForType(IntentType.FOR_RESULT, intent)
                }

                return IntentResult(
                    Activity.RESULT_OK,
                    intent,
                )
            } else {
                // Without a successful save, a result is built only from valid HDR input that has
                // a media item; every other case returns null.
                val mediaItem: MediaItem? = vmBus?.get("InputArgumentsVM/MediaItem") as MediaItem?
                val brightenImageDrawable = vmBus?.get("InputArgumentsVM/HdrDrawable") as HdrImageDrawable?
                return if (brightenImageDrawable != null && mediaItem != null && brightenImageDrawable.isHdrContentValid()) {
                    val intent = Intent()
                    intent.putExtra("media_id", mediaItem.mediaId)
                    intent.putExtra("brighten_metadata", brightenImageDrawable.metadata)
                    val bundle = Bundle()
                    // The gray image is copied and the drawable's own bitmap recycled, so the
                    // drawable's grayImage must not be used after this reply.
                    brightenImageDrawable.grayImage.run {
                        val grayImage = copy(config, isMutable)
                        BitmapUtils.recycleSilently(this)
                        bundle.putBinder("brighten_gray_image", TransBitmapBinder(grayImage))
                    }
                    intent.putExtras(bundle)
                    (vmBus?.get("InputArgumentsVM/Exit") as InputArgumentsVM.Exit?)?.let { exit ->
                        exit.rule.fillIntentForType(IntentType.FOR_RESULT, intent)
                    }
                    IntentResult(Activity.RESULT_OK, intent)
                } else {
                    null
                }
            }
        }
    }

    @Suppress("ktlint:standard:function-naming")
    private val collectIntentForLaunchRep = object : EmptyArgReplierChannel<Intent?>() {
        override fun onEmptyReply(): Intent? {
            // Only TO_SHARE and TO_PHOTO_PAGE produce a launch intent; any other operation or a
            // missing exit gives null.
            return when ((vmBus?.get("InputArgumentsVM/Exit") as InputArgumentsVM.Exit?)?.rule?.finishOperation) {
                // Sharing needs a saved file; without a code-0 result it logs and returns null.
                FinishOperation.TO_SHARE -> {
                    val saveResult = vmBus?.get("OutputVM/SaveResult") as SaveResult?
                    if (saveResult != null && saveResult.resultCode == 0) {
                        Intent().also { intent ->
                            (vmBus?.get("InputArgumentsVM/Exit") as InputArgumentsVM.Exit?)?.let { exit ->
                                exit.rule.fillIntentForType(IntentType.FOR_LAUNCH_SHARE, intent)
                            }
                            // The MIME type is fixed to image/jpeg and the intent is limited to
                            // this app's own package.
                            intent.setDataAndType(saveResult.newFileInfo?.resultUri, "image/jpeg")
                            intent.action = AppBrandConstants.Action.ACTION_SHARE_VIDEO
                            intent.setPackage(app.packageName)
                        }
                    } else {
                        GLog.e(TAG, 3) { "[collectIntentForLaunchRep] share failed, file not saved" }
                        null
                    }
                }
                // Always returns an intent: it points to the saved file on success and to the
                // source image URI otherwise, and a non-null CollectPhotoPageAction reply replaces
                // its action.
                FinishOperation.TO_PHOTO_PAGE -> {
                    Intent().also { intent ->
                        intent.putExtra(
                            "navigate_title_id",
                            com.oplus.gallery.basebiz.R.string.common_back,
                        )
                        intent.setPackage(app.packageName)
                        val saveResult = vmBus?.get("OutputVM/SaveResult") as SaveResult?
                        val dataSource: DataSource? = vmBus?.get("InputArgumentsVM/DataSource") as DataSource?
                        if (saveResult != null && saveResult.resultCode == 0) {
                            intent.setDataAndType(saveResult.newFileInfo?.resultUri, "image/*")
                        } else {
                            intent.setDataAndType(dataSource?.imageUri, "image/*")
                        }
                        // CLEAR_TOP closes activities above an existing instance of the target.
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        (vmBus?.get("InputArgumentsVM/Exit") as InputArgumentsVM.Exit?)?.let { exit ->
                            exit.rule.fillIntentForType(IntentType.FOR_LAUNCH_PHOTO_PAGE, intent)
                        }
                        (vmBus?.notifyOnce("InputArgumentsVM/CollectPhotoPageAction") as String?)?.let { action ->
                            intent.action = action
                        }
                    }
                }
                else -> {
                    null
                }
            }
        }
    }
}
