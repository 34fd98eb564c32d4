/*
 * Computes MD5 digests and renders them as lowercase hex. The input can be a string, a byte array,
 * a File or a content Uri. Each path feeds bytes into a MessageDigest and passes the 16-byte
 * result to convertToHexString, so every successful call returns 32 hex characters. Failures are
 * logged and reported as an empty string rather than thrown, so callers must treat "" as no
 * digest.
 */
package com.heytap.cloudkit.libcommon.utils;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.net.Uri;
import android.text.TextUtils;

import com.heytap.cloudkit.libcommon.log.CloudKitLogUtil;
import com.oplus.aiunit.vision.VisionUtils;
import com.oplus.aiunit.vision.LogTextBuilderUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class CloudMD5Utils {

    public static String calcMd5(String origin) {
        // Null or empty input yields "", not the digest of zero bytes.
        if (TextUtils.isEmpty(origin)) {
            return "";
        }
        // The encoding is fixed to UTF-8 so the same text gives the same digest whatever the
        // device's default charset is.
        byte[] bytes = origin.getBytes(StandardCharsets.UTF_8);
        return calcMd5(bytes);
    }

    public static String calcMd5(byte[] bytes) {
        String result = "";
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(bytes);
            result = convertToHexString(md.digest());
        } catch (NoSuchAlgorithmException e) {
            CloudKitLogUtil.e("MD5Utils", LogTextBuilderUtils.newLogBuilder("calcMd5 fail, ").append(e.getMessage()).toString());
        }
        return result;
    }

    /**
     * 更改字节数组为字符串
     */
    public static String convertToHexString(byte[] bytes) {
        StringBuilder sb = new StringBuilder("");
        for (int i = 0; i < bytes.length; i++) {
            int v = bytes[i];
            // Java bytes are signed, so adding 256 maps -1 to 255, which then prints as "ff"
            // instead of a negative number.
            if (v < 0) {
                v += 256;
            }
            // Pads values below 16 so each byte always takes exactly two characters; for example,
            // 10 becomes "0a" rather than "a".
            if (v < 16) {
                sb.append("0");
            }
            sb.append(Integer.toHexString(v));
        }
        return sb.toString();
    }

    /**
     * 传递文件地址进行md5获取
     *
     * @param file 传递的文件
     * @return md5值
     */
    public static String getMD5(File file) {
        MessageDigest digest = null;
        // A missing or unreadable file makes the constructor throw an IOException, which ends in
        // "".
        try (InputStream in = new FileInputStream(file);) {
            digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            // Reads in 8 KB chunks so a large file is never held in memory at once; an empty file
            // skips the loop and yields the digest of zero bytes.
            int len = in.read(buffer, 0, 8192);
            while (len > 0) {
                digest.update(buffer, 0, len);
                len = in.read(buffer, 0, 8192);
            }
        } catch (NoSuchAlgorithmException e) {
            CloudKitLogUtil.e("MD5Utils", LogTextBuilderUtils.newLogBuilder("getMD5 NoSuchAlgorithmException").append(e.getMessage()).toString());
        } catch (IOException e) {
            CloudKitLogUtil.e("MD5Utils", LogTextBuilderUtils.newLogBuilder("getMD5 IOException").append(e.getMessage()).toString());
            // Discards a partly fed digest, so a read error in the middle of the file gives ""
            // instead of a hash of truncated data.
            digest = null;
        }
        if (null != digest) {
            return convertToHexString(digest.digest());
        } else {
            return "";
        }
    }

    /**
     * uri地址进行md5获取
     *
     * @return md5
     */
    public static String getMD5(Context context, Uri uri) {
        if (null == context) {
            CloudKitLogUtil.e("MD5Utils", "getMD5 context is null");
            return "";
        }

        if (null == uri) {
            CloudKitLogUtil.e("MD5Utils", "getMD5 uri is null");
            return "";
        }

        MessageDigest digest = null;
        // Both the descriptor and the stream are closed on exit; a null descriptor from the
        // resolver fails inside the try and is caught like any other error.
        try (AssetFileDescriptor assetFD = context.getContentResolver().openAssetFileDescriptor(uri, "r");
             InputStream in = new FileInputStream(assetFD.getFileDescriptor())) {
            digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int len = in.read(buffer, 0, 8192);
            while (len > 0) {
                digest.update(buffer, 0, len);
                len = in.read(buffer, 0, 8192);
            }
        } catch (Exception e) {
            VisionUtils.logExceptionMessage(e, new StringBuilder().append("getMD5 uri = ").append(uri).append(", e = ").append(e)
                    .append(" ms:"), "MD5Utils");
            digest = null;
        }

        if (null != digest) {
            return convertToHexString(digest.digest());
        }

        return "";
    }
}
