package com.oplus.aiunit.vision

/** Log message built only when the log line is printed; [kind] tells the caller's case apart. */
class IndexedLogSupplier(private val value: Any?, private val kind: Int) : () -> String? {
    override fun invoke(): String? = "[$kind] $value"
}
