package com.oplus.aiunit.vision

/** Log message built only when the log line is printed. */
class AdjustMuteStateLog(private val mute: Boolean) : () -> String? {
    override fun invoke(): String? = "[adjustMuteState] mute=$mute"
}
