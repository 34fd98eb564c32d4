/*
 * Collects the constants for filter processing requests. Plain String names serve as keys inside
 * per-item maps that describe a drawing item, and int codes name the operations a request can ask
 * for. Typed request keys carry the inputs: the PROCESS_TYPE key, a context, texture ids, preview
 * size, and vignette and grain settings. The class holds only constants and keeps no state.
 */
package com.oplus.ocs.camera.ipuapi.process.filter.key;

import android.content.Context;
import android.graphics.Bitmap;

import com.oplus.ocs.camera.ipusdk.processunit.RequestKey;

public class FilterProcessKey {
    /**
     * These are plain String names, not RequestKeys, and act as keys inside per-item HashMaps;
     * FilterProcessResult reads DRAWING_ITEM_KEY_FILTER_NAME from such maps and overwrites its
     * value in place.
     */
    public static final String DRAWING_ITEM_KEY_FILTER_TYPE = "drawing_item_filter_type";
    public static final String DRAWING_ITEM_KEY_FILTER_NAME = "drawing_item_filter_name";
    public static final String DRAWING_ITEM_KEY_RECT = "drawing_item_rect";
    public static final String DRAWING_ITEM_KEY_INTENSITY = "drawing_item_intensity";
    public static final String DRAWING_ITEM_KEY_THUMB_BITMAP = "drawing_item_thumb_bitmap";
    public static final String DRAWING_ITEM_KEY_OVERLAY_BITMAP = "drawing_item_overlay_bitmap";
    public static final String DRAWING_ITEM_KEY_OVERLAY_TYPE = "drawing_item_overlay_type";
    public static final String DRAWING_ITEM_KEY_OVERLAY_TOP = "drawing_item_overlay_top";
    public static final String DRAWING_ITEM_KEY_OVERLAY_LEFT = "drawing_item_overlay_left";

    /**
     * The operation codes are distinct ints from 1 to 11. PROCESS_TYPE_SET_GRAIN_PARAM is 11
     * although it is listed beside the grain code, so list order does not follow numeric order.
     */
    public static final int PROCESS_TYPE_PREVIEW = 1;
    public static final int PROCESS_TYPE_MENU = 2;
    public static final int PROCESS_TYPE_CAPTURE = 3;
    public static final int PROCESS_TYPE_SET_VIGNETTE = 4;
    public static final int PROCESS_TYPE_SET_GRAIN = 5;
    public static final int PROCESS_TYPE_SET_GRAIN_PARAM = 11;
    public static final int PROCESS_TYPE_PREVIEW_VIGNETTE = 6;
    public static final int PROCESS_TYPE_RELEASE = 7;
    public static final int PROCESS_TYPE_IS_INIT = 8;
    public static final int PROCESS_TYPE_PROCESS_BITMAP = 9;
    public static final int PROCESS_TYPE_GET_ALL_FILTERS = 10;
    /**
     * Typed as Integer to hold one of the operation codes above; its name string equals that of
     * FilterInitKey.PROCESS_TYPE.
     */
    public static final RequestKey<Integer> PROCESS_TYPE = new RequestKey("process_type", Integer.class, 0);

    /**
     * Each typed key from here on pairs a string name with a value class. The third constructor
     * argument is 0, 0f, false, an empty string or null for every key except SOFT_LIGHT_TYPE.
     */
    public static final RequestKey<android.content.Context> CONTEXT = new RequestKey("context", Context.class, null);
    public static final RequestKey<Integer> CHECK_INIT_MODULE_TYPE = new RequestKey("check_init_module_type", Integer.class, 0);
    public static final RequestKey<Integer> INTENSITY = new RequestKey("intensity", Integer.class, 0);
    public static final RequestKey<Integer> PREVIEW_WIDTH = new RequestKey("preview_width", Integer.class, 0);
    public static final RequestKey<Integer> PREVIEW_HEIGHT = new RequestKey("preview_height", Integer.class, 0);
    public static final RequestKey<Integer> INPUT_TEXTURE = new RequestKey("input_texture", Integer.class, 0);
    public static final RequestKey<Integer> OUTPUT_TEXTURE = new RequestKey("output_texture", Integer.class, 0);
    public static final RequestKey<Integer> TEXTURE_FORMAT = new RequestKey("texture_format", Integer.class, 0);
    public static final RequestKey<Integer> TEXTURE_DATA_SPACE = new RequestKey("texture_data_space", Integer.class, 0);
    public static final RequestKey<String> FILTER_TYPE = new RequestKey("filter_type", String.class, "");
    /**
     * This is the only key in the class whose third argument is -1 rather than 0.
     */
    public static final RequestKey<Integer> SOFT_LIGHT_TYPE = new RequestKey("soft_light_type", Integer.class, -1);
    public static final RequestKey<Float> PADDING = new RequestKey("padding", Float.class, 0f);
    public static final RequestKey<Float> ANGLE = new RequestKey("angle", Float.class, 0f);
    /**
     * Its string name, "slogan_buff_image_data", differs from the field name BUFFER.
     */
    public static final RequestKey<Bitmap> BUFFER = new RequestKey("slogan_buff_image_data", Bitmap.class, null);
    public static final RequestKey<Boolean> FILTER_OPEN = new RequestKey("filter_open", Boolean.class, false);
    public static final RequestKey<Boolean> VIGNETTE_OPEN = new RequestKey("vignette_open", Boolean.class, false);
    public static final RequestKey<Boolean> IS_CAMERA = new RequestKey("is_camera", Boolean.class, false);
    public static final RequestKey<Boolean> IS_EXPORT = new RequestKey("is_export", Boolean.class, false);
    public static final RequestKey<Boolean> IS_BRAND_OPLUS_R = new RequestKey("is_brand_oplus_r", Boolean.class, false);

    /**
     * Six float vignette settings, each with third argument 0f; no range is checked in this class.
     */
    public static final RequestKey<Float> VIGNETTE_AMOUNT = new RequestKey("vignette_amount", Float.class, 0f);
    public static final RequestKey<Float> VIGNETTE_FEATHER = new RequestKey("vignette_feather", Float.class, 0f);
    public static final RequestKey<Float> VIGNETTE_HIGHLIGHTS = new RequestKey("vignette_highlights", Float.class, 0f);
    public static final RequestKey<Float> VIGNETTE_EXPOSURE = new RequestKey("vignette_exposure", Float.class, 0f);
    public static final RequestKey<Float> VIGNETTE_ROUNDNESS = new RequestKey("vignette_roundness", Float.class, 0f);
    public static final RequestKey<Float> VIGNETTE_SIZE = new RequestKey("vignette_size", Float.class, 0f);

    /**
     * Four float grain settings, likewise unchecked here; PROCESS_TYPE_SET_GRAIN and
     * PROCESS_TYPE_SET_GRAIN_PARAM are the two operation codes named for grain.
     */
    public static final RequestKey<Float> GRAIN_AMOUNT = new RequestKey("grain_amount", Float.class, 0f);
    public static final RequestKey<Float> GRAIN_HIGHLIGHT = new RequestKey("grain_highlight", Float.class, 0f);
    public static final RequestKey<Float> GRAIN_SIZE = new RequestKey("grain_size", Float.class, 0f);
    public static final RequestKey<Float> GRAIN_ROUGHNESS = new RequestKey("grain_roughness", Float.class, 0f);

}
