// Stand-in for the caller check library's signing certificate digest (PackageManager and
// JDK SHA-256, upper-case hex).
package com.heytap.shield.utils;

import android.content.Context;

public final class CertUtils {
    private CertUtils() {
    }

    @SuppressWarnings("deprecation")
    public static String getCertificateSHA256(Context context, String pkg) {
        if (context == null) {
            return null;
        }
        try {
            android.content.pm.PackageInfo info = context.getPackageManager().getPackageInfo(pkg,
                    android.content.pm.PackageManager.GET_SIGNATURES);
            if (info.signatures == null || info.signatures.length == 0) {
                return null;
            }
            byte[] digest = java.security.MessageDigest.getInstance("SHA-256").digest(info.signatures[0].toByteArray());
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02X", b));
            }
            return sb.toString();
        } catch (Exception e) {
            return null;
        }
    }
}
