/*
 * Non-parametric operating record for the texture blend effect, whose arguments start as a fixed
 * execute command plus an overlay value. Only those two keys reach the algorithm, and the record
 * reports itself as not modifiable. Merging another record replaces every argument with that
 * record's.
 */
package com.oplus.aiunit.vision

import androidx.collection.ArrayMap
import com.oplus.gallery.framework.abilities.editing.effect.AvEffect
import com.oplus.gallery.photoeditor.editingvvm.operating.NonParametricRecord
import com.oplus.gallery.photoeditor.editingvvm.operating.OperatingRecord

open class TextureBlendRecord(
    overlay: Int = 0
) : NonParametricRecord(
    cmd = AvEffect.TextureBlendEffect.name,
    arguments = textureBlendArguments(overlay)
) {
    /**
     * Passes only the command and overlay entries to the algorithm, whatever the list holds; a
     * default-built record gives cmd_texture_blend with overlay 0.
     */
    override fun argumentsForAlgo(list: List<AvEffect.Argument>?): Map<String, Any> {
        return arguments.keys.filter {
            it == "global_key_execute_command" || it == "key_overlay"
        }.associateWith { arguments[it] as Any }
    }

    override val isModifiable: Boolean
        get() = false

    /**
     * Replaces rather than merges: after the clear, the map holds exactly the other record's
     * entries, so an overlay of 2 there overrides the local value.
     */
    override fun plusAssign(operatingRecord: OperatingRecord) {
        arguments.clear()
        arguments.putAll(operatingRecord.arguments as Map<String, Any>)
    }

    companion object {
        /**
         * The map is built while the superclass constructor arguments are evaluated, before the
         * instance exists, so it lives in the companion object.
         */
        private fun textureBlendArguments(overlay: Int) = ArrayMap<String, Any>().apply {
            put("global_key_execute_command", "cmd_texture_blend")
            put("key_overlay", overlay)
        }
    }
}
