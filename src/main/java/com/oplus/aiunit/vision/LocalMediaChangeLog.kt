package com.oplus.aiunit.vision

/** Log message built only when the log line is printed. */
class LocalMediaChangeLog(private val batchMap: Any?) : () -> String? {
    override fun invoke(): String? = "local media change: $batchMap"
}
