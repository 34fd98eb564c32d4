/*
 * Builds the operating record for the image replace effect. It packs the overlay ids, the output
 * source map sizes, a flag that marks output as SDR when no gain overlay is given, a fixed execute
 * command and a caching flag into the argument map under the companion keys. The record reports
 * itself as neither parametric nor modifiable.
 */
package com.oplus.gallery.photoeditor.editingvvm.operating

import androidx.collection.ArrayMap
import com.oplus.gallery.framework.abilities.editing.effect.AvEffect

class ImageReplaceRecord(
    overlayPrimary: Int? = null,
    overlayGain: Int? = null,
    outputSourceMapWidth: IntArray? = null,
    outputSourceMapHeight: IntArray? = null,
    shouldCachedForUser: Boolean = true
) : OperatingRecord(
    AvEffect.ImageReplaceEffect.name,
    ArrayMap<String, Any?>().apply {
        put(ARGUMENT_KEY_OVERLAY_PRIMARY, overlayPrimary)
        put(ARGUMENT_KEY_OVERLAY_GAIN, overlayGain)
        put(ARGUMENT_KEY_OUTPUT_SOURCE_MAP_WIDTH, outputSourceMapWidth)
        put(ARGUMENT_KEY_OUTPUT_SOURCE_MAP_HEIGHT, outputSourceMapHeight)
        // 如果没有贴图，则是SDR
        put(ARGUMENT_KEY_IS_TRANSFORM_OUT_TO_SDR, overlayGain == null)

        /**
         * The command key is a literal rather than a companion constant, and its value is always
         * the image replace command.
         */
        put("global_key_execute_command", ARGUMENT_VAL_IMAGE_REPLACE_COMMAND)
        put("should_cached_for_user", shouldCachedForUser)
    } as ArrayMap<String, Any>
) {

    companion object {
        const val ARGUMENT_KEY_OVERLAY_PRIMARY = "key_overlay_primary"
        const val ARGUMENT_KEY_OVERLAY_GAIN = "key_overlay_gain"
        const val ARGUMENT_KEY_OUTPUT_SOURCE_MAP_WIDTH = "key_output_source_map_width"
        const val ARGUMENT_KEY_OUTPUT_SOURCE_MAP_HEIGHT = "key_output_source_map_height"
        const val ARGUMENT_KEY_IS_TRANSFORM_OUT_TO_SDR = "key_is_transform_out_to_sdr"

        const val ARGUMENT_VAL_IMAGE_REPLACE_COMMAND = "cmd_image_replace"
    }

    // OperatingExporter checks isParametric on the last stack entry, so a stack ending with this
    // record writes no extend data.
    override fun isParametric(): Boolean =
        false
    override val isModifiable: Boolean
        get() = false
}
