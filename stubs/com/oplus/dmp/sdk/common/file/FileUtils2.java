// Stand-in for the search SDK's file helpers (writing dictionary files, emptying and deleting folders).
package com.oplus.dmp.sdk.common.file;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

public final class FileUtils2 {
    private FileUtils2() {
    }

    /** Writes the lines, one a line, replacing the file's content. */
    public static void writeLines(File file, List<String> lines) throws IOException {
        Files.write(file.toPath(), lines, StandardCharsets.UTF_8);
    }

    public static void writeDictToFile(File file, List<String> words) throws IOException {
        writeLines(file, words);
    }

    /** Deletes what the folder holds and keeps the folder; a missing folder is left as it is. */
    public static void cleanDirectory(File directory) throws IOException {
        if (directory == null) {
            throw new IllegalArgumentException("directory is null");
        }
        if (!directory.exists()) {
            return;
        }
        if (!directory.isDirectory()) {
            throw new IllegalArgumentException(directory + " is not a directory");
        }
        File[] children = directory.listFiles();
        if (children == null) {
            throw new IOException("can't list " + directory);
        }
        for (File child : children) {
            deleteFileOrDir(child);
        }
    }

    public static void deleteFileOrDir(File file) throws IOException {
        if (file == null || !file.exists()) {
            return;
        }
        if (file.isDirectory()) {
            cleanDirectory(file);
        }
        if (!file.delete()) {
            throw new IOException("can't delete " + file);
        }
    }
}
