/*
 * Decodes the original file behind a parametric project into a full-thumbnail-sized bitmap and
 * publishes it through the view model's channels. The file path gives the project record, which
 * gives the original file URI. With all of these present, an editing session gets a track, the
 * image asset and a one-frame bitmap sink, then renders once. The sink callback publishes
 * watermark data, any HDR drawable and the bitmap. It then removes the sink and closes the
 * session, clearing the shared outputSink and editingSession fields.
 */
package com.oplus.gallery.photoeditor.editingvvm.inputarguments

import com.oplus.gallery.addon.graphics.UltraHdrInfo
import com.oplus.gallery.business_lib.photoeditor.ParametricProjectDataHelper
import com.oplus.gallery.foundation.cache.ThumbnailSizeUtils
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.framework.abilities.editing.IEditingAbility
import com.oplus.gallery.framework.abilities.editing.asset.IAvAsset
import com.oplus.gallery.framework.abilities.editing.sink.DefaultBitmapWithHdrSink
import com.oplus.gallery.framework.abilities.editing.sink.IAvSink
import com.oplus.gallery.framework.abilities.editing.track.IAvTrack
import com.oplus.gallery.framework.app.GalleryApplication
import com.oplus.gallery.photoeditor.common.Config
import com.oplus.gallery.photoeditor.editingvvm.watermark.utils.WatermarkReadUtil
import com.oplus.gallery.standard_lib.codec.drawable.HdrImageDrawable
import com.oplus.gallery.standard_lib.codec.drawable.LHdrMetadataPack
import com.oplus.gallery.standard_lib.codec.drawable.UHdrMetadataPack

/**
 * 加载原图的缩略图
 */
internal suspend fun InputArgumentsVM.collectThumbnailFromOriginFile(dataSource: DataSource?) {
    // A null at any step (data source, path, project or URI) returns before any session is
    // created.
    val filePath = dataSource?.filePath ?: return
    val projectEntity = ParametricProjectDataHelper.queryProjectEntityByFilePath(filePath) ?: return
    val originalFileUri = projectEntity.getOriginalFileUri(editingVM.application) ?: return

    // The result is null if the editing ability or the session is missing, and the sink callback
    // later reads this field to close the session.
    editingSession = run {
        GLog.d("InputArgumentsVM", 3) { "collectForThumbnailFromOriginFile: create session for thumbnail decode" }
        (app.applicationContext as? GalleryApplication)?.getAppAbility(IEditingAbility::class.java)?.use {
            it.createSession {
                setForeground(true)
                setLongPhotoMinRatio(4f)
                setPhotoMaxLength(Config.Render.maxTextureSize)
            }
        }?.apply {
            val track = editor.addTrack("OriginFileThumbnailTrack", IAvTrack.AvTrackType.VIDEO)
            val imageAsset = editor.addAsset(originalFileUri, null, IAvAsset.AvAssetType.VIDEO)
            val thumbnailTargetSize = ThumbnailSizeUtils.getTargetSizeInType(ThumbnailSizeUtils.getFullThumbnailKey())
            val sink = DefaultBitmapWithHdrSink(
                thumbnailTargetSize,
                thumbnailTargetSize
            ) { bitmap, frame ->
                if (isParametricEdit) {
                    // Only the first destructured component of the watermark result is used.
                    val (watermarkInfo) = WatermarkReadUtil(app).getWatermarkDatas(imageAsset.metadataAccessor, 0)
                    originWatermarkInfoChannel?.publish(watermarkInfo)
                    watermarkInfo.printWatermarkInfo()
                }
                // A null frame or another frame type gives no HDR drawable. The metadata is cast
                // to ByteArray for local HDR and to UltraHdrInfo for Ultra HDR.
                val hdrFrame = when (frame?.hdrFrameType) {
                    IAvSink.HdrFrameType.TYPE_LOCAL_HDR -> {
                        HdrImageDrawable(
                            frame.gainBitmap,
                            LHdrMetadataPack(frame.metadata as ByteArray)
                        )
                    }

                    IAvSink.HdrFrameType.TYPE_ULTRA_HDR -> {
                        HdrImageDrawable(
                            frame.gainBitmap,
                            UHdrMetadataPack(frame.metadata as UltraHdrInfo)
                        )
                    }

                    else -> null
                }
                hdrFrame?.let {
                    originHdrDrawableChannel?.publish(hdrFrame)
                }
                originThumbnailChannel?.publish(bitmap)

                // 移除 originThumbnailSink
                outputSink?.let { removeSink ->
                    editingSession?.config?.sinkConfig?.removeSink(IAvSink.AvSinkType.BITMAP, removeSink)
                    // Nulling the fields after teardown means a later callback removes and closes
                    // nothing.
                    outputSink = null
                }
                // 释放 originThumbnailSession
                editingSession?.apply {
                    (app.applicationContext as? GalleryApplication)?.getAppAbility(IEditingAbility::class.java)
                        ?.closeSession(sessionId.toInt())
                    editingSession = null
                }
            }
            // The sink is registered as a once-frame sink and the clip is added inside the single
            // render.
            editor.withRenderingOnce(
                sink.sinkDescriptionKey
            ) {
                config.sinkConfig.addAsOnceFrameSink(IAvSink.AvSinkType.BITMAP, sink)
                it.addClip(track, imageAsset)
            }
            outputSink = sink
        }
    }
}
