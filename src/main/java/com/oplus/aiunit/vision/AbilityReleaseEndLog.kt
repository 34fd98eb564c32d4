package com.oplus.aiunit.vision

/** Log message built only when the log line is printed. */
class AbilityReleaseEndLog(private val abilityRecord: Any?) : () -> String {
    override fun invoke(): String = "release ability end, record=$abilityRecord"
}
