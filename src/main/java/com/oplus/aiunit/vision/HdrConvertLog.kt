/*
 * Builds an HDR conversion log line with the HDR video paths and the nullable isNeedConvertVideo
 * flag, printed under the isAppSupportHdr label.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.business_lib.model.data.base.Path

/**
 * hdr转码log信息
 */
class HdrConvertLog(
    private val hdrVideoPaths: List<Path>,
    private val isNeedConvertVideo: Boolean?,
): ()-> String? {
    override fun invoke(): String {
        return StringBuilder("isNeedHdrConvert hdrVideoPaths:").append(hdrVideoPaths).append(", isAppSupportHdr:").append(isNeedConvertVideo).toString()
    }
}
