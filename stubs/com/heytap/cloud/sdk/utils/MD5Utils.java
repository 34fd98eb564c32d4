// Stand-in for the cloud app SDK's file MD5 (JDK MessageDigest over the content URI's stream).
package com.heytap.cloud.sdk.utils;

import android.content.Context;
import android.net.Uri;

public final class MD5Utils {
    private MD5Utils() {
    }

    public static String getMD5(Context context, Uri uri) {
        try (java.io.InputStream in = context.getContentResolver().openInputStream(uri)) {
            if (in == null) {
                return null;
            }
            java.security.MessageDigest digest = java.security.MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                digest.update(buffer, 0, n);
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : digest.digest()) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            return null;
        }
    }
}
