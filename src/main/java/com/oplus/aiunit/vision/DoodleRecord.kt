/*
 * Describes a doodle edit as a non-parametric texture blend record. The constructor fills the
 * arguments with the blend command, the texture id and a pre-multiply flag. argumentsForAlgo
 * passes on only those three keys, and merging another record replaces all of the arguments.
 * Equality and the hash use only textureId, so two records with the same id are equal even when
 * their merged arguments differ.
 */
package com.oplus.aiunit.vision

import androidx.collection.ArrayMap
import com.oplus.gallery.framework.abilities.editing.effect.AvEffect
import com.oplus.gallery.photoeditor.editingvvm.operating.NonParametricRecord
import com.oplus.gallery.photoeditor.editingvvm.operating.OperatingRecord

/**
 * textureId defaults to 0 and is stored under key_overlay.
 */
class DoodleRecord(val textureId: Int = 0) : NonParametricRecord(AvEffect.DoodleEffect.name, doodleArguments(textureId)) {
    public override fun argumentsForAlgo(configData: List<AvEffect.Argument>?): Map<String, Any> {
        val filteredMap = arguments.filterKeys { // 仅保留需要的参数
            it == "global_key_execute_command" || it == "key_overlay" || it == "key_pre_multiply"
        }
        return filteredMap
    }

    public override operator fun plusAssign(record: OperatingRecord) {
        arguments.clear() // 之后收到编辑记录将直接覆盖
        // The other record's arguments are cast to Map<String, Any> before they are copied in.
        arguments.putAll(record.arguments as Map<String, Any>)
    }

    public override fun toString(): String = "DoodleRecord(textureId=" + textureId + ')'

    public override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is DoodleRecord) {
            return false
        }
        return textureId == other.textureId
    }

    public override fun hashCode(): Int = textureId.hashCode()

    /**
     * The record always reports that it is not modifiable.
     */
    public override val isModifiable: Boolean get() = false

    private companion object {
        fun doodleArguments(textureId: Int): ArrayMap<String, Any> = ArrayMap<String, Any>().apply {
            put("global_key_execute_command", "cmd_texture_blend") // 纹理叠加混合算法
            put("key_overlay", textureId)
            put("key_pre_multiply", true)
        }
    }
}
