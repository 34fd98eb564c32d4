package com.oplus.aiunit.vision

/** Log message of the cast page's slot transform, built only when the log line is printed. */
class TransformLogMessageProvider(
    private val minZoomScale: Float,
    private val containerScale: Float,
    private val targetOffsetX: Float,
    private val targetOffsetY: Float,
    private val scrollX: Float,
    private val scrollY: Float,
    private val offsetXRatio: Float,
    private val offsetYRatio: Float
) : () -> String? {
    override fun invoke(): String? = "transform minZoomScale=$minZoomScale, containerScale=$containerScale, " +
        "targetOffset=($targetOffsetX, $targetOffsetY), scroll=($scrollX, $scrollY), " +
        "offsetRatio=($offsetXRatio, $offsetYRatio)"
}
