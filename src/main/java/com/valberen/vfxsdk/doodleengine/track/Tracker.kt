/*
 * String constants, grouped by section comments into basic, canvas, draw, load, save, pen, eraser,
 * shape, geometry, lasso, save-size, color picker and pencil sound entries. Tracker holds no state
 * and no logic. Every member is a compile-time constant in its companion, so code reads them as
 * Tracker.NAME without constructing anything.
 */
package com.valberen.vfxsdk.doodleengine.track

class Tracker {
    /**
     * Because each entry is a const val in the companion, Kotlin copies the literal into every use
     * site and Java sees a static final field on Tracker, so changing a value means rebuilding
     * every caller that uses it.
     */
    companion object {
        // Basic
        const val RECORD_TIME = "dcs_record_time"
        const val SDK_VERSION_KEY = "sdk_version"
        const val INIT_COST_KEY = "init_cost"

        // Canvas
        const val APPID_KEY = "programid"
        const val CANVAS_COUNT_KEY = "canvas_count"
        const val OVERLAY_COUNT_KEY = "overlay_count"

        // Draw
        const val DRAW_TOTAL_COUNT_KEY = "draw_total_frame_count"
        /**
         * Several constant names differ from their values, as APPID_KEY with "programid" above and
         * DRAW_APP_COST_KEY with "draw_program_cost" here, so search by the string value when
         * tracing where a key appears.
         */
        const val DRAW_APP_COST_KEY = "draw_program_cost"
        const val DRAW_TOTAL_COST_KEY = "draw_total_cost"
        const val DRAW_SYSTEM_COST_KEY = "draw_system_cost"
        const val DRAW_TIMEOUT_COUNT_KEY = "draw_timeout_frame_count"
        const val DRAW_STABILITY_KEY = "draw_stability"
        const val LONG_TIME_DRAW_KEY = "long_time_draw"

        // Loading
        const val LOAD_COST_KEY = "load_cost"
        const val LOAD_TYPE_KEY = "load_type"
        const val LOAD_STROKE_COUNT_KEY = "load_stroke_count"
        const val LOAD_FILE_SIZE_KEY = "load_file_size"
        const val LOAD_DATA_COST_KEY = "load_data_cost"
        const val LOAD_REDRAW_COST_KEY = "load_redraw_cost"

        // Saving
        const val SAVE_COST_KEY = "save_cost"
        const val SAVE_TYPE_KEY = "save_type"
        const val SAVE_STROKE_COUNT_KEY = "save_stroke_count"
        const val SAVE_DATA_COST_KEY = "save_data_cost"
        const val SAVE_IMAGE_COST_KEY = "save_image_cost"

        // penType
        const val PEN_SELECTED_COUNT_KEY = "pen_selected_count"
        const val PENCIL_SELECTED_COUNT_KEY = "pencil_selected_count"
        const val BALLPEN_SELECTED_COUNT_KEY = "ballpen_selected_count"
        const val MARK_SELECTED_COUNT_KEY = "mark_selected_count"

        // eraser
        const val LINE_ERASER_COUNT_KEY = "line_eraser_count"
        const val POINT_ERASER_COUNT_KEY = "point_eraser_count"
        const val CLEAR_ERASER_COUNT_KEY = "clear_eraser_count"

        // shape
        const val STAR_SHAPE_COUNT_KEY = "star_shape_count"
        const val RECTANGLE_SHAPE_COUNT_KEY = "rectangle_shape_count"
        const val CIRCLE_SHAPE_COUNT_KEY = "circle_shape_count"
        const val HEART_SHAPE_COUNT_KEY = "heart_shape_count"
        const val TRIANGLE_SHAPE_COUNT_KEY = "triangle_shape_count"

        // geometric
        const val GEOMETRY_LINE_COUNT_KEY = "geometry_line_count"
        const val GEOMETRY_RECTANGLE_COUNT_KEY = "geometry_rectangle_count"
        const val GEOMETRY_CIRCLE_COUNT_KEY = "geometry_circle_count"
        const val GEOMETRY_ARROW_COUNT_KEY = "geometry_arrow_count"
        /**
         * GEOMETRY_COUNT_KEY has no shape in its name or value, unlike the four keys before it.
         */
        const val GEOMETRY_COUNT_KEY = "geometry_count"

        // lasso
        const val LASSO_SAVE_COUNT_KEY = "lasso_save_count"
        const val LASSO_CUT_COUNT_KEY = "lasso_cut_count"
        const val LASSO_COPY_COUNT_KEY = "lasso_copy_count"
        const val LASSO_DELETE_COUNT_KEY = "lasso_delete_count"
        const val LASSO_PASTE_COUNT_KEY = "lasso_paste_count"

        // canvas
        const val SAVE_CANVAS_WIDTH_KEY = "save_canvas_width"
        /**
         * Width and height keys come in canvas and image pairs, and this group stands apart from
         * the count keys under the earlier Canvas heading.
         */
        const val SAVE_CANVAS_HEIGHT_KEY = "save_canvas_height"
        const val SAVE_IMAGE_WIDTH_KEY = "save_image_width"
        const val SAVE_IMAGE_HEIGHT_KEY = "save_image_height"
        const val SAVE_FILE_SIZE_KEY = "save_file_size"

        // colorPicker
        const val COLOR_PICKER_USE_KEY = "color_picker_count"

        /**
         * PENCIL_SOUND_KEY has no section heading of its own and, unlike most keys here, no count,
         * cost or size suffix.
         */
        const val PENCIL_SOUND_KEY = "pencil_sound"
    }
}
