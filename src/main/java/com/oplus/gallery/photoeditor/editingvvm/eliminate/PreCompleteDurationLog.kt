/*
 * Lazily formats the calculatePreCompleteEffectDuration debug line; for example, total 10,
 * realLayerLength 4 and duration 300 give "[calculatePreCompleteEffectDuration] total:10,
 * realLayerLength:4, duration:300".
 */
package com.oplus.gallery.photoeditor.editingvvm.eliminate

import kotlin.jvm.internal.Lambda

internal class PreCompleteDurationLog(
    private val total: Int,
    private val realLayerLength: Int,
    private val duration: Int,
) : Lambda<String>(0), Function0<String> {
    override fun invoke(): String =
        "[calculatePreCompleteEffectDuration] " +
            "total:" + total +
            ", realLayerLength:" + realLayerLength +
            ", duration:" + duration
}
