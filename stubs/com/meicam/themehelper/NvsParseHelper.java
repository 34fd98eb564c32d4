// Stand-in for the theme helper's file helpers.
package com.meicam.themehelper;

import java.io.File;

public final class NvsParseHelper {
    private NvsParseHelper() {
    }

    /** The last-modified time of the file, 0 when there is none. */
    public static long getFileLastTime(String path) {
        return path == null ? 0L : new File(path).lastModified();
    }
}
