/*
 * Wraps an InverseToneMappingJNI instance and forwards lifecycle calls to it, returning native
 * results unchanged. openLib loads two helper libraries from the caller's directory before handing
 * the main library path to native code. Both image calls first convert the GainmapInfo into an
 * HdrXmpInfo: log2 of the ratios, averaged over three channels, the mean reciprocal gamma, the
 * mean epsilons, and log2 of the display ratios. The SHA-256 helper and copy helper are not called
 * by the shown methods.
 */
package com.oplus.camera.livephoto.inversetmc;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.util.Log;

import com.oplus.aiunit.vision.LogAndStringHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class LivePhotoInverseTMCAPI {
    public static final int BUFFER_SIZE = 8192;
    public static final int CONSTANT_16 = 16;
    public static final String EMPTY_STRING = "";
    public static final int HEX_100 = 256;
    public static final int HEX_FF = 255;
    public static final String ITMCLIBNAME = "libOPAlgoCamITMC.so";
    public static final int SUB_INDEX = 1;
    public static final String TAG = "inversetonemapping";
    /**
     * A single JNI object per wrapper, shared by every forwarded call.
     */
    private InverseToneMappingJNI coverProXDRJni = new InverseToneMappingJNI();

    // Converts gain map metadata to XMP-style values: log2 ratios and channel averages.
    private HdrXmpInfo GainMapInfoTransfer(GainmapInfo gainmapInfo) {
        HdrXmpInfo hdrXmpInfo = new HdrXmpInfo();
        double log = Math.log(2.0d);
        // For max ratios [4, 2, 8] the log2 values are 2, 1 and 3, so the sum is 6 and gainMapMax
        // is 2. The float cast applies to the sum before dividing by 3.
        double maxSum = Math.log(gainmapInfo.mGainmapRatioMax[1]) / log + Math.log(gainmapInfo.mGainmapRatioMax[0]) / log;
        hdrXmpInfo.gainMapMax = (float) (Math.log(gainmapInfo.mGainmapRatioMax[2]) / log + maxSum) / 3.0d;
        double minSum = Math.log(gainmapInfo.mGainmapRatioMin[1]) / log + Math.log(gainmapInfo.mGainmapRatioMin[0]) / log;
        hdrXmpInfo.gainMapMin = (float) (Math.log(gainmapInfo.mGainmapRatioMin[2]) / log + minSum) / 3.0d;
        float[] gamma = gainmapInfo.mGainmapGamma;
        // mapGamma is the mean of the reciprocal gammas: for [1, 2, 4] that is (1 + 0.5 + 0.25) /
        // 3 ≈ 0.583.
        double gammaSum = 1.0d / gamma[1] + 1.0d / gamma[0];
        hdrXmpInfo.mapGamma = (float) (1.0d / gamma[2] + gammaSum) / 3.0d;
        // The offsets average only the first three epsilons, and the fourth slot is ignored.
        hdrXmpInfo.offsetHdr = (gainmapInfo.mEpsilonHdr[0] + gainmapInfo.mEpsilonHdr[1] + gainmapInfo.mEpsilonHdr[2]) / 3.0d;
        hdrXmpInfo.offsetSdr = (gainmapInfo.mEpsilonSdr[0] + gainmapInfo.mEpsilonSdr[1] + gainmapInfo.mEpsilonSdr[2]) / 3.0d;
        // A display ratio of 4 gives a capacity of 2. A ratio of 0 gives negative infinity and a
        // negative ratio gives NaN, from Math.log.
        hdrXmpInfo.hdrCapacityMax = (float) (Math.log(gainmapInfo.mDisplayRatioHdr) / Math.log(2.0d));
        hdrXmpInfo.hdrCapacityMin = (float) (Math.log(gainmapInfo.mDisplayRatioSdr) / Math.log(2.0d));
        // Both objects are printed to standard output on every conversion, so on every image call.
        System.out.println(gainmapInfo);
        System.out.println(hdrXmpInfo);
        return hdrXmpInfo;
    }

    // Hex-encoded SHA-256 digest of the file, or "" when it cannot be read.
    private String computeMD5(String filePath) throws NoSuchAlgorithmException, IOException {
        MessageDigest messageDigest = MessageDigest.getInstance("SHA-256");
        try (FileInputStream fileInputStream = new FileInputStream(filePath)) {
            byte[] buffer = new byte[8192];
            while (true) {
                int read = fileInputStream.read(buffer);
                if (read == -1) {
                    break;
                }
                messageDigest.update(buffer, 0, read);
            }
            byte[] digest = messageDigest.digest();
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(Integer.toString((b & 255) + 256, 16).substring(1));
            }
            return sb.toString();
        } catch (IOException e) {
            Log.e("inversetonemapping", "computeMD5 error e=" + e);
            return "";
        }
    }

    @SuppressLint({"NewApi"})
    private int copyLib(String srcPath, String dstPath) {
        File dstFile = new File(dstPath);
        if (dstFile.exists()) {
            dstFile.delete();
        }
        File srcFile = new File(srcPath);
        try {
            Files.copy(srcFile.toPath(), dstFile.toPath());
            return 0;
        } catch (IOException e) {
            LogAndStringHelper.logErrorConcat(" copy error: ", srcPath, "inversetonemapping");
            return -1;
        }
    }

    public int cancelProcess() {
        return this.coverProXDRJni.cancel();
    }

    public int closeLib() {
        return this.coverProXDRJni.closeLib();
    }

    public long getVersion() {
        return this.coverProXDRJni.getVersion();
    }

    public int init() {
        return this.coverProXDRJni.init();
    }

    public boolean isSupport() {
        // Always reports support. No file or device check is made.
        return true;
    }

    public int openLib(String dstPath) {
        // A null or missing directory returns -1, not reaching System.load.
        if (dstPath == null) {
            Log.e("inversetonemapping", "dstPath is null");
            return -1;
        } else if (!new File(dstPath).exists()) {
            LogAndStringHelper.logErrorConcat(dstPath, " doesn't exist", "inversetonemapping");
            return -1;
        } else {
            // System.load needs absolute paths and throws UnsatisfiedLinkError when a file is
            // missing or cannot be loaded. That error is not caught here and reaches the caller
            // before the native openLib runs.
            System.load(dstPath + "/libcvwarp.so");
            System.load(dstPath + "/libdlib.so");
            return this.coverProXDRJni.openLib(dstPath + "/libOPAlgoCamITMC.so");
        }
    }

    public int processNewImage(Bitmap bitmap, Bitmap bitmap2, GainmapInfo gainmapInfo) {
        // The gain map metadata is converted again on each call. Only the converted HdrXmpInfo
        // reaches native code, not the GainmapInfo itself.
        return this.coverProXDRJni.processImage(bitmap, bitmap2, GainMapInfoTransfer(gainmapInfo));
    }

    public int readCoverImage(Bitmap bitmap, Bitmap bitmap2, GainmapInfo gainmapInfo) {
        // Uses the same conversion as processNewImage but forwards to the native readImage.
        return this.coverProXDRJni.readImage(bitmap, bitmap2, GainMapInfoTransfer(gainmapInfo));
    }

    public int unInit() {
        return this.coverProXDRJni.unInit();
    }
}
