package com.oplus.tbluniformeditor.common.security;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;

import com.oplus.tbluniformeditor.common.LogTags;
import com.oplus.tbluniformeditor.common.LogUtil;
import com.oplus.tbluniformeditor.common.file.File;
import com.oplus.tbluniformeditor.common.io.IOUtil;

import java.io.ByteArrayInputStream;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;

/**
 * Computes MD5 checksums as 32-character lowercase hex and checks files against expected values.
 * Each source, whether File, String or content Uri, is opened as an InputStream and passed to
 * getMd5(InputStream), which reads in 8 KB chunks and hex-encodes the digest; the wrapper
 * overloads turn any exception into an empty string and close what they opened. verifyMD5 compares
 * case-insensitively, and verifyMD5IfNeedRetry repeats it with a pause.
 */
public class Md5Util {

    public static final String logTag = LogTags.getFoundationCommonTag("Md5Util");

    /**
     * Lowercase digits, unlike EncryptUtil.hexDigits.
     */
    public static final char[] hexDigits = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e',
            'f'};

    public static String getMd5(File file) {
        InputStream inputStream = null;
        String result;
        try {
            // A missing or unreadable file throws here, is logged at debug level, and yields an
            // empty string.
            inputStream = Files.newInputStream(file.getFile().toPath());
            result = Md5Util.getMd5(inputStream);
        } catch (Exception e) {
            result = "";
            LogUtil.d(logTag, "[getMd5]: " + e.getMessage());
        } finally {
            IOUtil.closeQuietly(inputStream);
        }
        return result;
    }

    /**
     * verify the file to whether same with toBeCheckSum.
     *
     * @param path file path
     * @param md5  md5 value
     * @return true if same, others false
     */
    public static boolean verifyMD5(String path, String md5) {
        // A blank path or checksum fails early without touching the file system.
        if (TextUtils.isEmpty(path) || TextUtils.isEmpty(md5)) {
            LogUtil.w(logTag, "[verifyMD5]: empty value! toBeCheckSum = " + md5);
            return false;
        }
        return verifyMD5(new File(path), md5);
    }

    /**
     * verify the file against the md5 value, trying up to two times.
     *
     * @param file  file to check
     * @param md5   md5 value
     * @return true if same, others false
     */
    public static boolean verifyMD5IfNeedRetry(File file, String md5) {
        // Two attempts with a 300 ms sleep after each failure, including the last, so a file that
        // never matches costs about 600 ms before false.
        int retry = 2;
        for (int i = 0; i < retry; i++) {
            if (verifyMD5(file, md5)) {
                return true;
            }
            try {
                Thread.sleep(300);
            } catch (InterruptedException e) {
                LogUtil.w(logTag, e.getMessage());
                // Restores the interrupt flag that sleep cleared and gives up instead of retrying.
                Thread.currentThread().interrupt();
                return false;
            }
        }
        return false;
    }

    /**
     * verify the file to whether same with toBeCheckSum.
     *
     * @param file file to check
     * @param md5  md5 value
     * @return true if same, others false
     */
    public static boolean verifyMD5(File file, String md5) {
        if ((file == null) || !file.exists()) {
            LogUtil.e(logTag, "[verifyMD5]: (file == null) || !file.exists()");
            return false;
        }

        if (TextUtils.isEmpty(md5)) {
            LogUtil.w(logTag, "[verifyMD5]: empty value! toBeCheckSum = " + md5);
            return false;
        }

        String md5Value = Md5Util.getMd5(file);
        // getMd5 returns an empty string on read errors, which counts as a mismatch; case is
        // ignored, so an uppercase expected value such as one from EncryptUtil still matches.
        return !TextUtils.isEmpty(md5Value) && md5Value.equalsIgnoreCase(md5);
    }

    public static String getMd5(String content) {
        String result;
        ByteArrayInputStream byteArrayInputStream = null;
        try {
            // Hashes the UTF-8 bytes of content; a null content throws inside the try and yields
            // an empty string.
            byteArrayInputStream = new ByteArrayInputStream(content.getBytes(StandardCharsets.UTF_8));
            result = Md5Util.getMd5(byteArrayInputStream);
        } catch (Exception e) {
            result = "";
            LogUtil.d(logTag, "[getMd5]: " + e.getMessage());
        } finally {
            IOUtil.closeQuietly(byteArrayInputStream);
        }
        return result;
    }

    public static String getMd5(Context context, Uri uri) {
        ParcelFileDescriptor parcelFileDescriptor = null;
        FileInputStream inputStream = null;
        String result;
        try {
            parcelFileDescriptor = context.getContentResolver().openFileDescriptor(uri, "r");
            // openFileDescriptor can return null, which is treated as an empty result rather than
            // an error.
            if (parcelFileDescriptor == null) {
                result = "";
            } else {
                FileDescriptor fileDescriptor = parcelFileDescriptor.getFileDescriptor();
                inputStream = new FileInputStream(fileDescriptor);
                result = Md5Util.getMd5(inputStream);
            }
        } catch (Exception e) {
            result = "";
            LogUtil.d(logTag, "[getMd5]: " + e.getMessage());
        } finally {
            IOUtil.closeQuietly(parcelFileDescriptor, inputStream);
        }
        return result;
    }

    @SuppressLint("UnsafeHashAlgorithmDetector")
    public static String getMd5(InputStream inputStream) throws Exception {
        String result = null;
        MessageDigest messageDigest = MessageDigest.getInstance("MD5");
        byte[] buffer = new byte[8192];
        int len;
        // read returns -1 at end of stream, ending the loop; each chunk of up to 8192 bytes is fed
        // to the digest.
        while ((len = inputStream.read(buffer)) > 0) {
            messageDigest.update(buffer, 0, len);
        }
        byte[] bytes = messageDigest.digest();
        // MD5 gives 16 bytes, so this produces 32 hex characters.
        if (bytes != null && bytes.length != 0) {
            int bLen = bytes.length;
            char[] out = new char[bLen << 1];
            int j = 0;
            for (byte b : bytes) {
                // The unsigned shift plus & 0xf picks the high nibble: byte 0x9C (-100) gives 9
                // and then 'c', so "9c".
                out[j++] = hexDigits[b >>> 4 & 0xf];
                out[j++] = hexDigits[b & 0xf];
            }
            result = new String(out);
        }
        return result;
    }

}
