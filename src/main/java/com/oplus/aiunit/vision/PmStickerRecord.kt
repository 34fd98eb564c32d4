/*
 * Describes a non-parametric sticker edit that blends one overlay texture, storing the blend
 * command and texture id as its arguments. Records compare and hash by texture id alone, and
 * merging another record replaces all arguments with the other's.
 */
package com.oplus.aiunit.vision

import androidx.collection.ArrayMap
import com.oplus.gallery.framework.abilities.editing.effect.AvEffect
import com.oplus.gallery.photoeditor.editingvvm.operating.NonParametricRecord
import com.oplus.gallery.photoeditor.editingvvm.operating.OperatingRecord

class PmStickerRecord(val textureId: Int = 0) :
    NonParametricRecord(
        AvEffect.PmStickerEffect.name,
        ArrayMap<String, Any>().apply {
            put("global_key_execute_command", "cmd_texture_blend")
            put("key_overlay", textureId)
        },
    ) {
    override val isModifiable: Boolean
        get() = false

    // Only the command and the overlay texture are handed to the algorithm
    override fun argumentsForAlgo(list: List<AvEffect.Argument>?): MutableMap<String, Any> {
        // Filtering yields a new map, so changes made by the algorithm do not reach the stored
        // arguments; the list parameter is ignored.
        return arguments
            .filter { it.key == "global_key_execute_command" || it.key == "key_overlay" }
            .toMutableMap()
    }

    override fun plusAssign(other: OperatingRecord) {
        arguments.clear()
        // The unchecked cast assumes the other record's arguments hold only non-null values.
        arguments.putAll(other.arguments as Map<String, Any>)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is PmStickerRecord) {
            return false
        }
        // Arguments are not compared, so two records with the same texture id are equal even after
        // one has been merged with different arguments.
        return this.textureId == other.textureId
    }

    override fun hashCode(): Int {
        return Integer.hashCode(textureId)
    }

    override fun toString(): String = AiUnitUtils.appendIntAndChar(LogMessageBuilder.newLogBuilder("PmStickerRecord(textureId="), textureId, ')')
}
