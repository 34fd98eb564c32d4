package com.oplus.aiunit.vision

/**
 * Fixed warning text for a resume callback that arrives after the continuation was already
 * resumed.
 */
object WatermarkResumeIllegalLog : () -> String {
    override fun invoke(): String = "removeWatermarkBeforeLaunching: continuation isResumed, illegal callback."
}
