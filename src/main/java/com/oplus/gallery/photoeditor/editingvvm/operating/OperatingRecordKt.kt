/*
 * Maps a record to a priority level based on its effect name. JvmName fixes the generated Java
 * class as OperatingRecordKt.
 */
@file:JvmName("OperatingRecordKt")

package com.oplus.gallery.photoeditor.editingvvm.operating

import com.oplus.gallery.framework.abilities.editing.effect.AvEffect

/**
 * If checkParametric is false, transform, adjust and filter all drop to 0, while olive (5) and
 * image replace (6) ignore the flag. A watermark gets 4 only when its execute-command argument
 * equals cmd_remove; any other watermark gets 0.
 */
fun OperatingRecord.priority(checkParametric: Boolean = true): Int = when {
    effectName == AvEffect.WatermarkEffect.name -> {
        if (arguments[OperatingRecord.GLOBAL_KEY_EXECUTE_COMMAND] == "cmd_remove") OperatingRecord.PRIORITY_4 else OperatingRecord.PRIORITY_0
    }
    effectName == AvEffect.TransformEffect.name -> if (checkParametric) OperatingRecord.PRIORITY_1 else OperatingRecord.PRIORITY_0
    effectName == AvEffect.AdjustEffect.name -> if (checkParametric) OperatingRecord.PRIORITY_2 else OperatingRecord.PRIORITY_0
    effectName == AvEffect.FilterEffect.name -> if (checkParametric) OperatingRecord.PRIORITY_3 else OperatingRecord.PRIORITY_0
    effectName == AvEffect.OliveEffect.name -> OperatingRecord.PRIORITY_5
    effectName == AvEffect.ImageReplaceEffect.name -> OperatingRecord.PRIORITY_6
    else -> OperatingRecord.PRIORITY_0
}
