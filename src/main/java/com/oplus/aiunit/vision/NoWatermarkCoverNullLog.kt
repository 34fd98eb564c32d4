/*
 * Fixed log text for a null olive photo data source while getting the cover bitmap without a
 * watermark.
 */
package com.oplus.aiunit.vision

object NoWatermarkCoverNullLog : Function0<String?> {
    override fun invoke(): String = "[getNoWatermarkOriginalCoverBitmap] olivePhotoDataSource is null"
}
