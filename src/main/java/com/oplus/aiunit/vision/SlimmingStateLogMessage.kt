package com.oplus.aiunit.vision

/** Log message built only when the log line is printed. */
class SlimmingStateLogMessage(private val slimming: Boolean, private val kind: Int) : () -> String? {
    override fun invoke(): String? = "setSlimming: $slimming"
}
