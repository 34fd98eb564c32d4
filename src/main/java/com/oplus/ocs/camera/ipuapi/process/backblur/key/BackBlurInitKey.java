/*
 * Declares the set-up keys, each a RequestKey pairing a string name with a value type and a third
 * argument of 0, 0f or null. The origin keys cover every field of CameraBackBlurImageData, and the
 * parameter keys cover every field of CameraBackBlurParams with the same type. Two keys carry
 * Bitmaps instead of byte buffers. The class is final and holds only static constants.
 */
package com.oplus.ocs.camera.ipuapi.process.backblur.key;

import android.graphics.Bitmap;

import com.oplus.ocs.camera.ipusdk.processunit.BaseInitKey;
import com.oplus.ocs.camera.ipusdk.processunit.RequestKey;

public final class BackBlurInitKey extends BaseInitKey {

    //input image
    public static final RequestKey<Integer> ORIGIN_IMAGE_FORMAT = new RequestKey<>("origin_image_format", Integer.class, 0);
    /**
     * Width and height sit beside separate real width and height keys, matching the two size pairs
     * in CameraBackBlurImageData.
     */
    public static final RequestKey<Integer> ORIGIN_IMAGE_WIDTH = new RequestKey<>("origin_image_width", Integer.class, 0);
    public static final RequestKey<Integer> ORIGIN_IMAGE_HEIGHT = new RequestKey<>("origin_image_height", Integer.class, 0);
    public static final RequestKey<Integer> ORIGIN_IMAGE_REAL_WIDTH = new RequestKey<>("origin_image_real_width", Integer.class, 0);
    public static final RequestKey<Integer> ORIGIN_IMAGE_REAL_HEIGHT = new RequestKey<>("origin_image_real_height", Integer.class, 0);
    /**
     * Length is a separate Integer key from the byte array, so the stated length and the array's
     * own size travel apart.
     */
    public static final RequestKey<Integer> ORIGIN_IMAGE_LENGTH = new RequestKey<>("origin_image_length", Integer.class, 0);
    public static final RequestKey<byte[]> ORIGIN_IMAGE_IMAGE_DATA = new RequestKey<>("origin_image_data", byte[].class, null);

    //depth image
    public static final RequestKey<Integer> DEPTH_IMAGE_WIDTH = new RequestKey<>("depth_image_width", Integer.class, 0);
    /**
     * The depth image has no real width or height key, and neither does the spotlight image below,
     * so realWidth and realHeight have no key for either one.
     */
    public static final RequestKey<Integer> DEPTH_IMAGE_HEIGHT = new RequestKey<>("depth_image_height", Integer.class, 0);
    public static final RequestKey<byte[]> DEPTH_IMAGE_DATA = new RequestKey<>("depth_image_data", byte[].class, null);
    public static final RequestKey<Integer> DEPTH_IMAGE_LENGTH = new RequestKey<>("depth_image_length", Integer.class, 0);
    public static final RequestKey<Integer> DEPTH_IMAGE_FORMAT = new RequestKey<>("depth_image_format", Integer.class, 0);

    //spotlight image
    public static final RequestKey<Integer> SPOTLIGHT_IMAGE_WIDTH = new RequestKey<>("spotlight_image_width", Integer.class, 0);
    public static final RequestKey<Integer> SPOTLIGHT_IMAGE_HEIGHT = new RequestKey<>("spotlight_image_height", Integer.class, 0);
    public static final RequestKey<Integer> SPOTLIGHT_IMAGE_FORMAT = new RequestKey<>("spotlight_image_format", Integer.class, 0);
    public static final RequestKey<Integer> SPOTLIGHT_IMAGE_LENGTH = new RequestKey<>("spotlight_image_length", Integer.class, 0);
    public static final RequestKey<byte[]> SPOTLIGHT_IMAGE_IMAGE_DATA = new RequestKey<>("spotlight_image_data", byte[].class, null);

