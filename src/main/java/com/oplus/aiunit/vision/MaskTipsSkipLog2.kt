package com.oplus.aiunit.vision

internal object MaskTipsSkipLog2 : () -> String {
    /**
     * The message is constant, so one shared object serves every call.
     */
    override fun invoke() = "[showMaskTipsIfNeeded] skip, fold closed"
}
