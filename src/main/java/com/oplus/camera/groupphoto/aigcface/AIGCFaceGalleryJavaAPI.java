package com.oplus.camera.groupphoto.aigcface;

import android.graphics.Bitmap;
import android.util.Log;

import com.oplus.aiunit.vision.LogAndStringHelper;
import com.oplus.aiunit.vision.StringUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Java wrapper around AIGCFaceJNI. Within this class mState is set only in the constructor;
 * processAsync reports states through its callback.
 */
public class AIGCFaceGalleryJavaAPI {
    public static final String TAG = "aigcface";
    public static final String AIGCLIBNAME = "libOPAlgoCamAIGCFace.so";
    public AIGCFaceJNI nativeApi;
    public State mState;
    public static final int SUB_INDEX = 1;
    public static final String EMPTY_STRING = "";
    public static final int HEX_100 = 0x100;
    public static final int HEX_FF = 0xff;
    public static final int BUFFER_SIZE = 0x2000;
    public static final int CONSTANT_16 = 16;

    public enum State {
        IDEL,
        RUNNING,
        FAILED,
        COMPLETE,
        CANCELED;
    }

    public interface Callback {
        void call(State state);
    }

    public AIGCFaceGalleryJavaAPI() {
        nativeApi = new AIGCFaceJNI();
        mState = State.IDEL;
    }


    /**
     * compute sha256 for aim file.
     */
    public final String computeSha256(String filepath) throws NoSuchAlgorithmException, IOException {
        // NoSuchAlgorithmException reaches the caller; a file that cannot be opened or read
        // returns an empty string instead.
        MessageDigest digest = MessageDigest.getInstance("SHA-256");

        try (FileInputStream fis = new FileInputStream(filepath)) {
            byte[] byteArray = new byte[BUFFER_SIZE];
            int bytesCount;

            while ((bytesCount = fis.read(byteArray)) != -1) {
                digest.update(byteArray, 0, bytesCount);
            }
        } catch (IOException e) {
            Log.e(TAG, "computeMD5 error e=" + e);
            return EMPTY_STRING;
        }

        byte[] bytes = digest.digest();

        StringBuilder sb = new StringBuilder();
        for (byte aByte : bytes) {
            // Adding 0x100 forces three hex digits, so substring(1) keeps exactly two: byte 0x0a
            // gives 0x10a, then "10a", then "0a".
            sb.append(Integer.toString((aByte & HEX_FF) + HEX_100,
                    CONSTANT_16).substring(SUB_INDEX));
        }

        return sb.toString();
    }

    public int init() {
        return nativeApi.init();
    }

    public int unInit() {
        return nativeApi.unInit();
    }

    /**
     * 1、get current system aigcface library
     * 2、copy the system library to app local path
     * 3、using app local path library
     */
    public int openLib(String dstLibDir) {

        // Every failure on the Java side returns -2; otherwise the result is the native openLib
        // code.
        File libDir = new File("/odm/etc/camera/aigc/libs");
        if (!libDir.exists()) {
            Log.e(TAG, "/odm/etc/camera/aigc/libs doesn't exist");
            return -2;
        }
        String odmpath = "/odm/etc/camera/aigc/libslibOPAlgoCamAIGCFace.so";
        String odmsha;
        try {
            odmsha = computeSha256(odmpath);
        } catch (IOException | NoSuchAlgorithmException e) {
            return -2;
        }

        File dstdirpath = new File(dstLibDir);
        // Stays true, meaning copy, unless a local copy exists with the same SHA-256 as the system
        // library.
        boolean doesmd5dif = true;
        if (!dstdirpath.exists()) {
            LogAndStringHelper.logErrorConcat(dstLibDir, " doesn't exist", TAG);
            return -2;
        }

        // if not exits, copy
        String targetpath = dstLibDir + AIGCLIBNAME;
        File targetdirpath = new File(StringUtils.concat(dstLibDir, AIGCLIBNAME));
        if (targetdirpath.exists()) {
            String targetlibsha;
            try {
                targetlibsha = computeSha256(targetpath);
            } catch (IOException | NoSuchAlgorithmException e) {
                return -2;
            }
            // Only the face library's hash is compared, but a mismatch copies every file in the
            // system directory.
            if (odmsha.equals(targetlibsha)) {
                doesmd5dif = false;
            }
        }
        if (doesmd5dif) {
            Log.d(TAG, "copy library");
            File[] files = libDir.listFiles();
            for (File file : files) {
                int result = 0;
                String filename = file.getName();
                String abpath = StringUtils.concat3("/odm/etc/camera/aigc/libs", "/", filename);
                String copypath = StringUtils.concat3(dstLibDir, "/", filename);
                File copydspath = new File(copypath);
                // Files.copy without REPLACE_EXISTING fails when the target exists, so any old
                // copy is deleted first.
                if (copydspath.exists()) {
                    copydspath.delete();
                }
                File copysrcfile = new File(abpath);
                try {
                    Files.copy(copysrcfile.toPath(), copydspath.toPath());
                    result = 0;
                } catch (IOException e) {
                    LogAndStringHelper.logErrorConcat("aigcface copy error: ", abpath, TAG);
                    result = -1;
                }
                // The first failed copy returns -2; files already copied stay in place.
                if (result != 0) {
                    Log.e(TAG, "copy" + dstLibDir + " file failed");
                    return -2;
                }
            }
        }

        return nativeApi.openLib(dstLibDir + "/" + AIGCLIBNAME);
    }

    /**
     * obtain the version of the library
     *
     * @return version
     */
    public long getVersion() {
        return nativeApi.getVersion();
    }

