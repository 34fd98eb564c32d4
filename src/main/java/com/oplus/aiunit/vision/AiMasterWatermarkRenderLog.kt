package com.oplus.aiunit.vision

/** Log message built only when the log line is printed. */
object AiMasterWatermarkRenderLog : () -> String? {
    override fun invoke(): String? = "render ai master watermark on the blurred bitmap"
}
