package com.oplus.gallery.foundation.security;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;

import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.standard_lib.file.File;
import com.oplus.gallery.standard_lib.util.io.IOUtils;

import java.io.ByteArrayInputStream;
import java.io.Closeable;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * Md5 tool
 */
public class Md5Utils {
    /**
     * radix table
     */
    public static final char[] hexDigits = {'0', '1', '2', '3',
        '4', '5', '6', '7', '8', '9', 'a', 'b',
        'c', 'd', 'e', 'f'
    };

    /**
     * verifyMD5 :Verify md5 code of value
     * @param localPath localPath
     * @param toBeCheckSum toBeCheckSum
     * @return ture if succeed
     */
    public static boolean verifyMD5(String localPath, String toBeCheckSum) {
        if ((TextUtils.isEmpty(localPath)) || (TextUtils.isEmpty(toBeCheckSum))) {
            GLog.w("Md5Utils", "verifyMD5, empty value! toBeCheckSum = " + toBeCheckSum);
            return false;
        }
        return verifyMD5(new File(localPath), toBeCheckSum);

    }

    /**
     * verifyMD5
     * @param file file
     * @param toBeChekSum toBeChekSum
     * @return ture if have retry
     */
    public static boolean verifyMD5IfNeedRetry(File file, String toBeChekSum) {
        for (int i = 0; i < 2; i++) {
            if (verifyMD5(file, toBeChekSum)) {
                return true;
            }
            try {
                Thread.sleep(300);
            } catch (InterruptedException e) {
                GLog.w("Md5Utils", e);
                Thread.currentThread().interrupt();
                return false;
            }
        }
        return false;
    }

    /**
     * verifyMD5 :Verify md5 code of value
     * @param file file
     * @param toBeCheckSum toBeCheckSum
     * @return true if is match
     */
    public static boolean verifyMD5(File file, String toBeCheckSum) {
        if ((file == null) || (!file.exists())) {
            GLog.e("Md5Utils", "verifyMD5, (file == null) || !file.exists()");
            return false;
        }

        if ((TextUtils.isEmpty(toBeCheckSum))) {
            GLog.w("Md5Utils", "verifyMD5, empty value! toBeCheckSum = " + toBeCheckSum);
            return false;
        }

        String realSum = getMd5(file);
        if (!TextUtils.isEmpty(realSum)) {
            return realSum.equalsIgnoreCase(toBeCheckSum);
        }

        return false;
    }

    /**
     * getMd5 :Get file md5 code
     * @param file file
     * @return md5 code
     */
    public static String getMd5(File file) {
        String md5 = "";
        FileInputStream is = null;
        try {
            is = new FileInputStream(file.getFile());
            md5 = getMd5(is);
        } catch (Exception e) {
            GLog.d("Md5Utils", "getMD5: ", e);
        } finally {
            IOUtils.closeQuietly(is);
        }

        return md5;
    }

    /**
     * getMd5 :Get file md5 code
     * @param file file
     * @return md5 code
     */
    public static String getMd5(java.io.File file) {
        return getMd5(new File(file));
    }

    /**
     * getMd5 :Get string md5 code
     * @param value value
     * @return md5 code
     */
    public static String getMd5(String value) {
        String md5 = "";
        InputStream is = null;
        try {
            is = new ByteArrayInputStream(value.getBytes(StandardCharsets.UTF_8));
            md5 = getMd5(is);
        } catch (Exception e) {
            GLog.d("Md5Utils", "getMD5: ", e);
        } finally {
            IOUtils.closeQuietly(is);
        }

        return md5;
    }


    /**
     * getMD5
     * @param context context
     * @param uri uri
     * @return String
     */
    public static String getMd5(Context context, Uri uri) {
        String md5 = "";
        ParcelFileDescriptor pfd = null;
        FileInputStream is = null;
        try {
            pfd = context.getContentResolver().openFileDescriptor(uri, "r");
            if (pfd != null) {
                is = new FileInputStream(pfd.getFileDescriptor());
                md5 = getMd5(is);
            }
        } catch (Exception e) {
            GLog.d("Md5Utils", "getMD5: ", e);
        } finally {
            IOUtils.closeQuietly(new Closeable[]{pfd, is});
        }
        return md5;
    }

    /**
     * getMd5 :Get stream md5 code
     * @param is is
     * @return md5 code
     * @throws Exception Exception
     */
    @SuppressLint("UnsafeHashAlgorithmDetector")
    public static String getMd5(InputStream is) throws Exception {
        MessageDigest md = MessageDigest.getInstance("MD5");
        byte[] buf = new byte[1024 * 8];
        int readLen;
        while ((readLen = is.read(buf)) > 0) {
            // 本次读入字符数
            md.update(buf, 0, readLen);
        }

        return bytesToHex(md.digest());
    }

    /**
     * getMd5
     * @param bytes bytes
     * @return value
     * @throws Exception Exception
     */
    @SuppressLint("UnsafeHashAlgorithmDetector")
    public static String getMd5(byte[] bytes) throws Exception {
        MessageDigest md = MessageDigest.getInstance("MD5");
        md.update(bytes);
        byte[] md5Array = md.digest();
        return bytesToHex(md5Array);
    }

    /**
     * bytesToHex
     * @param array array
     * @return String
     */
    public static String bytesToHex(byte[] array) {
        if (array == null || array.length == 0) {
            return null;
        }
        int j = 0;
        char[] chars = new char[array.length * 2];
        for (byte b : array) {
            chars[j++] = hexDigits[(b >>> 4) & 0xF];
            chars[j++] = hexDigits[b & 0xF];
        }
        return new String(chars);
    }
}
