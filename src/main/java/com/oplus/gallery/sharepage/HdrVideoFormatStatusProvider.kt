/*
 * Supplies a new CompatibleFormatStatus on each call, whose convert flag mirrors the current HDR
 * video conversion setting.
 */
package com.oplus.gallery.sharepage

import com.oplus.gallery.business_lib.helper.HDRVideoTransformHelper
import com.oplus.gallery.business_lib.securityshare.data.CompatibleFormatStatus

/**
 * 根据HDR视频转换开关创建CompatibleFormatStatus
 */
object HdrVideoFormatStatusProvider : () -> CompatibleFormatStatus {

    override fun invoke(): CompatibleFormatStatus {
        return CompatibleFormatStatus().apply {
            this.convertFormatEnabled = HDRVideoTransformHelper.getHdrConvertFunctionStatus()
        }
    }
}
