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
    }

    private final Header header = new Header();

    public OUAFile(String path, Context context, String password) throws IOException {
        throw new IOException("cannot open " + path + ": the OUA package format is not supported in this build");
    }

    public Header getHeader() {
        return header;
    }
}
