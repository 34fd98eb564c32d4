/*
 * Builds the log line only when invoked, listing the HEIF paths and isNeedConvertImage, which is
 * printed under both the isNeedConvertImage and needConvert labels.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.business_lib.model.data.base.Path

class HeifConvertLogMessage(val heifPicPaths: List<Path>, val isNeedConvertImage: Boolean?) : Function0<String> {
    override fun invoke(): String {
        return LogMessageBuilder.builderOf("isNeedHEIFConvert HEIFPicPaths:").append(this.heifPicPaths).append(", isNeedConvertImage:").append(this.isNeedConvertImage).append(", needConvert:").append(this.isNeedConvertImage).toString()
    }
}
