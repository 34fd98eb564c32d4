package com.oplus.aiunit.vision

/** Log message built only when the log line is printed. */
class SameFaceLogMessage(private val sameFace: Boolean, private val kind: Int) : () -> String? {
    override fun invoke(): String? = "isSameFace=$sameFace"
}
