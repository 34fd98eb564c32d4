package com.oplus.aiunit.vision

/** Log message built only when the log line is printed. */
class AbilityReleaseStartLog(private val abilityRecord: Any?) : () -> String {
    override fun invoke(): String = "release ability start, record=$abilityRecord"
}
