/*
 * Contract for building an encoder's audio and video output formats from the formats of the
 * decoded input tracks.
 */
package com.oplus.tblcreator.transcoder.common.format;

import android.media.MediaFormat;

public interface MediaFormatStrategy {
    MediaFormat createAudioOutputFormat(MediaFormat inputFormat);

    MediaFormat createVideoOutputFormat(MediaFormat inputFormat);
}
