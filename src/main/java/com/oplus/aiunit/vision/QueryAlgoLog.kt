/*
 * Builds a log line that shows the adjustment view model's argumentRangeMap as it stands when the
 * line is invoked.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.photoeditor.editingvvm.adjustment.AdjustmentVM
import kotlin.jvm.internal.Lambda

class QueryAlgoLog(private val vm: AdjustmentVM) : Lambda<String?>(0), Function0<String?> {
    public override fun invoke(): String = "[queryAlgoBySession]:argumentValueMap:" + vm.argumentRangeMap + ' '
}
