/*
 * Reads the track formats of a content uri through MediaExtractor and copies the first video
 * track's and first audio track's attributes into a new MediaDetails. getVideoInfo drives the
 * work: it opens the source, walks the tracks in index order, hands each by mime prefix to
 * processVideoTrack or processAudioTrack, then releases the extractor and logs a summary. Frame
 * rate, sample rate, formats, slow-motion info and video type are not set here and keep their
 * defaults.
 */
package com.oplus.gallery.standard_lib.codec.player

import android.content.Context
import android.media.MediaExtractor
import android.media.MediaFormat
import android.net.Uri
import com.oplus.gallery.foundation.util.debug.GLog

class MediaDetailsExtractor(
    val context: Context,
    val uri: Uri,
) {
    companion object {
        private const val TAG = "MediaExtractorHelper"
    }

    /**
     * Copies an audio track's codec, channel count and bit rate into info, storing the count in
     * channel rather than audioChannel. A missing bit rate becomes 0, but the channel count is
     * read without a default, so a format lacking it throws and getVideoInfo ends its track loop.
     */
    fun processAudioTrack(format: MediaFormat, info: MediaDetails, type: String?) {
        val bitrate = format.getInteger(MediaFormat.KEY_BIT_RATE, 0)
        val channel = format.getInteger(MediaFormat.KEY_CHANNEL_COUNT)
        GLog.i(TAG, "<determineVideoInfo><Audio> channel: $channel, bitrate: $bitrate bps, codec: $type")

        // getVideoInfo passes only non-empty mime strings, so type is non-null on that path.
        info.audioCodecType = type!!
        info.channel = channel
        info.audioBitRate = bitrate
    }

    /**
     * Copies size, rotation, bit rate, codec and duration of a video track into info; absent keys
     * default to 0.
     */
    fun processVideoTrack(format: MediaFormat, info: MediaDetails, type: String?) {
        val width = format.getInteger(MediaFormat.KEY_WIDTH, 0)
        val height = format.getInteger(MediaFormat.KEY_HEIGHT, 0)
        val rotation = format.getInteger(MediaFormat.KEY_ROTATION, 0)
        // A missing frame rate falls back to 0. The
        // value is only logged.
        val fps = format.getInteger(MediaFormat.KEY_FRAME_RATE, 0)
        val bitrate = format.getInteger(MediaFormat.KEY_BIT_RATE, 0)
        // KEY_DURATION is in microseconds; dividing by 1000 gives the milliseconds the summary log
        // prints, truncating, so 5,000,999 µs becomes 5000 ms.
        val duration = format.getLong(MediaFormat.KEY_DURATION, 0) / 1000

        GLog.i(
            TAG,
            "<determineVideoInfo><Video> resolution: ($width, $height), orientation: $rotation°, fps: $fps fps, bitrate: $bitrate bps, codec: $type",
        )

        info.apply {
            videoCodecType = type!!
            videoHeight = height
            videoWidth = width
            videoBitRate = bitrate
            videoOrientation = rotation
            // The this. prefix is needed because the local duration shadows the property; a bare
            // assignment would target the read-only local and not compile.
            this.duration = duration
        }
    }

    /**
     * Builds a MediaDetails for uri and returns it even after a failed or partial read, which
     * shows only as fields left at their defaults; only a throw that escapes the inner handlers
     * prevents the return.
     */
    fun getVideoInfo(): MediaDetails {
        val info = MediaDetails(context = context, uri = uri)
        // Start time for the elapsed-time figure in each summary log.
        var spendTime = System.currentTimeMillis()
        // Created outside the try blocks so every exit path below can release it.
        val extractor = MediaExtractor()
        var audioDone = false
        var videoDone = false
        var success = true

        // The outer catch sees only throws not handled by the inner Exception catches, such as
        // Errors; it releases the extractor, logs the summary and rethrows, so the return below is
        // skipped.
        try {
            try {
                // A source that cannot be opened throws here, is caught by the outer Exception
                // handler, and leaves info with only context and uri set.
                extractor.setDataSource(context, uri, null)
                val trackCount = extractor.trackCount
                for (index in 0 until trackCount) {
                    try {
                        val format = extractor.getTrackFormat(index)
                        GLog.d(TAG) {
                            "<getVideoInfo> format = $format"
                        }
                        // A format without a mime key yields the empty default, and the track is
                        // skipped instead of throwing.
                        val type = format.getString(MediaFormat.KEY_MIME, "")
                        if (type.isNotEmpty()) {
                            // Only the first video track and the first audio track are taken.
                            if (type.startsWith("video/")) {
                                // The done flags make later tracks of the same kind ignored; with
                                // two video tracks, index 0 fills the video fields and index 1 is
                                // skipped.
                                if (!videoDone) {
                                    processVideoTrack(format, info, type)
                                    videoDone = true
                                }
                            } else if (type.startsWith("audio/")) {
                                if (!audioDone) {
                                    processAudioTrack(format, info, type)
                                    audioDone = true
                                }
                            }
                        }
                    } catch (e: Exception) {
                        success = false
                        // One unreadable track stops the loop, so later tracks are not read,
                        // though fields filled by earlier tracks stay in info.
                        break
                    }
                }
            } catch (e: Exception) {
                success = false
            }
            if (!success) {
                GLog.e(TAG, "<determineVideoInfo> cannot determine completed info. ")
            }
        } catch (e: Throwable) {
            extractor.release()
            GLog.i(
                TAG,
                "<determineVideoInfo> uri is ${info.uri}($info), determine ${audioDone && videoDone}\n" +
                    "                     video size:         (${info.videoWidth},${info.videoHeight}),\n" +
                    "                     frame rotation:      ${info.videoOrientation} °,\n" +
                    "                     frames per second:   ${info.frameRate} fps,\n" +
                    "                     video codec:         ${info.videoCodecType} \n" +
                    "                     video bit rate:      ${info.videoBitRate} bps\n" +
                    "                     duration:            ${info.duration} ms\n" +
                    "                     ----------------------------\n" +
                    "                     audio channels:      ${info.channel},\n" +
                    "                     audio sample rate:   ${info.sampleRate} Hz,\n" +
                    "                     audio codec:         ${info.audioCodecType}\n" +
                    "                     audio bit rate:      ${info.audioBitRate} bps\n" +
                    "                     ----------------------------\n" +
                    "                     ----------------------------\n" +
                    "                     spend time is ${System.currentTimeMillis() - spendTime} ms",
            )
            throw e
        }
        // success only records that no exception occurred; the logged determine flag also needs
        // both kinds found, so a video without audio counts as success here but logs determine
        // false.
        if (success) {
            extractor.release()
            GLog.i(
                TAG,
                "<determineVideoInfo> uri is ${info.uri}($info), determine ${audioDone && videoDone}\n" +
                    "                     video size:         (${info.videoWidth},${info.videoHeight}),\n" +
                    "                     frame rotation:      ${info.videoOrientation} °,\n" +
                    "                     frames per second:   ${info.frameRate} fps,\n" +
                    "                     video codec:         ${info.videoCodecType} \n" +
                    "                     video bit rate:      ${info.videoBitRate} bps\n" +
                    "                     duration:            ${info.duration} ms\n" +
                    "                     ----------------------------\n" +
                    "                     audio channels:      ${info.channel},\n" +
                    "                     audio sample rate:   ${info.sampleRate} Hz,\n" +
                    "                     audio codec:         ${info.audioCodecType}\n" +
                    "                     audio bit rate:      ${info.audioBitRate} bps\n" +
                    "                     ----------------------------\n" +
                    "                     ----------------------------\n" +
                    "                     spend time is ${System.currentTimeMillis() - spendTime} ms",
            )
        } else {
            // Same release and log as the success branch, with determine fixed to false.
            extractor.release()
            GLog.i(
                TAG,
                "<determineVideoInfo> uri is ${info.uri}($info), determine false\n" +
                    "                     video size:         (${info.videoWidth},${info.videoHeight}),\n" +
                    "                     frame rotation:      ${info.videoOrientation} °,\n" +
                    "                     frames per second:   ${info.frameRate} fps,\n" +
                    "                     video codec:         ${info.videoCodecType} \n" +
                    "                     video bit rate:      ${info.videoBitRate} bps\n" +
                    "                     duration:            ${info.duration} ms\n" +
                    "                     ----------------------------\n" +
                    "                     audio channels:      ${info.channel},\n" +
                    "                     audio sample rate:   ${info.sampleRate} Hz,\n" +
                    "                     audio codec:         ${info.audioCodecType}\n" +
                    "                     audio bit rate:      ${info.audioBitRate} bps\n" +
                    "                     ----------------------------\n" +
                    "                     ----------------------------\n" +
                    "                     spend time is ${System.currentTimeMillis() - spendTime} ms",
            )
        }

        return info
    }
}
