/*
 * Return codes for resource loading and downloads, with music and theme codes offset from bands of
 * 32 declared in Base.
 */
package com.oplus.gallery.videoeditorpage.resource.util;

public class RtnCode {
    public static final int BUILTIN_SUCCESS = 1;
    public static final int NETWORK_SUCCESS = 0;
    public static final int DOWNLOAD_ABILITY_NOT_EXIST = -1;

    public interface Music {
        int SUCCESS = Base.CODE_MUSIC + 1;
        int AT_INTERVALS = Base.CODE_MUSIC + 2;
        int DOWNLOADING = Base.CODE_MUSIC + 3;
        /**
         * A fixed 36 rather than a Base offset, and the same value as Theme.ALREADY_DOWNLOADED (32
         * + 4).
         */
        int ALREADY_DOWNLOADED = 36;
    }

    public interface Theme {
        int SUCCESS = Base.CODE_TEMPLATE + 1;
        int AT_INTERVALS = Base.CODE_TEMPLATE + 2;
        int DOWNLOADING = Base.CODE_TEMPLATE + 3;
        int ALREADY_DOWNLOADED = Base.CODE_TEMPLATE + 4;
    }

    public interface Base {
        int CODE_MUSIC = 0;
        int CODE_TEMPLATE = 32;
        int CODE_FILTER = 64;
        int CODE_TRANSITION = 96;
    }
}
