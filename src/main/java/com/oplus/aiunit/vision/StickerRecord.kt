/*
 * Defines a non-editable sticker edit record. It blends one texture by storing a fixed command and
 * the texture id as its arguments. Equality and hashing use only the constructor's textureId.
 */
package com.oplus.aiunit.vision

import androidx.collection.arrayMapOf
import com.oplus.gallery.framework.abilities.editing.effect.AvEffect
import com.oplus.gallery.photoeditor.editingvvm.operating.NonParametricRecord
import com.oplus.gallery.photoeditor.editingvvm.operating.OperatingRecord

/**
 * textureId defaults to 0 and is stored under key_overlay, next to the fixed blend command.
 */
class StickerRecord(val textureId: Int = 0) : NonParametricRecord(
    AvEffect.StickerEffect.name, arrayMapOf<String, Any>(
        "global_key_execute_command" to "cmd_texture_blend",
        "key_overlay" to textureId
    )
) {
    /**
     * Marks the record as not modifiable after it is created.
     */
    override val isModifiable = false

    // Only the execute command and the overlay are handed to the algorithm
    override fun argumentsForAlgo(list: List<AvEffect.Argument>?) = arguments.filter { (k, _) ->
        k == "global_key_execute_command" || k == "key_overlay"
    }
    /**
     * Replaces the whole argument map with the other record's, dropping any keys it lacked. The
     * other map is cast to String keys.
     */
    override fun plusAssign(operatingRecord: OperatingRecord) {
        // Clears first, so no stale key survives the merge.
        arguments.clear()
        arguments.putAll(operatingRecord.arguments as Map<String, Any>)
    }

    /**
     * Two records with the same textureId are equal even if plusAssign has since given them
     * different arguments. textureId is never updated.
     */
    override fun equals(other: Any?) = this === other || (other is StickerRecord && textureId == other.textureId)
    override fun hashCode() = textureId.hashCode()
    override fun toString() = LogMessageBuilder.newLogBuilder("StickerRecord(textureId=").append(textureId).append(')').toString()
}
