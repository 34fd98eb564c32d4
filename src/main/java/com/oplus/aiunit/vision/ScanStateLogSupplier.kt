package com.oplus.aiunit.vision

/** Log message built only when the log line is printed. */
class ScanStateLogSupplier(private val scanner: Any?, private val kind: Int) : () -> String? {
    override fun invoke(): String? = "scan state: $scanner"
}
