package com.oplus.aiunit.vision

/** Log message built only when the log line is printed; [kind] tells the caller's case apart. */
class GlobalIdLogSupplier(private val globalId: Any?, private val kind: Int) : () -> String? {
    override fun invoke(): String? = "date taken read by global id=$globalId"
}
