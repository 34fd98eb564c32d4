/*
 * Builds, when invoked, a log line stating whether the file's watermark info has params, which it
 * reports as having a watermark.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.framework.abilities.watermark.IWatermarkFileOperator

class WatermarkLogLambda(private val fileOperator: IWatermarkFileOperator) : Function0<String?> {
    override fun invoke(): String {
        return LogMessageBuilder.newLogBuilder("getWithoutWatermarkThumbnailDrawable: hasWatermark = ")
            .append(fileOperator.watermarkInfo.params != null).toString()
    }
}