    //parameters
    public static final RequestKey<Integer> LIGHT_SPOT_STRENGTH = new RequestKey<>("light_spot_strength", Integer.class, 0);
    public static final RequestKey<Integer> TRIGGER_LIGHT_SPOT_BRIGHT = new RequestKey<>("trigger_light_spot_bright", Integer.class, 0);
    public static final RequestKey<Integer> MASTER_TYPE = new RequestKey<>("master_type", Integer.class, 0);
    public static final RequestKey<Integer> REFOCUS_MODE = new RequestKey<>("refocus_mode", Integer.class, 0);
    public static final RequestKey<Integer> SCENE_MODE = new RequestKey<>("scene_mode", Integer.class, 0);
    /**
     * The name string f_aperture is also used by F_APERTURE in BackBlurProcessKey; the two are
     * separate objects with the same name and type.
     */
    public static final RequestKey<Float> F_APERTURE = new RequestKey<>("f_aperture", Float.class, 0f);
    public static final RequestKey<Integer> CAMERA_ID = new RequestKey<>("camera_id", Integer.class, 0);
    public static final RequestKey<Integer> OBJECT_DISTANCE = new RequestKey<>("object_distance", Integer.class, 0);
    public static final RequestKey<Integer> EV_REF = new RequestKey<>("ev_ref", Integer.class, 0);
    public static final RequestKey<Integer> EV_MIN = new RequestKey<>("ev_min", Integer.class, 0);
    public static final RequestKey<Integer> DEVICE_ID = new RequestKey<>("device_id", Integer.class, 0);
    public static final RequestKey<Float> CURVE_VAL = new RequestKey<>("curve_val", Float.class, 0f);
    public static final RequestKey<Integer> FOREGROUND_BLUR_SCALE = new RequestKey<>("foreground_blur_scale", Integer.class, 0);
    public static final RequestKey<Integer> SHINE_THRES = new RequestKey<>("shine_thres", Integer.class, 0);
    public static final RequestKey<Integer> SHINE_LEVEL = new RequestKey<>("shine_level", Integer.class, 0);
    public static final RequestKey<Integer> SPOT_SHARPEN_AMOUNT = new RequestKey<>("spot_sharpen_amount", Integer.class, 0);
    public static final RequestKey<Integer> SPOT_SHARPEN_RADIUS = new RequestKey<>("spot_sharpen_radius", Integer.class, 0);
    public static final RequestKey<Integer> CAMERA_ROLL = new RequestKey<>("camera_roll", Integer.class, 0);
    /**
     * The switches use Integer rather than Boolean, matching the int fields of
     * CameraBackBlurParams. Their name strings bigface_enable and multi_semseg_enable are spelled
     * differently from the constants.
     */
    public static final RequestKey<Integer> BIG_FACE_ENABLE = new RequestKey<>("bigface_enable", Integer.class, 0);
    public static final RequestKey<Integer> PETS_ENABLE = new RequestKey<>("pets_enable", Integer.class, 0);
    public static final RequestKey<Integer> MULTI_SEMSEG_ENABLE = new RequestKey<>("multi_semseg_enable", Integer.class, 0);
    public static final RequestKey<Bitmap> ORIGIN_BITMAP = new RequestKey<>("origin_bitmap", Bitmap.class, null);
    /**
     * Matches the Bitmap inside CameraLinearMaskImageData, not a raw byte buffer like the three
     * images above.
     */
    public static final RequestKey<Bitmap> LINEAR_MASK_IMAGE_DATA = new RequestKey<>("linear_mask_image_data", Bitmap.class, null);

    /**
     * The name string is obokeh_version, shorter than the constant, so any lookup by string must
     * use it as written.
     */
    public static final RequestKey<Integer> OPLUS_BOKEH_VERSION = new RequestKey<>("obokeh_version", Integer.class, 0);
    /**
     * ISO pairs with isoValue and LUX_INDEX with aecLuxIdx, whose name luxIndex is camel case
     * unlike the snake-case names around it.
     */
    public static final RequestKey<Integer> ISO = new RequestKey<>("iso", Integer.class, 0);
    public static final RequestKey<Integer> ZOOM_RATIO = new RequestKey<>("zoom_ratio", Integer.class, 0);
    public static final RequestKey<Integer> FOCUS_ROI_TYPE = new RequestKey<>("focus_roi_type", Integer.class, 0);
    public static final RequestKey<Float> SHUTTER = new RequestKey<>("shutter", Float.class, 0f);
    public static final RequestKey<Float> LUX_INDEX = new RequestKey<>("luxIndex", Float.class, 0f);
    public static final RequestKey<Integer> FACE_COUNT = new RequestKey<>("face_count", Integer.class, 0);
    /**
     * The face arrays take null as third argument; FACE_COUNT is a separate key, and nothing here
     * checks that the array lengths agree with it.
     */
    public static final RequestKey<int[]> FACE_ANGLES = new RequestKey<>("face_angles", int[].class, null);
    public static final RequestKey<int[][]> KEY_POINTS_X = new RequestKey<>("key_points_x", int[][].class, null);
    /**
     * The name string ends in an upper-case Y while KEY_POINTS_X uses a lower-case x, so string
     * lookups must match the case exactly.
     */
    public static final RequestKey<int[][]> KEY_POINTS_Y = new RequestKey<>("key_points_Y", int[][].class, null);
    public static final RequestKey<int[][]> KEY_INTER = new RequestKey<>("key_inter", int[][].class, null);
}
