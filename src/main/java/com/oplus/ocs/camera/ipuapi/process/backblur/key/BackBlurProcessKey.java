/*
 * Declares the per-request keys, each matching a field of BackBlurProcessParameter in name and
 * type, with 0, 0f, false or null as third argument.
 */
package com.oplus.ocs.camera.ipuapi.process.backblur.key;

import com.oplus.ocs.camera.ipusdk.processunit.BaseProcessKey;
import com.oplus.ocs.camera.ipusdk.processunit.RequestKey;

public class BackBlurProcessKey extends BaseProcessKey {

    public static final RequestKey<Integer> REFOCUS_X = new RequestKey<>("refocus_x", Integer.class, 0);
    public static final RequestKey<Integer> REFOCUS_Y = new RequestKey<>("refocus_y", Integer.class, 0);
    public static final RequestKey<Integer> BLUR_STRENGTH = new RequestKey<>("blur_strength", Integer.class, 0);
    public static final RequestKey<Integer> OUTPUT_BUFF_WIDTH = new RequestKey<>("output_buffer_width", Integer.class, 0);
    public static final RequestKey<Integer> OUTPUT_BUFF_HEIGHT = new RequestKey<>("output_buffer_height", Integer.class, 0);
    /**
     * FOCUS_RECT holds one int array and FACE_RECTS an array of int arrays, matching focusRect and
     * faceRects.
     */
    public static final RequestKey<int[]> FOCUS_RECT = new RequestKey<>("focus_rect", int[].class, null);
    public static final RequestKey<int[][]> FACE_RECTS = new RequestKey<>("face_rects", int[][].class, null);
    /**
     * Integer rather than Boolean, like the focusRectValid field it pairs with.
     */
    public static final RequestKey<Integer> FOCUS_RECT_VALID = new RequestKey<>("focus_rect_valid", Integer.class, 0);
    /**
     * Shares the name string f_aperture with BackBlurInitKey.F_APERTURE but is a distinct object.
     */
    public static final RequestKey<Float> F_APERTURE = new RequestKey<>("f_aperture", Float.class, 0f);
    public static final RequestKey<Boolean> NEED_LINEAR_MASK_PROCESS = new RequestKey<>("need_linear_mask_process", Boolean.class, false);
}
