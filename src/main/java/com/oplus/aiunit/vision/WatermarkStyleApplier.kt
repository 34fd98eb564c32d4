/*
 * Callback that receives a loaded watermark master style and its operator. It stores the operator
 * on the personalized edit view model, then publishes the initial data for the given style id.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.framework.abilities.watermark.IWatermarkStyleOperator
import com.oplus.gallery.framework.abilities.watermark.masterstyle.WatermarkMasterStyle
import com.oplus.gallery.photoeditor.editingvvm.watermarkpersonalized.WatermarkPersonalizedEditVM

class WatermarkStyleApplier(
    private val vm: WatermarkPersonalizedEditVM,
    private val styleId: String,
) : (WatermarkMasterStyle?, IWatermarkStyleOperator?) -> Unit {
    override fun invoke(style: WatermarkMasterStyle?, operator: IWatermarkStyleOperator?) {
        vm.styleOperator = operator
        vm.publishInitData(styleId, style)
    }
}
