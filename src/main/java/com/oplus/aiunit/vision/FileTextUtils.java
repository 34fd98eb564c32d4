package com.oplus.aiunit.vision;

import java.io.File;

/**
 * Helpers shared by the classes cut out of their owners.
 */
public final class FileTextUtils {

    private FileTextUtils() {
    }
    public static StringBuilder newLogBuilder(String prefix) {
        return new StringBuilder().append(prefix);
    }

    public static boolean fileExists(String path) {
        return (path != null) && new File(path).exists();
    }
}
