/*
 * Declares the keys for a filter result: a result code, output bitmaps, an initialized flag,
 * filter item lists and a string-keyed map of them. It also declares input bitmap, bitmap config
 * and drawing item keys, plus three String names for entries in each item map.
 */
package com.oplus.ocs.camera.ipuapi.process.filter.key;

import android.graphics.Bitmap;

import com.oplus.ocs.camera.ipusdk.processunit.RequestKey;

import java.util.HashMap;
import java.util.List;

public class FilterProcessResultKey {
    public static final RequestKey<Integer> RESULT_CODE = new RequestKey("result_code", Integer.class, 0);
    public static final RequestKey<Bitmap> RESULT_BITMAP = new RequestKey("result_bitmap", Bitmap.class, null);
    public static final RequestKey<Boolean> RESULT_IS_INIT = new RequestKey("result_is_init", Boolean.class, false);
    /**
     * List and HashMap are raw types here, so the key does not check element types.
     */
    public static final RequestKey<List> RESULT_BITMAPS = new RequestKey("result_bitmaps", List.class, null);
    public static final RequestKey<List> RESULT_FILTER_ITEMS = new RequestKey("result_filter_items", List.class, null);
    public static final RequestKey<HashMap> RESULT_MODE_FILTER_ITEMS = new RequestKey("result_mode_filter_items", HashMap.class, null);

    public static final RequestKey<Bitmap> FILTER_INPUT_BITMAP = new RequestKey("filter_input_bitmap", Bitmap.class, null);
    public static final RequestKey<Bitmap.Config> FILTER_INPUT_BITMAP_CONFIG = new RequestKey("filter_input_bitmap_config", Bitmap.Config.class, null);
    public static final RequestKey<List> DRAWING_ITEM = new RequestKey("drawing_item", List.class, null);
    /**
     * These hold the same strings as FilterProcessKey's DRAWING_ITEM_KEY_FILTER_TYPE and
     * DRAWING_ITEM_KEY_FILTER_NAME, so either constant reads the same HashMap entry.
     */
    public static final String RESULT_DRAWING_ITEM_FILTER_TYPE = "drawing_item_filter_type";
    public static final String RESULT_DRAWING_ITEM_FILTER_NAME = "drawing_item_filter_name";
    public static final String RESULT_DRAWING_ITEM_KEY_IS_MASTER = "drawing_item_is_master";

}
