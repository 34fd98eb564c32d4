/*
 * Defines a non-parametric edit record for the AI watermark effect, carrying a command and the
 * watermark text in its argument map; OutputVM emits it before saving.
 */
package com.oplus.gallery.photoeditor.editingvvm.output

import androidx.collection.ArrayMap
import com.oplus.gallery.framework.abilities.editing.effect.AvEffect
import com.oplus.gallery.photoeditor.editingvvm.operating.NonParametricRecord

class AIWatermarkRecord(command: String, watermarkContent: String) :
    NonParametricRecord(AvEffect.AiWatermarkEffect.name, ArrayMap<String, Any>().apply {
        put("global_key_execute_command", command)
        put(KEY_WATERMARK_CONTENT_TEXT, watermarkContent)
    }) {

    companion object {
        const val CMD_WATERMARK_GENERATE = "cmd_watermark_generate"
        const val KEY_WATERMARK_CONTENT_TEXT = "key_watermark_content_text"
    }

    // Always false, so this record reports itself as not modifiable.
    override val isModifiable: Boolean get() {
        return false
    }
}
