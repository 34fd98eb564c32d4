package com.oplus.aiunit.vision

/** Log message built only when the log line is printed. */
object InvalidVideoInfoLog : () -> String? {
    override fun invoke(): String? = "invalid video info: width, height or fps not positive"
}
