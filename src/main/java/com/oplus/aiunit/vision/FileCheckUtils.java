package com.oplus.aiunit.vision;

import java.io.File;

/**
 * Helpers shared by the classes cut out of their owners.
 */
public final class FileCheckUtils {

    private FileCheckUtils() {
    }
    public static boolean fileExists(String path) {
        return (path != null) && new File(path).exists();
    }
}
