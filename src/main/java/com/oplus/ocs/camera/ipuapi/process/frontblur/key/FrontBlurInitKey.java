/*
 * Declares the typed keys for setting up a blur processing unit. Each constant pairs a string name
 * with a Java value type and a third constructor argument. That argument is 0, 0.0f or false for
 * scalar keys and null for array and Bitmap keys. Keys come in groups per image. The original
 * image has format, width and height keys plus ORIGIN_BITMAP. The depth, negevimg, matte, segment
 * and hairmask groups each carry width, height, version, offset, length and a byte[] data key. The
 * class holds only constants and has no state or methods.
 */
package com.oplus.ocs.camera.ipuapi.process.frontblur.key;

import android.graphics.Bitmap;

import com.oplus.ocs.camera.ipusdk.processunit.BaseInitKey;
import com.oplus.ocs.camera.ipusdk.processunit.RequestKey;

/**
 * Final, so any new init key has to be added here rather than in a subclass; any keys inherited
 * from BaseInitKey are not repeated.
 */
public final class FrontBlurInitKey extends BaseInitKey {
    public static final RequestKey<Integer> ORIGIN_IMAGE_FORMAT = new RequestKey<>("origin_image_format", Integer.class, 0);
    public static final RequestKey<Integer> ORIGIN_IMAGE_WIDTH = new RequestKey<>("origin_image_width", Integer.class, 0);
    public static final RequestKey<Integer> ORIGIN_IMAGE_HEIGHT = new RequestKey<>("origin_image_height", Integer.class, 0);
    /**
     * The depth dimensions, data and length are declared here, while DEPTH_IMAGE_VERSION and
     * DEPTH_IMAGE_OFFSET come further down. Together they form the same six-key set as the other
     * image groups.
     */
    public static final RequestKey<Integer> DEPTH_IMAGE_WIDTH = new RequestKey<>("depth_image_width", Integer.class, 0);
    public static final RequestKey<Integer> DEPTH_IMAGE_HEIGHT = new RequestKey<>("depth_image_height", Integer.class, 0);
    public static final RequestKey<byte[]> DEPTH_IMAGE_DATA = new RequestKey<>("depth_image_data", byte[].class, null);
    public static final RequestKey<Integer> DEPTH_IMAGE_LENGTH = new RequestKey<>("depth_image_length", Integer.class, 0);
    public static final RequestKey<Integer> WIDTH_PADDING = new RequestKey<>("width_padding", Integer.class, 0);
    public static final RequestKey<Integer> HEIGHT_PADDING = new RequestKey<>("height_padding", Integer.class, 0);
    public static final RequestKey<Integer> ROTATION = new RequestKey<>("rotation", Integer.class, 0);
    public static final RequestKey<Integer> FACE_COUNT = new RequestKey<>("face_count", Integer.class, 0);
    /**
     * Typed as int[][] with a null third argument; FACE_COUNT is a separate key, so nothing here
     * ties the count to the array's outer length.
     */
    public static final RequestKey<int[][]> FACE_RECTS = new RequestKey<>("face_rects", int[][].class, null);
    /**
     * This key is Float-typed, while FrontBlurProcessKey declares a key with the same name
     * "blur_strength" typed Double. Set each one with its own type, since the two constants are
     * distinct keys despite sharing a name.
     */
    public static final RequestKey<Float> BLUR_STRENGTH = new RequestKey<>("blur_strength", Float.class, 0.0f);
    public static final RequestKey<Float> LIGHT_STRENGTH = new RequestKey<>("light_strength", Float.class, 0.0f);
    public static final RequestKey<Integer> ISO = new RequestKey<>("iso", Integer.class, 0);
    public static final RequestKey<Integer> LUX = new RequestKey<>("lux", Integer.class, 0);
    public static final RequestKey<Integer> REFOCUS_MODE_APS = new RequestKey<>("refocus_mode_aps", Integer.class, 0);
    /**
     * A Boolean key whose string name is "negevimg_enable"; the NEGEVIMG_* keys that follow carry
     * that image's size, version, offset, length and bytes.
     */
    public static final RequestKey<Boolean> NEGEVIMAGE_ENABLE = new RequestKey<>("negevimg_enable", Boolean.class, false);
    public static final RequestKey<Integer> NEGEVIMG_IMAGE_WIDTH = new RequestKey<>("negevimg_image_width", Integer.class, 0);
    public static final RequestKey<Integer> NEGEVIMG_IMAGE_HEIGHT = new RequestKey<>("negevimg_image_height", Integer.class, 0);
    public static final RequestKey<Float> NEGEVIMG_IMAGE_VERSION = new RequestKey<>("negevimg_version", Float.class, 0.0f);
    public static final RequestKey<Integer> NEGEVIMG_IMAGE_OFFSET = new RequestKey<>("negevimg_offset", Integer.class, 0);
    public static final RequestKey<Integer> NEGEVIMG_IMAGE_LENGTH = new RequestKey<>("negevimg_length", Integer.class, 0);
    public static final RequestKey<byte[]> NEGEVIMG_IMAGE_DATA = new RequestKey<>("negevimg_image_data", byte[].class, null);

