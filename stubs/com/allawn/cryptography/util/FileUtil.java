// Stand-in for the crypto SDK's files: its own folder under the app's files dir, and its
// preferences files.
package com.allawn.cryptography.util;

import android.content.Context;

import java.io.File;

public final class FileUtil {
    private static final String DIR = "crypto";

    private FileUtil() {
    }

    public static String concat(String... parts) {
        StringBuilder sb = new StringBuilder(DIR);
        for (String part : parts) {
            sb.append(File.separator).append(part);
        }
        return sb.toString();
    }

    public static File getFile(String relativePath, Context context) {
        return new File(context.getFilesDir(), relativePath);
    }

    public static boolean deleteSharedPreferences(Context context, String name) {
        return context.deleteSharedPreferences(name);
    }
}
