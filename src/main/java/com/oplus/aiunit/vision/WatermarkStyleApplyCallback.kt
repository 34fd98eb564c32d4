/*
 * Callback that receives a resolved watermark style and operator for styleId. It prepares the
 * watermark on the view model, passing false, and then stores the operator.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.framework.abilities.watermark.IWatermarkStyleOperator
import com.oplus.gallery.framework.abilities.watermark.masterstyle.WatermarkMasterStyle
import com.oplus.gallery.photoeditor.editingvvm.watermarkmaster.WatermarkMasterVM

class WatermarkStyleApplyCallback(
    private val vm: WatermarkMasterVM,
    private val styleId: String
) : (WatermarkMasterStyle?, IWatermarkStyleOperator?) -> Unit {
    override fun invoke(style: WatermarkMasterStyle?, operator: IWatermarkStyleOperator?) {
        vm.prepareAddWatermark(
            styleId,
            false,
            style,
            operator
        )
        // The operator is saved even when it is null, replacing any previous one.
        vm.styleOperator = operator
    }
}
