/*
 * Wraps one CoverEnhancerJNI instance and forwards lifecycle and processing calls to it, returning
 * the native codes unchanged. Before opening the native library, openLib copies every file in
 * /odm/etc/camera/livephoto_coverenhancer/libs, plus an optional face detection library, into a
 * directory the caller supplies. It skips that copy when the SHA-256 digest of the main library
 * matches the copy already in the destination. The shown code enforces no call order between
 * openLib, init, process, unInit and closeLib. Failures found on the Java side of openLib are
 * reported as -2.
 */
package com.oplus.camera.livephoto.coverenhancer;

import android.graphics.Bitmap;
import android.util.Log;

import com.oplus.aiunit.vision.CommonMathUtils;
import com.oplus.aiunit.vision.LogStringHelper;
import com.oplus.aiunit.vision.LogAndStringHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class LivePhotoCoverFrameEnhancerAPI {
    public static final String AIGCLIBNAME = "libOPAlgoCamCoverEnhancer.so";
    public static final int BUFFER_SIZE = 8192;
    public static final int CONSTANT_16 = 16;
    public static final String EMPTY_STRING = "";
    public static final String FACEDETLIBNAME = "libstface_fd_api.so";
    public static final int HEX_100 = 256;
    public static final int HEX_FF = 255;
    public static final int SUB_INDEX = 1;
    public static final String TAG = "coverenhancer";
    /**
     * Each wrapper instance owns its own JNI object, so every forwarded call on this wrapper goes
     * through the same native instance.
     */
    public CoverEnhancerJNI coverEnhancer = new CoverEnhancerJNI();

    // Hex-encoded SHA-256 digest of the file, or "" when it cannot be read.
    public final String computeMD5(String filePath) throws NoSuchAlgorithmException, IOException {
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
                // Adding 256 forces three hex digits so substring(1) keeps a zero-padded pair:
                // byte 0x0A gives 266, "10a", then "0a"; byte -1 gives 255+256=511, "1ff", then
                // "ff".
                sb.append(Integer.toString((b & 255) + 256, 16).substring(1));
            }
            return sb.toString();
        } catch (IOException e) {
            Log.e("coverenhancer", "computeMD5 error e=" + e);
            return "";
        }
    }

    /**
     * Copies srcPath to dstPath and returns 0 on success or -1 on an IOException. The existing
     * destination is deleted first because Files.copy without REPLACE_EXISTING throws when the
     * target exists.
     */
    public final int copyFile(String srcPath, String dstPath) {
        File dstFile = new File(dstPath);
        if (dstFile.exists()) {
            dstFile.delete();
        }
        File srcFile = new File(srcPath);
        try {
            Files.copy(srcFile.toPath(), dstFile.toPath());
            return 0;
        } catch (IOException e) {
            LogAndStringHelper.logErrorConcat("aigcface copy error: ", srcPath, "coverenhancer");
            return -1;
        }
    }

    public int cancelProcess() {
        // Cancelling is done by passing 1 to the native setParam, and its result is returned as
        // is.
        return this.coverEnhancer.setParam(1);
    }

    public int closeLib() {
        return this.coverEnhancer.closeLib();
    }

    public long getVersion() {
        return this.coverEnhancer.getVersion();
    }

    public int init() {
        return this.coverEnhancer.init();
    }

    public boolean isSupport() {
        // Support is judged only by whether the library file exists under /odm. Nothing is loaded
        // or opened here.
        return new File("/odm/etc/camera/livephoto_coverenhancer/libs/libOPAlgoCamCoverEnhancer.so").exists();
    }

    // Copies the bundled libraries into dstPath when its copy is missing or differs, then opens the library.
    public int openLib(String dstPath) {
        File file = new File("/odm/etc/camera/livephoto_coverenhancer/libs");
        boolean copied = false;
        if (!file.exists()) {
            Log.e("coverenhancer", "/odm/etc/camera/livephoto_coverenhancer/libs doesn't exist");
            return -2;
        }
        try {
            // computeMD5 catches read errors itself and returns "", so a failure to read a file
            // shows up as a digest mismatch or match rather than as an exception.
            String srcDigest = computeMD5("/odm/etc/camera/livephoto_coverenhancer/libs/libOPAlgoCamCoverEnhancer.so");
            if (!new File(dstPath).exists()) {
                LogAndStringHelper.logErrorConcat(dstPath, " doesn't exist", "coverenhancer");
                return -2;
            }
            boolean needCopy = true;
            // When the destination has no copy of the main library, needCopy stays true and every
            // file is copied.
            if (new File(LogStringHelper.concatWithChar(dstPath, '/', AIGCLIBNAME)).exists()) {
                String dstDigest = computeMD5(dstPath + "/libOPAlgoCamCoverEnhancer.so");
                if (srcDigest.equals(dstDigest)) {
                    needCopy = false;
                }
            }
            if (needCopy) {
                Log.d("coverenhancer", "copy library");
                // Every entry in the source directory is copied, not just the main library. The
                // first failing copy aborts with -2 and leaves any files already copied in place.
                File[] files = file.listFiles();
                int length = files.length;
                for (int i = 0; i < length; i++) {
                    String name = files[i].getName();
                    String srcPath = CommonMathUtils.concat3("/odm/etc/camera/livephoto_coverenhancer/libs", "/", name);
                    if (copyFile(srcPath, dstPath + "/" + name) != 0) {
                        Log.e("coverenhancer", "copy" + dstPath + " file failed");
                        return -2;
                    }
                }
                // The face detection library is copied only when it exists under /odm/lib64, and
                // its absence is not an error.
                if (new File("/odm/lib64/libstface_fd_api.so").exists()) {
                    String faceDetPath = dstPath + "/libstface_fd_api.so";
                    if (copyFile("/odm/lib64/libstface_fd_api.so", faceDetPath) != 0) {
                        Log.e("coverenhancer", "copy" + dstPath + " file failed");
                        return -2;
                    }
                }
                // Tells the native openLib whether this call refreshed the files in dstPath.
                copied = true;
            }
            return this.coverEnhancer.openLib(dstPath + "/libOPAlgoCamCoverEnhancer.so", copied);
        } catch (IOException | NoSuchAlgorithmException e) {
            // Digest and file errors map to the same -2 code as the missing-directory cases above.
            return -2;
        }
    }

    public int process(Bitmap bitmap, Bitmap bitmap2, Bitmap bitmap3, boolean enabled, float value, float value2, int mode) {
        return this.coverEnhancer.process(bitmap, bitmap2, bitmap3, enabled, value, value2, mode);
    }

    public int unInit() {
        return this.coverEnhancer.unInit();
    }
}
