/*
 * Describes one blur editing step as a record whose argument map is filled once, when the record
 * is built, from the mode, radius, center, ellipse and point list, and is then handed to the blur
 * effect. argumentsForAlgo passes on only the seven known keys, so any other key that plusAssign
 * copies in is dropped there. plusAssign replaces the whole map with another record's arguments
 * rather than merging them. toString reads the constructor properties, not the map, so after
 * plusAssign it still shows the values the record was built with.
 */
package com.oplus.aiunit.vision

import android.graphics.PointF
import androidx.collection.ArrayMap
import com.oplus.gallery.foundation.util.brandconfig.AppBrandConstants
import com.oplus.gallery.framework.abilities.editing.effect.AvEffect
import com.oplus.gallery.photoeditor.editingvvm.operating.NonParametricRecord
import com.oplus.gallery.photoeditor.editingvvm.operating.OperatingRecord

class BlurRecord(
    val mode: Int = 0,
    val progress: Float = 0f,
    val center: PointF = PointF(),
    val ellipse: PointF = PointF(),
    val points: List<PointF> = emptyList(),
) : NonParametricRecord(
    cmd = AvEffect.BlurEffect.name,
    arguments = ArrayMap<String, Any>().apply {
        put("meicam_licence_file_path", AppBrandConstants.License.MEICAM_LICENSE_ASSET)
        /**
         * Mode 1 selects the line command; any other value, including the default 0, selects the
         * circle command.
         */
        put("global_key_execute_command", if (mode == 1) "cmd_line" else "cmd_circle")
        put("key_radius", progress)
        put("key_center", center)
        put("key_ellipse", ellipse)
        put("key_points", points)
        /**
         * The feather value is fixed at 30 and does not depend on any constructor argument.
         */
        put("key_feather", 30f)
    },
) {
    override fun argumentsForAlgo(supportedList: List<AvEffect.Argument>?): Map<String, Any> {
        return arguments.filterKeys {
            it == "meicam_licence_file_path"
                || it == "global_key_execute_command"
                || it == "key_radius"
                || it == "key_center"
                || it == "key_ellipse"
                || it == "key_points"
                || it == "key_feather"
        }
    }

    override operator fun plusAssign(operatingRecord: OperatingRecord) {
        arguments.clear()
        // The cast to Map<String, Any> is unchecked at runtime, so keys of another type would only
        // fail when entries are read.
        arguments.putAll(operatingRecord.arguments as Map<String, Any>)
    }

    override fun toString(): String {
        // Each point is followed by ", " so two points give "(p1, p2, )", while an empty list
        // gives "()".
        val pointString = points.fold("(") { acc, point -> "$acc$point, " } + ')'
        return StringBuilder("BlurRecord(cmd:")
            .append(if (mode == 1) "cmd_line" else "cmd_circle")
            .append(", center:").append(center)
            .append(", ellipse:").append(ellipse)
            .append(", progress:").append(progress)
            .append(", points:").append(pointString)
            .append(')')
            .toString()
    }
}
