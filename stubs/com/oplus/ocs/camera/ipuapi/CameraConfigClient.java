// Stand-in for the camera service client that reads the camera's config files.
package com.oplus.ocs.camera.ipuapi;

import android.content.Context;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

public final class CameraConfigClient {
    private CameraConfigClient() {
    }

    /** The text of the config file at path, or null when it cannot be read. */
    public static String readConfigData(Context context, String path) {
        try {
            return new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8);
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }
}