    /**
     * set the cancel algorithm flag from GUI when user press cancel button
     *
     * @return result of setting the flag
     */
    public int cancelProcess() {
        // Parameter value 1 is what requests cancellation.
        return nativeApi.setParam(1);
    }

    public int releaseMemory() {
        return nativeApi.releaseMemory();
    }

    public int closeLib() {
        return nativeApi.closeLib();
    }

    /**
     * get the algorithm result from library
     *
     * @param data previous result data which the new result is appended to
     * @return face data from the algorithm
     */
    public byte[] getRes(byte[] data) {

        // Native code reports the result size first, then fills an array of exactly that size.
        int res_length = nativeApi.getResLength();
        byte[] res = new byte[res_length];
        nativeApi.getRes(res);

        if (data.length != 0) {

            AIGCFaceOutParams jniOutParaOld = new AIGCFaceOutParams();
            // dest holds the old data plus the new result's full size, but only res_length -
            // patchOffset bytes are appended. For example, data 2000, res 1500 and patchOffset
            // 1336 give a 3500-byte dest with 164 new bytes at 2000, leaving the last 1336 bytes
            // zero.
            byte[] dest = new byte[data.length + res_length];
            System.arraycopy(data, 0, dest, 0, data.length);
            // Parsing dest reads the old header, so faceCount and patchOffset here describe the
            // previous data. Its patchOffset is also the start of patches inside res, so both
            // buffers must share it.
            jniOutParaOld.serialFromBuffer(dest);
            // append the patch data of the new result after the existing data
            System.arraycopy(res, jniOutParaOld.patchOffset, dest, data.length,
                    res_length - jniOutParaOld.patchOffset);
            AIGCFaceOutParams jniOutParaNewRes = new AIGCFaceOutParams();
            jniOutParaNewRes.serialFromBuffer(res);
            // New faces go into the slots after the old ones; the old plus new faceCount must not
            // exceed FACE_NUM (30) or indexing throws.
            for (int i = 0; i < jniOutParaNewRes.faceCount; i++) {

                jniOutParaOld.faces[i + jniOutParaOld.faceCount].left = jniOutParaNewRes.faces[i].left;
                jniOutParaOld.faces[i + jniOutParaOld.faceCount].top = jniOutParaNewRes.faces[i].top;
                jniOutParaOld.faces[i + jniOutParaOld.faceCount].right = jniOutParaNewRes.faces[i].right;
                jniOutParaOld.faces[i + jniOutParaOld.faceCount].bottom = jniOutParaNewRes.faces[i].bottom;
                jniOutParaOld.faces[i + jniOutParaOld.faceCount].landmarkCount =
                        jniOutParaNewRes.faces[i].landmarkCount;
                jniOutParaOld.faces[i + jniOutParaOld.faceCount].landmarkIndex =
                        jniOutParaNewRes.faces[i].landmarkIndex;
                jniOutParaOld.faces[i + jniOutParaOld.faceCount].patchHeight =
                        jniOutParaNewRes.faces[i].patchHeight;
                jniOutParaOld.faces[i + jniOutParaOld.faceCount].patchWidth =
                        jniOutParaNewRes.faces[i].patchWidth;
                jniOutParaOld.faces[i + jniOutParaOld.faceCount].patchChannels =
                        jniOutParaNewRes.faces[i].patchChannels;
                jniOutParaOld.faces[i + jniOutParaOld.faceCount].score = jniOutParaNewRes.faces[i].score;
                jniOutParaOld.faces[i + jniOutParaOld.faceCount].flag = jniOutParaNewRes.faces[i].flag;
            }
            jniOutParaOld.faceCount += jniOutParaNewRes.faceCount;
            // Only the header is rewritten; appended patches follow the old ones in face order,
            // matching getFacePatch's running offsets.
            jniOutParaOld.writeBufferHead(dest);
            return dest;

        }
        return res;
    }

    /**
     * use the existed library and will process the image asynchronously
     *
     * @param face     input image
     * @param by       input data for the algorithm
     * @param data     buffer which receives the algorithm data
     * @param callback receives the processing state
     * @return successful "0"
     */
    public int processAsync(Bitmap face, byte[] by, byte[] data, Callback callback) {
        // The callback runs on the calling thread: RUNNING before the native call, then CANCELED
        // for -2, COMPLETE for 0 and FAILED otherwise.
        callback.call(State.RUNNING);
        int result = nativeApi.processAsync(face, by, data, data.length);

        if (result == -2) {
            callback.call(State.CANCELED);
        } else if (result == 0) {
            callback.call(State.COMPLETE);
        } else {
            callback.call(State.FAILED);
        }
        return result;
    }

    /**
     * paste the processed faces onto the image
     *
     * @param bmp    input algorithm image
     * @param top    the top pixel of the clarity bitmap
     * @param left   the left pixel of the clarity bitmap
     * @param result result which from algorithm
     * @return result of the native call
     */
    public int pasteFaces(Bitmap bmp, Bitmap clearbmp, int top, int left, byte[] result) {
        return nativeApi.pasteFaces(bmp, clearbmp, top, left, result);
    }

    /**
       * check if the device supports the aigcface gallery function.
       *
       * @return "false" for not supporting the aigcface gallery lib
       */
    public boolean isSupportGroupPhoto() {
        // Support means only that the library file exists; it is not hashed or loaded here.
        File libFile = new File("/odm/etc/camera/aigc/libs" + '/' + AIGCLIBNAME);
        if (!libFile.exists()) {
            return false;
        }
        return true;
    }

    /**
     * get camera mode
     *
     * @return camera mode
     */
    public int getCameraMode() {
        return nativeApi.getCameraMode();
    }
}
