/*
 * Lazily builds a log line telling whether the view model's withoutWatermarkBitmap is null, read
 * when invoked rather than when constructed.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.photoeditor.editingvvm.watermark.WatermarkVM

internal class WatermarkNonWatermarkLogMessage(
    private val vm: WatermarkVM
) : () -> String {

    override fun invoke(): String {
        return LogTextBuilderUtils.newLogBuilder("[refreshNonWatermarkUI] withoutWatermarkBitmap is null:")
            .append(vm.withoutWatermarkBitmap == null)
            .toString()
    }
}
