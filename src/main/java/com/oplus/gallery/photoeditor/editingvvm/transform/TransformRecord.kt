/*
 * Describes a crop, rotate and mirror edit as one parametric record. The constructor copies every
 * typed field into the inherited arguments map under the companion keys. argumentsForAlgo hands on
 * only the algorithm subset of that map. The parse helpers rebuild typed values from a stored map,
 * and standardize repairs number types in arguments after they are read back. plusAssign folds
 * later records into recordList, which split returns, and it also narrows the parametric and
 * modifiable flags.
 */
package com.oplus.gallery.photoeditor.editingvvm.transform

import androidx.collection.ArrayMap
import com.oplus.gallery.basebiz.helper.ConfigAbilityWrapper
import com.oplus.gallery.foundation.opengl.transform.AxisAngleTransform
import com.oplus.gallery.foundation.opengl.transform.Matrix
import com.oplus.gallery.foundation.opengl.transform.Vector
import com.oplus.gallery.foundation.util.math.MathUtil
import com.oplus.gallery.framework.abilities.editing.effect.AvEffect
import com.oplus.gallery.photoeditor.editingvvm.imagequalityenhance.ImageQualityEnhanceRecord
import com.oplus.gallery.photoeditor.editingvvm.operating.DynamicParametricRecord
import com.oplus.gallery.photoeditor.editingvvm.operating.OperatingRecord

/**
 * clipRect, imageRect and displayRect are kept as float lists here; only the copy made by
 * argumentsForAlgo turns two of them into rects.
 */
