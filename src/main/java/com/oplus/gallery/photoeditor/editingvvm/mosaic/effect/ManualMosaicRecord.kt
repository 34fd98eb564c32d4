/*
 * Describes one manual mosaic brush operation whose properties are bound to argument keys through
 * linkArgOf. Setting the touch stage picks the executed command and whether the record is cached
 * for the user. isSameEffect then reads that command to decide which records count as the same
 * effect.
 */
package com.oplus.gallery.photoeditor.editingvvm.mosaic.effect

import com.oplus.gallery.photoeditor.editingvvm.mosaic.data.MosaicStatus
import com.oplus.gallery.photoeditor.editingvvm.operating.OperatingRecord

class ManualMosaicRecord : MosaicRecord(false) {

    var resetContext: Boolean by linkArgOf(false, "key_reset_context")

    var pixelSize: Float by linkArgOf(0.0f, "key_pixel_size")

    var dotSize: Float by linkArgOf(0.0f, "key_dot_size")

    var blurLevel: Float by linkArgOf(0.0f, "key_blur_level")

    var paintSize: Float by linkArgOf(0.0f, "key_paint_size")

    /**
     * No key is given here; the transform writes the converted style under key_paint_type instead
     * of the enum.
     */
    var brushStyle: MosaicStatus.BrushStyle by linkArgOf(
        MosaicStatus.BrushStyle.Pixel,
        valueTransform = { target, value -> target["key_paint_type"] = value.toManualPaintType() }
    )

    var paintPoints: List<Float> by linkArgOf(emptyList(), "key_paint_points")

    var paintPointsSize: Int by linkArgOf(0, "key_paint_points_size")

    var paintPointsOffset: Int by linkArgOf(0, "key_paint_points_offset")

    /**
     * None has an empty cmd, matches no branch, and leaves should_cached_for_user as it was.
     */
    var touchStage: TouchStage by linkArgOf(
        TouchStage.None,
        valueTransform = { target, value ->
            target["global_key_execute_command"] = value.cmd
            // Only finished strokes are cached; intermediate touch events are not
            when (value.cmd) {
                "cmd_manual_mosaic" -> {
                    target["should_cached_for_user"] = true
                }
                "cmd_down" -> {
                    target["should_cached_for_user"] = false
                }
                "cmd_move" -> {
                    target["should_cached_for_user"] = false
                }
                "cmd_up" -> {
                    target["should_cached_for_user"] = true
                }
            }
        }
    )

    override fun isSameEffect(record: OperatingRecord): Boolean {
        // The result depends on this record's own command. A Combine record matches any manual
        // record with the same effectName. For other stages, the other record must also not be at
        // the Down stage.
        return when (arguments["global_key_execute_command"]) {
            "cmd_manual_mosaic" -> {
                record is ManualMosaicRecord && effectName == record.effectName
            }
            else -> {
                record is ManualMosaicRecord && effectName == record.effectName
                        && record.arguments["global_key_execute_command"] != "cmd_down"
            }
        }
    }

    /**
     * Each stage's cmd is the string written under global_key_execute_command.
     */
    enum class TouchStage(val cmd: String) {
        None(""),
        Down("cmd_down"),
        Move("cmd_move"),
        Up("cmd_up"),
        Combine("cmd_manual_mosaic")
    }

}
