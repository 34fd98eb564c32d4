// Stand-in for the uniform editor SDK's file helpers.
package com.oplus.tbluniformeditor.common.file;

import java.io.IOException;
import java.nio.file.Files;

public final class FileUtil {
    private FileUtil() {
    }

    public static boolean isFileExist(String path) {
        return path != null && !path.isEmpty() && new java.io.File(path).isFile();
    }

    /** The file's bytes, null when it can't be read. */
    public static byte[] fileToByte(String path) {
        try {
            return Files.readAllBytes(new java.io.File(path).toPath());
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }
}
