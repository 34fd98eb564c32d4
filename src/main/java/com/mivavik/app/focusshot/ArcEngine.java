/*
 * Wraps a native dual-camera refocus engine behind a long handle kept in mNativeEngine. init loads
 * native libraries picked by camera id and stores the handle returned by native Init; process
 * hands parameters and an output buffer to that handle, and release frees it and resets the field
 * to zero. Calls go init, then any number of process calls, then release.
 */
package com.mivavik.app.focusshot;

import android.util.Log;

public class ArcEngine {
    private static final String TAG = "ArcEngine";

    // 错误码信息
    public static final int ERR_NOT_INIT = 1;
    public static final int ERR_INVALID_PARAM = 2;
    public static final int ERR_UNSUPPORED = 3;

    // 本地引擎对象
    public long mNativeEngine;

    /**
     * Camera id 0 or 1 adds a camera-specific library before the shared JNI library; any other id
     * loads only the JNI library.
     */
    private void loadArcLibs(int cameraId, int deviceId) {
        try {
            if (0 == cameraId) {
                System.loadLibrary("arcsoft_dualcam_refocus_uw");
            } else if (1 == cameraId) {
                System.loadLibrary("arcsoft_dualcam_refocus_left");
            }
            System.loadLibrary("arcsoft_dualcam_refocus_gallery_jni");
            Log.d(TAG, "Success to load native library: arcsoft_dualcam_refocus_gallery_jni");
        } catch (UnsatisfiedLinkError e) {
            Log.d(TAG, "Failed to load native library: " + e.getMessage());
            // Reached when any load in the first block fails, including the camera-specific one;
            // errors here are only logged, so init still goes on to call native Init.
            try {
                System.loadLibrary("arcsoft_dualcam_refocus_gallery");
                System.loadLibrary("dualcam_refocus_gallery_jni");
            } catch (Exception | UnsatisfiedLinkError eInner) {
                Log.d(TAG, "Failed to load native library: " + eInner.getMessage());
                eInner.printStackTrace();
            }
        }
    }

    public int init(ArcBuff arcInputBuff, ArcBuff arcTofBuff, ArcBuff arcOutBuff,
                    ArcCameraParam arcCameraParam) {
        // 确保传入非空
        if (arcInputBuff == null || arcOutBuff == null || arcTofBuff == null || arcCameraParam == null) {
            return ERR_INVALID_PARAM;
        }
        loadArcLibs(arcCameraParam.camera_id, arcCameraParam.device_id);
        // 调用本地引擎初始化
        mNativeEngine = Init(arcInputBuff, arcTofBuff, arcOutBuff, arcCameraParam);
        // 初始化失败, 未创建成功本地算法引擎
        if (0 == mNativeEngine)
            return -1;
        return 0;
    }
    public int init(ArcBuff arcInputBuff, ArcBuff arcTofBuff, ArcCameraParam arcCameraParam) {
        // 确保传入非空
        if (arcInputBuff == null || arcTofBuff == null || arcCameraParam == null) {
            return ERR_INVALID_PARAM;
        }
        // Native Init still receives a non-null output buffer, here sized 0 by 0.
        ArcBuff arcOutBuff = new ArcBuff();
        arcOutBuff.width = 0;
        arcOutBuff.height = 0;
        loadArcLibs(arcCameraParam.camera_id, arcCameraParam.device_id);
        // 调用本地引擎初始化
        mNativeEngine = Init(arcInputBuff, arcTofBuff, arcOutBuff, arcCameraParam);
        // 初始化失败, 未创建成功本地算法引擎
        if (0 == mNativeEngine)
            return -1;
        return 0;
    }

    // 算法处理入口
    public int process(ArcParam arcParam, ArcBuff arcOutBuff) {
        if (0 == mNativeEngine)
            return ERR_NOT_INIT;
        if (arcParam == null || arcOutBuff == null)
            return ERR_INVALID_PARAM;
        int errcode = Process(mNativeEngine, arcParam, arcOutBuff);
        return errcode;
    }

    // 算法引擎销毁
    public void release() {
        if (0 == mNativeEngine)
            return;
        Release(mNativeEngine);
        // Zeroing the handle makes a second release do nothing and makes process return
        // ERR_NOT_INIT until init runs again.
        mNativeEngine = 0;
    }

    // 本地算法 引擎初始化函数
    private native long Init(ArcBuff arcInputBuff, ArcBuff arcTofBuff, ArcBuff arcOutBuff,
            ArcCameraParam arcCameraParam);

    // 本地算法 处理
    private native int Process(long nativeEngine, ArcParam arcParam, ArcBuff arcOutBuff);

    // 算法接口销毁
    private native int Release(long nativeEngine);
}
