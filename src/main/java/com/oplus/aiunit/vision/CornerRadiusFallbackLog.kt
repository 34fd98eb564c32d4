/*
 * Builds the corner radius fallback log on demand; contentToString prints the array's elements
 * rather than its identity.
 */
package com.oplus.aiunit.vision

internal class CornerRadiusFallbackLog(
    private val propertyNames: Array<String>,
) : () -> String? {
    override fun invoke(): String? =
        LogMessageBuilder.newLogBuilder("[loadDisplayCornerRadiusFromProperty] use fallback, propertyNames=")
            .append(propertyNames.contentToString()).toString()
}
