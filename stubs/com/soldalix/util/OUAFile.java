package com.soldalix.util;

import android.content.Context;

import java.io.IOException;

/**
 * Stand-in for the classifier SDK's enciphered model package (".oua"). Its container format and
 * cipher are not part of this build, so opening a package fails with an IOException; the header
 * types are here for the callers that read them.
 */
public class OUAFile {
    /** Version of a package. */
    public static class Version {
        public int version;
        public int sub_version;

        @Override
        public String toString() {
            return version + "." + sub_version;
        }
    }

    /** Header of a package. */
    public static class Header {
        public Version packageVersion = new Version();

        /** The name a file is listed under in the header. */
        public static String mapFileEntry(FileEntry entry) {
            return entry.name;
        }
    }

    /** One file held in a package: its name and, once read, its bytes. */
    public static class FileEntry {
        public String name;
        public byte[] data;
    }

    /** Releases an entry's bytes once the entry is no longer needed. */
    public static void handleFileEntry(FileEntry entry) {
        entry.data = null;
    }

    private final Header header = new Header();

    public OUAFile(String path, Context context, String password) throws IOException {
        throw new IOException("cannot open " + path + ": the OUA package format is not supported in this build");
    }

    public Header getHeader() {
        return header;
    }
}
