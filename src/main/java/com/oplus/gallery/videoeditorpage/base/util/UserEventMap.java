/*
 * String constants naming keys for theme, music, subtitle position, export size, encoder settings
 * and similar values, plus the flag strings "1" and "0". The class holds no behavior.
 */
package com.oplus.gallery.videoeditorpage.base.util;

public class UserEventMap {

    public static final String KEY_MEMORIES_TYPE = "memories_type";
    public static final String KEY_THEME_NAME = "theme_name";
    public static final String KEY_TITLE_NAME = "title_name";
    public static final String KEY_MUSIC_NAME = "music_name";
    public static final String KEY_PHOTO_COUNT = "photo_count";
    public static final String KEY_VIDEO_DURATION = "video_duration";
    public static final String KEY_VIDEO_SIZE = "video_size";
    public static final String KEY_VIDEO_EXPORT_TIME = "export_time";
    /**
     * Keys mix snake_case and camelCase, so the literal string of a constant cannot be inferred
     * from its neighbours.
     */
    public static final String KEY_VIDEO_THEME_NAME = "themeName";
    public static final String KEY_VIDEO_FRAME_NUM = "frameNum";
    public static final String KEY_INIT_DONE_HAVE_BGM = "bgm";
    public static final String KEY_INIT_DONE_HAVE_TRIM = "trim";
    public static final String KEY_INIT_DONE_HAVE_MUTE = "mute";
    public static final String KEY_INIT_DONE_HAVE_WATERMARK = "watermark";
    public static final String KEY_INIT_DONE_HAVE_FILTER = "filter";
    public static final String KEY_INIT_DONE_HAVE_SUBTITLE = "subtitle";
    /**
     * These two hold the same strings as KEY_YES and KEY_NO below.
     */
    public static final String KEY_INIT_DONE_USE = "1";
    public static final String KEY_INIT_DONE_NOT_USE = "0";

    public static final String KEY_SPEED = "speed";
    public static final String KEY_IS_SLOW_MOTION = "slowmotion";
    // Subtitle
    public static final String KEY_SUBTITLE_START = "start";
    public static final String KEY_SUBTITLE_END = "end";
    public static final String KEY_SUBTITLE_X_POS = "xPos";
    public static final String KEY_SUBTITLE_Y_POS = "yPos";
    public static final String KEY_SUBTITLE_TEXT_LENGTH = "length";

    public static final String KEY_COUNT_ADD = "count_add";
    public static final String KEY_DURATION_ADD = "duration_add";
    public static final String KEY_BGM_NAME = "bgmName";
    //cover
    public static final String KEY_COVER_NAME = "cover_name";

    public static final String KEY_VIDEO_GOP = "videoGop";
    public static final String KEY_VIDEO_WIDTH = "videoWidth";
    public static final String KEY_VIDEO_HEIGHT = "videoHeight";

    /**
     * Declared final static rather than static final, which means the same in Java.
     */
    public final static String KEY_FX_NAME = "fxName";
    public final static String KEY_FILTER_NAME = "filterName";

    /**
     * Generic yes and no flag strings, equal in value to KEY_INIT_DONE_USE and
     * KEY_INIT_DONE_NOT_USE.
     */
    public static final String KEY_YES = "1";
    public static final String KEY_NO = "0";

}
