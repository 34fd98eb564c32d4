/*
 * Builds a one-line log message only when invoked, from a property name, its raw value and the
 * parsed radius, which appears as "null" when absent.
 */
package com.oplus.aiunit.vision

internal class CornerRadiusPropertyLog(
    private val propertyName: String,
    private val propertyValue: String,
    private val radius: Float?,
) : () -> String? {
    override fun invoke(): String {
        return StringBuilder()
            .append("[loadDisplayCornerRadiusFromProperty] propertyName=")
            .append(propertyName)
            .append(", propertyValue:")
            .append(propertyValue)
            .append(", radius=")
            .append(radius)
            .toString()
    }
}
