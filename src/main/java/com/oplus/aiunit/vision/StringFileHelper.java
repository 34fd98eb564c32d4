package com.oplus.aiunit.vision;

import java.io.File;

/**
 * Helpers shared by the classes cut out of their owners.
 */
public final class StringFileHelper {

    private StringFileHelper() {
    }
    public static StringBuilder newBuilder(String prefix) {
        return new StringBuilder().append(prefix);
    }

    public static boolean isFileExist(String path) {
        return (path != null) && new File(path).exists();
    }
}
