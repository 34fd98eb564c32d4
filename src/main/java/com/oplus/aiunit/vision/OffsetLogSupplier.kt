package com.oplus.aiunit.vision

/** Log message built only when the log line is printed. */
class OffsetLogSupplier(private val dx: Any?, private val dy: Any?, private val kind: Int) : () -> String? {
    override fun invoke(): String? = "scroll dx=$dx, dy=$dy"
}
