package com.oplus.aiunit.vision

/** Log message built only when the log line is printed. */
class ZoomInLogSupplier(private val region: Any?, private val result: Any?, private val scale: Any?, private val centerX: Any?, private val centerY: Any?, private val dx: Any?, private val dy: Any?) : () -> String? {
    override fun invoke(): String? = "zoomIn region=$region, result=$result, scale=$scale, center=($centerX, $centerY), offset=($dx, $dy)"
}
