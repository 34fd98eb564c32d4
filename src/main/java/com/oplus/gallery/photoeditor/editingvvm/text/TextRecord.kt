/*
 * Records a text effect as a non-parametric texture-blend command carrying one texture id; the
 * record cannot be edited afterwards.
 */
package com.oplus.gallery.photoeditor.editingvvm.text

import androidx.collection.ArrayMap
import com.oplus.gallery.framework.abilities.editing.effect.AvEffect
import com.oplus.gallery.photoeditor.editingvvm.operating.NonParametricRecord

class TextRecord(val textureId: Int = 0) : NonParametricRecord(
    AvEffect.TextEffect.name,
    ArrayMap<String, Any>().apply {
        put("global_key_execute_command", "cmd_texture_blend")
        put("key_overlay", textureId)
    }
) {

    override val isModifiable: Boolean get() = false

    // Ignores the given arguments and filters the stored map down to its command and overlay
    // entries.
    override fun argumentsForAlgo(arguments: List<AvEffect.Argument>?): Map<String, Any> =
        this.arguments.filterKeys { key ->
            key == "global_key_execute_command" || key == "key_overlay"
        }

    override fun toString(): String {
        return "TextRecord(textureId=$textureId)"
    }
}
