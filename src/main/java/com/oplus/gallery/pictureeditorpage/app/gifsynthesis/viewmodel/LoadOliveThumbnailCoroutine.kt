/*
 * Builds the list of thumbnail timestamps for an olive video, one every 150 ms, and resumes the
 * given continuation with it. It first waits for the view model to finish parser init through a
 * CompletableDeferred. It then takes the time span either from the view model's clip range or from
 * the duration a retriever reads from the source video. The timestamps are generated from that
 * span. Any error resumes the continuation with an empty list, and the retriever is released in
 * finally.
 */
package com.oplus.gallery.pictureeditorpage.app.gifsynthesis.viewmodel

import android.media.MediaMetadataRetriever
import com.oplus.gallery.business_lib.model.data.base.item.MediaItem
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.frameextractor_lib.IMediaMetadataRetriever
import com.oplus.gallery.pictureeditorpage.app.gifsynthesis.common.GifSynthesisDataManager
import java.util.concurrent.TimeUnit
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlinx.coroutines.CompletableDeferred

private const val TAG = "GifSynthesisViewModel"

/**
 * load olive video thumbnail list and resume [continuation] with it; on error logs and resumes
 * with an empty list.
 */
internal suspend fun loadOliveThumbnailCoroutine(
    gifSynthesisViewModel: GifSynthesisViewModel,
    mediaItem: MediaItem,
    continuation: Continuation<List<GifSynthesisDataManager.OliveThumbnailData>>,
) {
    // Declared outside the try so that finally can release it; it is only created on the non-clip
    // path.
    var metadataRetriever: IMediaMetadataRetriever? = null
    try {
        val deferred = CompletableDeferred<Unit>()
        gifSynthesisViewModel.initOliveThumbnailParser(mediaItem, deferred)
        // Suspends until the parser init completes the deferred, so the reads of videoInfo and
        // oliveVideoEngine below happen only after that point.
        deferred.await()
        // 视频起始、截取起始、截取时长
        val startTimeUs = gifSynthesisViewModel.videoInfo?.videoStartUs ?: 0L
        val videoStartTime = TimeUnit.MICROSECONDS.toMillis(startTimeUs)
        var totalTime = 0L
        var totalEndTime = 0L
        // Clip case, for example start 1,000,000 µs and end 3,400,000 µs: totalTime is 2400 ms and
        // totalEndTime is 3400 ms.
        if (gifSynthesisViewModel.isNeedPartClip()) {
            val clipTimeUs: Long = gifSynthesisViewModel.videoInfo?.let {
                it.videoEndUs - it.videoStartUs
            } ?: 0
            totalTime = TimeUnit.MICROSECONDS.toMillis(clipTimeUs)
            val endTimeUtil = gifSynthesisViewModel.videoInfo?.videoEndUs ?: 0L
            totalEndTime = TimeUnit.MICROSECONDS.toMillis(endTimeUtil)
        } else {
            // Non-clip case: if the source path is null or the duration key is missing, totalTime
            // stays 0 and the list ends up empty.
            metadataRetriever = IMediaMetadataRetriever
                .create(IMediaMetadataRetriever.MediaMetadataRetrieverVendor.TBL)
            metadataRetriever?.let { retriever ->
                gifSynthesisViewModel.oliveVideoEngine?.sourceVideoPath?.apply {
                    retriever.setDataSource(this)
                    totalTime = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)?.toLong()
                        ?: 0
                }
            }
            // 未截取时，totalEnd和total一致。
            totalEndTime = totalTime
        }
        // 每150ms取一次帧
        val captureInterval = 150L
        // 获取帧数
        var count = totalTime / captureInterval

        val dataList = mutableListOf<GifSynthesisDataManager.OliveThumbnailData>()
        // 从起始位置向右获取
        for (i in 0 until count) {
            dataList.add(
                GifSynthesisDataManager.OliveThumbnailData(
                    timeMs = videoStartTime + captureInterval * i,
                ),
            )
        }

        // If totalTime is 2500, count is 16 with a remainder of 100, so one extra frame is added
        // at totalEndTime.
        if (totalTime % captureInterval > 0) {
            dataList.add(
                GifSynthesisDataManager.OliveThumbnailData(
                    timeMs = totalEndTime,
                ),
            )
        }
        GLog.d(TAG, 5, msgBlock = {
            "loadOliveThumbnailDataList, duration=$totalTime,frame size=${dataList.size}"
        })
        continuation.resume(dataList)
    } catch (e: Throwable) {
        GLog.e(TAG, msgBlock = { "<loadOliveThumbnailDataList> got error: ${e.message}" })
        // Catching Throwable means the continuation is still resumed, with an empty list, on any
        // failure.
        continuation.resume(emptyList())
    } finally {
        metadataRetriever?.release()
    }
}
