/*
 * Builds a log message giving the exported video's type and length.
 */
package com.oplus.gallery.business_lib.menuoperation.item

import com.oplus.aiunit.vision.LogTextBuilderUtils
import com.oplus.gallery.olive_decoder.OLiveDecode

class ExportFileInfoLog(private val fType: String, private val decode: OLiveDecode) : () -> String {
    /**
     * The length is the video stream's available() value, or -1 when getVideoStream() returns
     * null.
     */
    override fun invoke(): String = LogTextBuilderUtils.newLogBuilder("exportVideoFile: video's type=").append(fType).append(", length=").append(decode.getVideoStream()?.available() ?: -1).toString()
}
