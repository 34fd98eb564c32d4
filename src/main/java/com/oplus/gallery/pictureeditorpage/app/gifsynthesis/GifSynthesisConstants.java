/*
 * Shared constants for GIF synthesis: play-interval bounds in seconds, definition codes, failure
 * codes and temporary export folder names.
 */
package com.oplus.gallery.pictureeditorpage.app.gifsynthesis;

import org.jetbrains.annotations.NotNull;

public final class GifSynthesisConstants {
    public static final float PLAY_INTERVAL_IN_SECOND_THRESHOLD_MIN = 0.2f;
    public static final float PLAY_INTERVAL_IN_SECOND_THRESHOLD_MAX = 1.5f;
    /**
     * The default of 0.5 seconds lies inside the 0.2 to 1.5 second bounds above.
     */
    public static final float PLAY_INTERVAL_IN_SECOND_DEFAULT = 0.5f;
    /**
     * Worked out when the class loads: 0.5 * 300 = 150.0, and the int cast gives 150.
     */
    public static final int FRAME_INTERVAL = (int) (PLAY_INTERVAL_IN_SECOND_DEFAULT * 300);
    public static final long CLICK_DURATION = 200L;
    public static final String STANDARD_DEFINITION = "1";
    public static final String HIGH_DEFINITION = "2";
    public static final String SUPER_DEFINITION = "3";
    public static final int SAVE_FAILED = 1;
    public static final int ENCODING_FAILED = 2;

    @NotNull
    public static final String OLIVE_PHOTO_TMP_DIR = "olive_photo_tmp_export";
    @NotNull
    public static final String OLIVE_PHOTO_TMP_DIR_FOR_MICRO_THUMBNAIL = "olive_photo_tmp_export_micro_thumbnail";

    /**
     * Single shared instance, which the private constructor below makes the only one.
     */
    @NotNull
    public static final GifSynthesisConstants INSTANCE = new GifSynthesisConstants();

    private GifSynthesisConstants() {
    }
}
