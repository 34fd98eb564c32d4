/*
 * Groups failure codes into bands of 128, offset from Base. Music codes fall in 129 to 255, theme
 * codes in 257 to 383, and other codes start above 384, so a code's band tells which kind of
 * resource failed.
 */
package com.oplus.gallery.videoeditorpage.resource.util;

public final class ErrorCode {

    public interface Base {
        int ERROR_CODE_MUSIC = 128;
        int ERROR_CODE_TEMPLATE = 256;
        int ERROR_CODE_OTHER = 384;
    }

    public interface Music {
        /**
         * Music offsets are not declared in numeric order: DATABASE_QUERY_ERROR is +5 (133),
         * though it is listed after +6 and +7.
         */
        int RESPONSE_DATA_ERROR = Base.ERROR_CODE_MUSIC + 1;
        int DATABASE_UPDATE_ERROR = Base.ERROR_CODE_MUSIC + 2;
        int DATABASE_INSERT_ERROR = Base.ERROR_CODE_MUSIC + 3;
        int DATABASE_DELETE_ERROR = Base.ERROR_CODE_MUSIC + 4;
        int PARAM_INVALID = Base.ERROR_CODE_MUSIC + 6;
        int ID_INVALID = Base.ERROR_CODE_MUSIC + 7;
        int DATABASE_QUERY_ERROR = Base.ERROR_CODE_MUSIC + 5;
        int FILE_PATH_INVALID = Base.ERROR_CODE_MUSIC + 8;
        int NET_WORK_ERROR = Base.ERROR_CODE_MUSIC + 9;
        int ENTITY_IS_NULL = Base.ERROR_CODE_MUSIC + 10;
        int NO_PERMISSION = Base.ERROR_CODE_MUSIC + 11;
        int UNZIP_ERROR = Base.ERROR_CODE_MUSIC + 12;
        int GENERATE_KEY_ERROR = Base.ERROR_CODE_MUSIC + 13;
        int ICON_URL_IS_NULL = Base.ERROR_CODE_MUSIC + 14;
        int FILE_URL_IS_NULL = Base.ERROR_CODE_MUSIC + 15;
        int NO_ALLOW_OPEN_NETWORK = Base.ERROR_CODE_MUSIC + 16;
        /**
         * +127 is the largest offset that stays inside a 128-wide band, giving 255 for music and
         * 383 for theme.
         */
        int UNKNOWN_ERROR = Base.ERROR_CODE_MUSIC + 127;
    }

    public interface Theme {
        int RESPONSE_DATA_ERROR = Base.ERROR_CODE_TEMPLATE + 1;
        int DATABASE_UPDATE_ERROR = Base.ERROR_CODE_TEMPLATE + 2;
        int DATABASE_INSERT_ERROR = Base.ERROR_CODE_TEMPLATE + 3;
        int DATABASE_DELETE_ERROR = Base.ERROR_CODE_TEMPLATE + 4;
        int PARAM_INVALID = Base.ERROR_CODE_TEMPLATE + 6;
        int ID_INVALID = Base.ERROR_CODE_TEMPLATE + 7;
        int DATABASE_QUERY_ERROR = Base.ERROR_CODE_TEMPLATE + 5;
        /**
         * Theme offsets part from Music's from +8 on. For example, UNZIP_ERROR is +8 (264) here
         * but +12 (140) in Music, so a shared name does not mean a shared offset.
         */
        int FILE_PATH_INVALID = Base.ERROR_CODE_TEMPLATE + 9;
        int UNZIP_ERROR = Base.ERROR_CODE_TEMPLATE + 8;
        int NET_WORK_ERROR = Base.ERROR_CODE_TEMPLATE + 10;
        int ENTITY_IS_NULL = Base.ERROR_CODE_TEMPLATE + 11;
        int NO_PERMISSION = Base.ERROR_CODE_TEMPLATE + 12;
        int MUSIC_ENTITY_IS_NULL = Base.ERROR_CODE_TEMPLATE + 13;
        int GENERATE_KEY_ERROR = Base.ERROR_CODE_TEMPLATE + 14;
        int ICON_URL_IS_NULL = Base.ERROR_CODE_TEMPLATE + 15;
        int FILE_URL_IS_NULL = Base.ERROR_CODE_TEMPLATE + 16;
        int NO_ALLOW_OPEN_NETWORK = Base.ERROR_CODE_TEMPLATE + 17;
        int UNKNOWN_ERROR = Base.ERROR_CODE_TEMPLATE + 127;
    }

    public interface Normal {
    }

    /**
     * 385, the first code of the other band.
     */
    public static final int ERROR_DOWNLOAD_FILE = Base.ERROR_CODE_OTHER + 1;
}
