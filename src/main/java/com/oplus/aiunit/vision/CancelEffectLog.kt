/*
 * Builds, only when invoked, a log message of the form "[cancelEffectAndPop] effectName=<name>,
 * arguments=<arguments>" from the held OperatingRecord.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.photoeditor.editingvvm.operating.OperatingRecord

import kotlin.jvm.internal.Lambda

class CancelEffectLog(
    val operatingRecord: OperatingRecord
) : Lambda<String?>(0), Function0<String?> {

    override fun invoke() = LogMessageBuilder.newLogBuilder("[cancelEffectAndPop] effectName=").apply {
        append(operatingRecord.effectName)
        append(", arguments=").append(operatingRecord.arguments)
    }.toString()
}
