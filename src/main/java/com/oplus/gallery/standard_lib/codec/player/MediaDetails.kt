/*
 * Carries the attributes read for one media source, given by uri or file descriptor, as mutable
 * fields that start at zero, an empty format list, a 0/1 frame rate and wildcard codec types until
 * a reader fills them in.
 */
package com.oplus.gallery.standard_lib.codec.player

import android.content.Context
import android.media.MediaFormat
import android.net.Uri
import android.os.ParcelFileDescriptor
import com.oplus.gallery.standard_lib.codec.SlowMotionVideoUtils

data class MediaDetails(
    val context: Context,
    val uri: Uri? = null,
    val fileDescriptor: ParcelFileDescriptor? = null,
    var formats: List<MediaFormat> = emptyList(),
    var slowMotionInfo: SlowMotionVideoUtils.SlowMotion? = null,
    var videoWidth: Int = 0,
    var videoHeight: Int = 0,
    var videoOrientation: Int = 0,
    var frameRate: MediaRational = MediaRational(0, 1),
    var audioChannel: Int = 0,
    var sampleRate: Int = 0,
    var duration: Long = 0,
    var videoType: Int = 0,
    var videoBitRate: Int = 0,
    var audioBitRate: Int = 0,
    var channel: Int = 0,
    var videoCodecType: String = "video/*",
    var audioCodecType: String = "audio/*",
)
