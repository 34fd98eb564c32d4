/*
 * Builds a thumbnail log line where hasWatermark is true when the watermark info's params are
 * non-null, read at invocation.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.framework.abilities.watermark.IWatermarkFileOperator

class WatermarkThumbnailLogLambda(
    private val fileOperator: IWatermarkFileOperator,
) : Function0<String?> {
    override fun invoke(): String? =
        StringBuilder("getWithoutWatermarkThumbnailDrawable: hasWatermark = ")
            .append(fileOperator.watermarkInfo.params != null)
            .toString()
}
