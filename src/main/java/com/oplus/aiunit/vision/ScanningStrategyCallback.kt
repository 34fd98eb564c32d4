package com.oplus.aiunit.vision

import android.graphics.Rect
import com.oplus.gallery.photoeditor.editingvvm.detect.DetectingArg
import com.oplus.gallery.photoeditor.editingvvm.detect.DetectingVM

/**
 * Scan result of a detect-by-strategy request: stored as the scanning result, then replied to [arg].
 */
internal class ScanningStrategyCallback(
    private val vm: DetectingVM,
    private val arg: DetectingArg
) : (List<Rect>?) -> Unit {
    override fun invoke(rectList: List<Rect>?) {
        arg.function(vm.setScanningDetectResult(rectList))
    }
}
