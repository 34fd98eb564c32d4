package com.oplus.aiunit.vision

/** Log message built only when the log line is printed. */
object NaviBarLogMessage : () -> String? {
    override fun invoke(): String? = "root view is null, navigation bar not updated"
}
