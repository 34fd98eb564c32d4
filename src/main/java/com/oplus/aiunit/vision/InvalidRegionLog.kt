package com.oplus.aiunit.vision

/** Log message built only when the log line is printed. */
class InvalidRegionLog(private val region: Any?) : () -> String? {
    override fun invoke(): String? = "invalid region, a polygon needs at least four points: $region"
}
