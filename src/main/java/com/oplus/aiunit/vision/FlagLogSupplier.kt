package com.oplus.aiunit.vision

/** Log message built only when the log line is printed; [kind] tells the caller's case apart. */
class FlagLogSupplier(private val flag: Boolean, private val kind: Int) : () -> String? {
    override fun invoke(): String? = "[clearSyncInfo] deleteFiles=$flag"
}
