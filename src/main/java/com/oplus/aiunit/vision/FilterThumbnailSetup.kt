/*
 * Builds the filter thumbnail pipeline in a fixed order: the session first, then a video track and
 * a bitmap asset, then the sink, and last the clip that joins track and asset. Each later step
 * reads state that an earlier step stored on the view model.
 */
package com.oplus.aiunit.vision

import android.graphics.Bitmap
import com.oplus.gallery.foundation.util.graphic.BitmapUtils
import com.oplus.gallery.framework.abilities.editing.track.IAvTrack
import com.oplus.gallery.photoeditor.editingvvm.filter.FilterVM
import kotlinx.coroutines.CoroutineScope

/**
 * 为滤镜缩略图准备编辑会话的轨道、素材、输出与片段
 */
class FilterThumbnailSetup(private val vm: FilterVM, private val bitmap: Bitmap) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // initThumbnailSession
        vm.initThumbnailSession()
        // If session initialization left no session, no later step runs and track, sink and clip
        // stay as they were.
        vm.thumbnailSession?.run {
            vm.track = editor.addTrack("FilterThumbnailTrack", IAvTrack.AvTrackType.VIDEO)
            // Falls back to the uncropped source when resizing yields null.
            val thumbnailBitmap = BitmapUtils.resizeAndCropCenter(bitmap, vm.thumbnailWidth, true) ?: bitmap
            val asset = editor.addAsset(thumbnailBitmap)
            effectManager.supportedVideoEffects()

            //  createThumbnailsSink
            vm.createThumbnailsSink(editor)
            // The sink is registered as the default only if createThumbnailsSink produced one.
            vm.thumbnailSink?.let { sink ->
                config.sinkConfig.addAsDefaultSink(sink.sinkType, sink)
            }
            // prepareThumbnailClip
            vm.track?.let { track -> vm.clip = editor.addClip(track, asset) }
        }
    }
}
