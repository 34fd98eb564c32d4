/*
 * Defines a border effect record whose arguments carry a fixed frame command and a padding height,
 * with padding 0 when built without arguments.
 */
package com.oplus.aiunit.vision

import androidx.collection.ArrayMap
import com.oplus.gallery.framework.abilities.editing.effect.AvEffect
import com.oplus.gallery.photoeditor.editingvvm.operating.NonParametricRecord
import com.oplus.gallery.photoeditor.editingvvm.operating.OperatingRecord

open class BorderEffectRecord(paddingHeight: Int) :
    NonParametricRecord(AvEffect.BorderEffect.name, ArrayMap<String, Any>().apply {
        put("global_key_execute_command", "cmd_getframe")
        put("key_padding_height", paddingHeight)
    }) {
    constructor() : this(0)

    // Only the execute command and the padding height are handed to the algorithm.
    override fun argumentsForAlgo(algos: List<AvEffect.Argument>?): Map<String, Any> {
        // The filtered map keeps the order of arguments, so arguments {command, padding=40, other}
        // yield {command, padding=40}; the algos list is never read.
        val argumentsForAlgo = LinkedHashMap<String, Any>()
        arguments.entries.forEach {
            val key = it.key
            if (key != "global_key_execute_command" && key != "key_padding_height") return@forEach
            argumentsForAlgo[it.key] = it.value
        }
        return argumentsForAlgo
    }

    override fun plusAssign(operatingRecord: OperatingRecord) {
        // Merging replaces rather than adds: all current arguments are dropped first, then the
        // other record's arguments are copied in.
        arguments.clear()
        arguments.putAll(operatingRecord.arguments as Map<String, Any>)
    }
}