    /**
     * The four _SRC keys give a start point and size separately from MATTE_IMAGE_WIDTH and
     * MATTE_IMAGE_HEIGHT, so the matte group has two sets of dimensions.
     */
    public static final RequestKey<Integer> MATTE_IMAGE_START_X_SRC = new RequestKey<>("matte_image_start_x_src", Integer.class, 0);
    public static final RequestKey<Integer> MATTE_IMAGE_START_Y_SRC = new RequestKey<>("matte_image_start_y_src", Integer.class, 0);
    public static final RequestKey<Integer> MATTE_IMAGE_WIDTH_SRC = new RequestKey<Integer>("matte_image_width_src", Integer.class, 0);
    public static final RequestKey<Integer> MATTE_IMAGE_HEIGHT_SRC = new RequestKey<Integer>("matte_image_height_src", Integer.class, 0);
    public static final RequestKey<Integer> MATTE_IMAGE_WIDTH = new RequestKey<Integer>("matte_image_width", Integer.class, 0);
    public static final RequestKey<Integer> MATTE_IMAGE_HEIGHT = new RequestKey<Integer>("matte_image_height", Integer.class, 0);
    public static final RequestKey<Float> MATTE_IMAGE_VERSION = new RequestKey<>("matte_image_version", Float.class, 0.0f);
    public static final RequestKey<Integer> MATTE_IMAGE_OFFSET = new RequestKey<>("matte_image_offset", Integer.class, 0);
    public static final RequestKey<Integer> MATTE_IMAGE_LENGTH = new RequestKey<>("matte_image_length", Integer.class, 0);
    public static final RequestKey<byte[]> MATTE_IMAGE_DATA = new RequestKey<>("matte_image_data", byte[].class, null);

    public static final RequestKey<Float> DEPTH_IMAGE_VERSION = new RequestKey<>("depth_image_version", Float.class, 0.0f);
    public static final RequestKey<Integer> DEPTH_IMAGE_OFFSET = new RequestKey<>("depth_image_offset", Integer.class, 0);

    public static final RequestKey<Integer> SEGMENT_IMAGE_WIDTH = new RequestKey<>("segment_image_width", Integer.class, 0);
    public static final RequestKey<Integer> SEGMENT_IMAGE_HEIGHT = new RequestKey<>("segment_image_height", Integer.class, 0);
    public static final RequestKey<Float> SEGMENT_IMAGE_VERSION = new RequestKey<>("segment_image_version", Float.class, 0.0f);
    public static final RequestKey<Integer> SEGMENT_IMAGE_OFFSET = new RequestKey<>("segment_image_offset", Integer.class, 0);
    public static final RequestKey<Integer> SEGMENT_IMAGE_LENGTH = new RequestKey<>("segment_image_length", Integer.class, 0);
    public static final RequestKey<byte[]> SEGMENT_IMAGE_DATA = new RequestKey<>("segment_image_data", byte[].class, null);

    public static final RequestKey<Integer> HAIRMASK_IMAGE_WIDTH = new RequestKey<>("hairmask_image_width", Integer.class, 0);
    public static final RequestKey<Integer> HAIRMASK_IMAGE_HEIGHT = new RequestKey<>("hairmask_image_height", Integer.class, 0);
    public static final RequestKey<Float> HAIRMASK_IMAGE_VERSION = new RequestKey<>("hairmask_image_version", Float.class, 0.0f);
    public static final RequestKey<Integer> HAIRMASK_IMAGE_OFFSET = new RequestKey<>("hairmask_image_offset", Integer.class, 0);
    public static final RequestKey<Integer> HAIRMASK_IMAGE_LENGTH = new RequestKey<>("hairmask_image_length", Integer.class, 0);
    public static final RequestKey<byte[]> HAIRMASK_IMAGE_DATA = new RequestKey<>("hairmask_image_data", byte[].class, null);

    /**
     * Both keys are float[]-typed with a null third argument, unlike the scalar BLUR_STRENGTH;
     * nothing here fixes their lengths or relates them to each other.
     */
    public static final RequestKey<float[]> BLUR_APERTURES = new RequestKey<>("blur_apertures", float[].class, null);
    public static final RequestKey<float[]> BLUR_VALUE = new RequestKey<>("blur_value", float[].class, null);
    /**
     * Integer-typed even though NEGEVIMAGE_ENABLE uses Boolean, so it has to be set with an int
     * value.
     */
    public static final RequestKey<Integer> MIRROR_ENABLE = new RequestKey<>("mirror_enable", Integer.class, 0);

    public static final RequestKey<Integer> CAMERA_ROLL = new RequestKey<>("camera_roll", Integer.class, 0);
    public static final RequestKey<Float> F_NUMBER = new RequestKey<>("f_number", Float.class, 0.0f);

    /**
     * Two Bitmap keys: the source frame, which sits alongside the ORIGIN_IMAGE_* size and format
     * keys, and a linear mask. FrontBlurProcessResultKey has a matching Bitmap key named
     * "linear_mask_result".
     */
    public static final RequestKey<Bitmap> ORIGIN_BITMAP = new RequestKey<>("origin_bitmap", Bitmap.class, null);
    public static final RequestKey<Bitmap> LINEAR_MASK_IMAGE_DATA = new RequestKey<>("linear_mask_image_data", Bitmap.class, null);
}
