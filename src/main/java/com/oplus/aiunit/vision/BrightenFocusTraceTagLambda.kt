package com.oplus.aiunit.vision

/**
 * Trace label of the brighten view model's refresh on each focused-item change
 * (BrightenFocusDataFlowCollector).
 */
internal object BrightenFocusTraceTagLambda : () -> String {
    override fun invoke(): String = "PhotoBrightenViewModel.diffedFocusViewData.collect"
}
