// Stand-in for the on-device AI engine SDK's entry point: keeps the app context and loads the
// engine's native libraries from a folder.
package com.sybetro.library;

import android.content.Context;
import java.io.File;

public final class SlpSdk {
    private static Context context;
    private static String appKey = "";
    private static String secretKey = "";

    private SlpSdk() {
    }

    public static void install(Context ctx) {
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
    }

    public static Context getContext() {
        return context;
    }

    public static String getAppKey() {
        return appKey;
    }

    public static String getSecretKey() {
        return secretKey;
    }

    /**
     * Loads lib{name}.so from the folder; an optional library that is missing is skipped. Returns the
     * library file.
     */
    public static File loadLibrary(String dir, String name, boolean optional) {
        File file = new File(dir, "lib" + name + ".so");
        if (!file.exists()) {
            if (optional) {
                return file;
            }
            throw new UnsatisfiedLinkError("missing " + file);
        }
        System.load(file.getAbsolutePath());
        return file;
    }
}
