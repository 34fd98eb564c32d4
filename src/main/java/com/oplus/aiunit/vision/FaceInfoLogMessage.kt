package com.oplus.aiunit.vision

/** Log message built only when the log line is printed; [kind] tells the caller's case apart. */
class FaceInfoLogMessage(private val face: Any?, private val kind: Int) : () -> String? {
    override fun invoke(): String? = if (kind == 0) "invisible face: $face" else "unmatched face: $face"
}
