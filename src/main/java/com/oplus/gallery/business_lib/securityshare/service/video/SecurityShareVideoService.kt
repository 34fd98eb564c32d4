/*
 * Checks a video for a location tag and writes a copy that has none. isHasPrivacyInfo reads the
 * location metadata key. writeCacheFile copies the audio and video tracks sample by sample from
 * MediaExtractor into a new MP4 written by MediaMuxer, one track after another. Failures are
 * logged with a masked path: the check keeps the data's initial flags and the copy returns null.
 */
package com.oplus.gallery.business_lib.securityshare.service.video

import android.media.MediaCodec
import android.media.MediaExtractor
import android.media.MediaFormat
import android.media.MediaMetadataRetriever
import android.media.MediaMuxer
import com.oplus.gallery.business_lib.model.data.base.item.MediaItem
import com.oplus.gallery.business_lib.securityshare.data.PrivacyInfoData
import com.oplus.gallery.business_lib.securityshare.service.base.SecurityShareBaseService
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.mask.PathMask
import java.nio.ByteBuffer

/**
 * 安心分享-视频服务：视频的隐私信息是容器里的拍摄位置。缓存副本由 MediaMuxer 重新封装原视频的所有轨道，
 * 不写入位置，因此副本里不再有位置信息。
 *
 * @param isHdrOn 是否转换 HDR 视频格式（HLG、杜比视频）；重新封装不改变编码，这里只记录在日志中
 */
class SecurityShareVideoService(private val isHdrOn: Boolean) : SecurityShareBaseService() {

    override fun isHasPrivacyInfo(mediaItem: MediaItem): PrivacyInfoData {
        val privacyInfoData = PrivacyInfoData()
        runCatching {
            // use closes the retriever even when setDataSource throws.
            MediaMetadataRetriever().use {
                it.setDataSource(mediaItem.filePath)
                privacyInfoData.isHasLocation = !it.extractMetadata(MediaMetadataRetriever.METADATA_KEY_LOCATION).isNullOrEmpty()
            }
        }.onFailure { GLog.e(TAG, "isHasPrivacyInfo " + PathMask.mask(mediaItem.filePath), it) }
        return privacyInfoData
    }

    override fun writeCacheFile(mediaItem: MediaItem, needTimeStamp: Boolean): String? {
        val cachePath = getCacheSaveFilePath(mediaItem.filePath, needTimeStamp)
        GLog.d(TAG, "writeCacheFile isHdrOn = $isHdrOn")
        val extractor = MediaExtractor()
        // Held outside runCatching so the muxer can still be released after a failure that happens
        // once it exists.
        var muxer: MediaMuxer? = null
        return runCatching {
            extractor.setDataSource(mediaItem.filePath)
            val mux = MediaMuxer(cachePath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4).also { muxer = it }
            // 原轨道号 -> 封装后的轨道号，只保留音视频轨道
            val tracks = (0 until extractor.trackCount).filter {
                extractor.getTrackFormat(it).getString(MediaFormat.KEY_MIME)?.let { mime ->
                    mime.startsWith("video/") || mime.startsWith("audio/")
                } ?: false
            }.associateWith { mux.addTrack(extractor.getTrackFormat(it)) }
            // The rotation is written into the new container as a hint and must be set before
            // start.
            mux.setOrientationHint(mediaItem.rotation)
            mux.start()
            // Uses the largest KEY_MAX_INPUT_SIZE among kept tracks, but never less than 4 MiB. A
            // 6 MiB maximum gives 6 MiB, while a 1 MiB maximum or no tracks gives 4 MiB.
            val bufferSize = tracks.keys.maxOfOrNull {
                extractor.getTrackFormat(it).run { if (containsKey(MediaFormat.KEY_MAX_INPUT_SIZE)) getInteger(MediaFormat.KEY_MAX_INPUT_SIZE) else 0 }
            }?.coerceAtLeast(BUFFER_SIZE) ?: BUFFER_SIZE
            val buffer = ByteBuffer.allocate(bufferSize)
            val info = MediaCodec.BufferInfo()
            tracks.forEach { (source, target) ->
                extractor.selectTrack(source)
                // Each track is read from its start; the previous track left the extractor at its end.
                extractor.seekTo(0L, MediaExtractor.SEEK_TO_PREVIOUS_SYNC)
                while (true) {
                    info.size = extractor.readSampleData(buffer, 0)
                    if (info.size < 0) break
                    info.offset = 0
                    info.presentationTimeUs = extractor.sampleTime
                    // Only the sync flag carries over, as the key-frame flag the muxer uses.
                    info.flags = if ((extractor.sampleFlags and MediaExtractor.SAMPLE_FLAG_SYNC) != 0) MediaCodec.BUFFER_FLAG_KEY_FRAME else 0
                    mux.writeSampleData(target, buffer, info)
                    extractor.advance()
                }
                extractor.unselectTrack(source)
            }
            mux.stop()
            cachePath
        }.onFailure {
            GLog.e(TAG, "writeCacheFile " + PathMask.mask(mediaItem.filePath), it)
        }.also {
            extractor.release()
            runCatching { muxer?.release() }
        }.getOrNull()
    }

    companion object {
        private const val TAG = "SecurityShareVideoService"
        private const val BUFFER_SIZE = 4 * 1024 * 1024
    }
}
