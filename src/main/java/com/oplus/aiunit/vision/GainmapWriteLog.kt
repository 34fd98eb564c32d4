/*
 * Builds a log line from the gray image size of the HDR content only when invoked, such as "write
 * gainmap 4000 x 3000".
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.standard_lib.codec.drawable.IHdrImageContent

class GainmapWriteLog(private val hdrContent: IHdrImageContent) : Function0<String?> {
    override fun invoke(): String? {
        return "[processUHDR] write gainmap ${hdrContent.grayImage.width} x ${hdrContent.grayImage.height}"
    }
}
