/*
 * Supplies a fixed log line saying the EDR params getter is null.
 */
package com.oplus.aiunit.vision

internal object EdrParamsMissingLog : () -> String? {
    override fun invoke(): String = "[updateEdrParams] edrParamsGetter is null."
}