class TransformRecord(
    val axisAngleTransform: AxisAngleTransform? = null,
    val rotate: RotateOrientation = RotateOrientation.ROTATE_TOP,
    val ruleAngle: Int = 0,
    val ratio: Ratio = Ratio.RATIO_FREE,
    val matrix: Matrix = Matrix(),
    val clipRect: List<Float> = emptyList(),
    val imageRect: List<Float> = emptyList(),
    val displayRect: List<Float> = emptyList(),
    val poseScale: Float = 1.0f,
    val targetWidth: IntArray? = null,
    val targetHeight: IntArray? = null,
    val viewportWidth: Int = 0,
    val viewportHeight: Int = 0,
    val isHorizontalMirror: Boolean = false,
) : DynamicParametricRecord(
    effectName = AvEffect.TransformEffect.name,
    arguments = ArrayMap<String, Any?>().apply {
        /**
         * The stored angle is turned back into an orientation by parseRotate.
         */
        put(ROTATE_ORIENTATION, rotate.angle)
        /**
         * With a null axisAngleTransform, both the axis and the angle are stored as null.
         */
        put(ROTATE_AXIS, axisAngleTransform?.axis?.value)
        put(ROTATE_ANGLE, axisAngleTransform?.angle)
        put(RULE_ANGLE, ruleAngle)
        /**
         * Only RATIO_FREE and RATIO_ORIGINAL keep their own value; every fixed ratio is stored as
         * -2F, so parseRatio has to work out which one it was from the crop's aspect ratio.
         */
        put(
            RATIO,
            when (ratio) {
                Ratio.RATIO_FREE -> Ratio.RATIO_FREE.value
                Ratio.RATIO_ORIGINAL -> {
                    Ratio.RATIO_ORIGINAL.value
                }

                else -> {
                    -2F
                }
            }
        )
        put(DISPLAY_RECT, displayRect)
        put(IS_HORIZONTAL_MIRROR, isHorizontalMirror)
        put(ARGUMENT_KEY_MATRIX, matrix.matrix)
        put(ARGUMENT_KEY_CLIP_RECT, clipRect)
        /**
         * imageRect, not displayRect, goes under the display-bounds key; displayRect is stored
         * only under DISPLAY_RECT, which the algorithm never receives.
         */
        put(ARGUMENT_KEY_DISPLAY_BOUNDS, imageRect)
        put(ARGUMENT_KEY_POSE_SCALE, poseScale)
        put(ARGUMENT_KEY_TARGET_WIDTH, targetWidth)
        put(ARGUMENT_KEY_TARGET_HEIGHT, targetHeight)
        put(ARGUMENT_KEY_VIEWPORT_WIDTH, viewportWidth)
        put(ARGUMENT_KEY_VIEWPORT_HEIGHT, viewportHeight)
        /**
         * argumentsForAlgo matches this key by the same literal, so the two spellings must stay
         * equal.
         */
        put("global_key_execute_command", ARGUMENT_VAL_TRANSFORM_COMMAND)
    } as ArrayMap<String, Any>
) {

    // Starts true and becomes false once an ImageQualityEnhanceRecord is merged in through
    // plusAssign.
    var _isModifiable: Boolean = true

    override val isModifiable: Boolean get() {
        return this._isModifiable
    }

    // Read from config once per instance, defaulting to false, then only ever ANDed down by
    // plusAssign.
    private var supportSaveProject: Boolean =
        ConfigAbilityWrapper.getBoolean("feature_is_support_project_save", false)

    override fun isParametric(): Boolean = this.supportSaveProject

    // Starts with this record itself, so split on a fresh record returns a list of one.
    val recordList = mutableListOf<OperatingRecord>(this)

    // Keeps nine keys; the rotate, ratio, displayRect and mirror entries stay in arguments for
    // re-parsing but are not sent on.
    override fun argumentsForAlgo(algoPlugins: List<AvEffect.Argument>?): MutableMap<String, Any> {
        // Only the transform arguments and the execute command are handed to the algorithm
        return arguments.filter { (key, _) ->
            key == ARGUMENT_KEY_MATRIX ||
                    key == ARGUMENT_KEY_CLIP_RECT ||
                    key == ARGUMENT_KEY_DISPLAY_BOUNDS ||
                    key == ARGUMENT_KEY_POSE_SCALE ||
                    key == ARGUMENT_KEY_TARGET_WIDTH ||
                    key == ARGUMENT_KEY_TARGET_HEIGHT ||
                    key == ARGUMENT_KEY_VIEWPORT_WIDTH ||
                    key == ARGUMENT_KEY_VIEWPORT_HEIGHT ||
                    key == "global_key_execute_command"
        }.toMutableMap().also {
            // The conversion runs on the filtered copy made by toMutableMap, so the stored
            // arguments keep their list form.
            this.convertArgumentsValuesFromListToRect(
                it,
                ARGUMENT_KEY_CLIP_RECT
            )
            this.convertArgumentsValuesFromListToRect(
                it,
                ARGUMENT_KEY_DISPLAY_BOUNDS
            )
        }
    }

    // Any angle that matches none of the four orientations, including a corrupt stored value,
    // falls back to ROTATE_TOP.
    internal fun parseRotate(rotate: Int): RotateOrientation {
        return when (rotate) {
            RotateOrientation.ROTATE_TOP.angle -> {
                RotateOrientation.ROTATE_TOP
            }

            RotateOrientation.ROTATE_RIGHT.angle -> {
                RotateOrientation.ROTATE_RIGHT
            }

            RotateOrientation.ROTATE_BOTTOM.angle -> {
                RotateOrientation.ROTATE_BOTTOM
            }

            RotateOrientation.ROTATE_LEFT.angle -> {
                RotateOrientation.ROTATE_LEFT
            }

            else -> RotateOrientation.ROTATE_TOP
        }
    }

    // The axis is read only from an ArrayList of exactly four numbers: the first three become
    // floats and the fourth is forced to 1. Any other shape gives a default Vector. The angle is
    // used only when stored as a Float; any other type gives 0.0f.
    internal fun parseAxisAngleTransform(map: ArrayMap<String, Any>): AxisAngleTransform {
        val axis = if (map[ROTATE_AXIS] is ArrayList<*>) {
            val args = map[ROTATE_AXIS] as ArrayList<*>
            if (args.size == 4) {
                Vector(
                    (args[0] as Number).toFloat(),
                    (args[1] as Number).toFloat(),
                    (args[2] as Number).toFloat(),
                    1
                )
            } else {
                Vector()
            }

        } else {
            Vector()
        }
        return AxisAngleTransform(axis, (map[ROTATE_ANGLE] as? Float) ?: 0.0f)
    }

    // An Int is returned as is, a Float is truncated (12.7f gives 12), and anything else, null
    // included, gives 0.
    internal fun parseRuleAngle(map: ArrayMap<String, Any>) = when (map[RULE_ANGLE]) {
        is Int -> {
            map[RULE_ANGLE] as Int
        }

        else -> (map[RULE_ANGLE] as? Float)?.toInt() ?: 0
    }

    // Maps the stored ratio value and the crop aspect ratio back to a Ratio
    internal fun parseRatio(ratio: Any?, defaultRadio: Float) = when (ratio) {
        // when compares with equals, so a stored value matches only if its boxed type equals that
        // of the Ratio value.
        Ratio.RATIO_FREE.value -> {
            Ratio.RATIO_FREE
        }

        Ratio.RATIO_ORIGINAL.value -> {
            Ratio.RATIO_ORIGINAL
        }

        -2f -> {
            // A ratio that passes the zero-tolerance test against 2.4 goes to RATIO_FREE;
            // otherwise a value within 0.001 of 2.4 gives RATIO_MOVIE.
            if (!MathUtil.areFloatsEqual(defaultRadio, 2.4f, 0f)) {
                if (MathUtil.areFloatsEqual(defaultRadio, 2.4f, 0.001f)) {
                    Ratio.RATIO_MOVIE

                } else {
                    // Each check allows 0.001: 1.7775 is within that of 16/9 (about 1.77778) and
                    // gives RATIO_16X9, while 1.25 matches nothing and gives RATIO_FREE.
                    when {
                        MathUtil.areFloatsEqual(defaultRadio, 1f, 0.001f) -> Ratio.RATIO_1X1
                        MathUtil.areFloatsEqual(defaultRadio, 4f / 3f, 0.001f) -> Ratio.RATIO_4X3
                        MathUtil.areFloatsEqual(defaultRadio, 3f / 4f, 0.001f) -> Ratio.RATIO_3X4
                        MathUtil.areFloatsEqual(defaultRadio, 16f / 9f, 0.001f) -> Ratio.RATIO_16X9
                        MathUtil.areFloatsEqual(defaultRadio, 9f / 16f, 0.001f) -> Ratio.RATIO_9X16
                        MathUtil.areFloatsEqual(defaultRadio, 3f / 2f, 0.001f) -> Ratio.RATIO_3X2
                        MathUtil.areFloatsEqual(defaultRadio, 2f / 3f, 0.001f) -> Ratio.RATIO_2X3
                        else -> Ratio.RATIO_FREE
                    }
                }
            } else {
                Ratio.RATIO_FREE
            }
        }

        else -> {
            // Covers null and every value other than the two named ratios and -2f; a Double -2.0
            // also ends here, since it does not equal the Float -2f.
            Ratio.RATIO_FREE
        }
    }

    // Any merged record that is not parametric turns parametric saving off, even if its type adds
    // nothing to the list. Worked cases: with [this], merging TransformRecord B whose split is [B]
    // clears the list first and leaves [B]; merging an enhance record E whose split is [E] gives
    // [E, this].
    override fun plusAssign(operatingRecord: OperatingRecord) {
        supportSaveProject = supportSaveProject and operatingRecord.isParametric()
        recordList.addAll(
            0, when (operatingRecord) {
                is TransformRecord -> {
                    recordList.clear()
                    operatingRecord.split()
                }

                is ImageQualityEnhanceRecord -> {
                    _isModifiable = false
                    operatingRecord.split()
                }

                else -> emptyList()
            }
        )
    }

    // Returns the live list, so callers see later merges.
    override fun split() = recordList

    // Runs after the base standardize. Lists read back hold Doubles; those become IntArray or
    // FloatArray, and any element that is not a Double stays 0.
    override fun standardize() {
        super.standardize()
        (arguments[ARGUMENT_KEY_TARGET_WIDTH] as? ArrayList<*>)?.let { list ->
            val targetWidth = IntArray(list.size)
            list.forEachIndexed { index, value ->
                if (value is Double) {
                    targetWidth[index] = value.toInt()
                }
            }
            arguments[ARGUMENT_KEY_TARGET_WIDTH] = targetWidth
        }
        (arguments[ARGUMENT_KEY_TARGET_HEIGHT] as? ArrayList<*>)?.let { list ->
            val targetHeight = IntArray(list.size)
            list.forEachIndexed { index, value ->
                if (value is Double) {
                    targetHeight[index] = value.toInt()
                }
            }
            arguments[ARGUMENT_KEY_TARGET_HEIGHT] = targetHeight
        }
        (arguments[ARGUMENT_KEY_MATRIX] as? ArrayList<*>)?.let { list ->
            val mat = FloatArray(list.size)
            list.forEachIndexed { index, value ->
                if (value is Double) {
                    mat[index] = value.toFloat()
                }
            }
            arguments[ARGUMENT_KEY_MATRIX] = mat
        }
        // Viewport sizes and the rule angle must arrive as Float here; any other non-null type
        // makes the cast throw.
        arguments[ARGUMENT_KEY_VIEWPORT_WIDTH] =
            (arguments[ARGUMENT_KEY_VIEWPORT_WIDTH] as Float).toInt()
        arguments[ARGUMENT_KEY_VIEWPORT_HEIGHT] =
            (arguments[ARGUMENT_KEY_VIEWPORT_HEIGHT] as Float).toInt()
        arguments[RULE_ANGLE] = (arguments[RULE_ANGLE] as Float).toInt()
    }


    // Width and height are paired by index only when both arrays are set, and the loop runs over
    // widths' indices, so heights must be at least as long; 1080 by 1920 prints as [1080 1920].
    override fun toString(): String {
        var targetSize = ""
        targetWidth?.let { widths ->
            targetHeight?.let { heights ->

                for (i in widths.indices) {
                    targetSize += "[${widths[i]} ${heights[i]}]"
                }
            }
        }
        return "Parametric(" +
                "axisAngleTransform.axis:${axisAngleTransform?.axis?.value},\n" +
                "axisAngleTransform.angle:${axisAngleTransform?.angle}," +
                "\nrotate=$rotate, ruleAngle=$ruleAngle, ratio=$ratio), " +
                "\nmatrix=$matrix, displayRect=$displayRect  imageRect = $imageRect clipRect=$clipRect, poseScale=$poseScale, targetSize=${targetSize}," +
                "viewportWidth=$viewportWidth, viewportHeight=$viewportHeight,isModifiable=$isModifiable"
    }

    // The first six keys are kept for rebuilding the editor state, the ARGUMENT_KEY_ ones are what
    // argumentsForAlgo sends on, and ROTATE_ORIENTATION is stored but not filtered through.
    companion object {
        const val ROTATE_AXIS = "rotate_axis"
        const val ROTATE_ANGLE = "rotateAngle"
        const val RULE_ANGLE = "ruleAngle"
        const val RATIO = "ratio"
        const val DISPLAY_RECT = "displayRect"
        const val IS_HORIZONTAL_MIRROR = "isHorizontalMirror"

        const val ROTATE_ORIENTATION = "rotateOrientation"
        const val ARGUMENT_KEY_MATRIX = "key_transform_matrix"
        const val ARGUMENT_KEY_CLIP_RECT = "key_transform_clip_rect"
        const val ARGUMENT_KEY_DISPLAY_BOUNDS = "key_transform_display_bounds"
        const val ARGUMENT_KEY_POSE_SCALE = "key_transform_pose_scale"
        const val ARGUMENT_KEY_TARGET_WIDTH = "key_transform_target_width"
        const val ARGUMENT_KEY_TARGET_HEIGHT = "key_transform_target_height"
        const val ARGUMENT_KEY_VIEWPORT_WIDTH = "key_transform_viewport_width"
        const val ARGUMENT_KEY_VIEWPORT_HEIGHT = "key_transform_viewport_height"

        /**
         * Stored under the execute-command key in every record.
         */
        const val ARGUMENT_VAL_TRANSFORM_COMMAND = "cmd_transform_draw"
    }
}
