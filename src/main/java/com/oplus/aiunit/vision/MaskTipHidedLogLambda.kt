package com.oplus.aiunit.vision

/** Log message built only when the log line is printed. */
object MaskTipHidedLogLambda : () -> String? {
    override fun invoke(): String? = "mask tip hidden"
}
