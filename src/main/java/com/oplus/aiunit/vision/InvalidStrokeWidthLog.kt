/*
 * Builds the invalid stroke width log on demand by passing the prefixed builder, the size and a
 * closing parenthesis to appendFloatWithChar.
 */
package com.oplus.aiunit.vision

public class InvalidStrokeWidthLog(
    private val drawingSize: Float,
) : () -> String {

    override fun invoke(): String {
        return StringBuilderHelper.appendFloatWithChar(
            LogMessageBuilder.newLogBuilder("[calcStrokeWidth] invalid drawingBound size("),
            drawingSize,
            ')',
        )
    }
}
