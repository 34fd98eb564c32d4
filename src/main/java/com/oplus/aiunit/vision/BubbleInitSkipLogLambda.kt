package com.oplus.aiunit.vision

/** Log message built only when the log line is printed. */
object BubbleInitSkipLogLambda : () -> String? {
    override fun invoke(): String? = "[initBubbleWindow] skipped"
}
