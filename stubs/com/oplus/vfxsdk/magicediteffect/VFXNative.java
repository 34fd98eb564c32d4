// Stand-in for the magic-edit effect renderer's native bridge (no renderer here: nothing is drawn, and each animation start reports its end at once).
package com.oplus.vfxsdk.magicediteffect;

import android.graphics.Bitmap;
import android.view.Surface;

import java.util.HashMap;
import java.util.Map;

final class VFXNative {
    private static final Map<Long, VFXInstance> INSTANCES = new HashMap<>();
    private static long sNextHandle = 1;

    private VFXNative() {
    }

    static boolean checkBitmap(Bitmap bitmap) {
        return bitmap != null && !bitmap.isRecycled() && bitmap.getWidth() > 0 && bitmap.getHeight() > 0;
    }

    static synchronized long nativeInit(VFXInstance instance, float value, int type, boolean flag) {
        long handle = sNextHandle++;
        INSTANCES.put(handle, instance);
        return handle;
    }

    static synchronized void nativeExit(long handle) {
        INSTANCES.remove(handle);
    }

    private static synchronized VFXInstance get(long handle) {
        return INSTANCES.get(handle);
    }

    static void nativeStartEliminate(long handle, int[] ids, float duration) {
        VFXInstance instance = get(handle);
        if (instance != null) {
            instance.onPreCompleteLayerShow();
            instance.onCompleteAnimationEnd();
        }
    }

    static void nativeSetLnsCompleted(long handle) {
        VFXInstance instance = get(handle);
        if (instance != null) {
            instance.onLayerDetectedAnimationEnd();
        }
    }

    static void nativeStartFaceFocusAnimation(long handle, float[] points, float duration) {
        VFXInstance instance = get(handle);
        if (instance != null) {
            instance.onFaceHighlightAnimationEnd();
        }
    }

    static void nativeStartFaceScanAnimation(long handle, float[] points, float duration) {
        nativeStartFaceFocusAnimation(handle, points, duration);
    }

    static void nativeStartFaceRepairAnimation(long handle, float duration) {
        VFXInstance instance = get(handle);
        if (instance != null) {
            instance.onRepairFinish();
        }
    }

    static void nativeStartQualityEnhanceAnimation(long handle, float duration) {
        nativeStartFaceRepairAnimation(handle, duration);
    }

    static void nativeStartGridsAnimation(long handle) {
        VFXInstance instance = get(handle);
        if (instance != null) {
            instance.onGroupPhotoAnimationEnd();
        }
    }

    static void nativeClearCanvas(long handle) {
    }

    static void nativeClearContent(long handle) {
    }

    static void nativeClearSubData(long handle) {
    }

    static void nativeDestroySurface(long handle) {
    }

    static void nativeEnterLowEndMode(long handle) {
    }

    static void nativeHideSubImageByID(long handle, int[] ids) {
    }

    static void nativeShowSubImageByID(long handle, int[] ids, boolean animated) {
    }

    static void nativeReturnToWaitEliminateStatus(long handle, int[] ids) {
    }

    static void nativeSetOutLineVisibility(long handle, boolean visible) {
    }

    static void nativeSetAnimationTime(long handle, float[] times) {
    }

    static void nativeSetBlueColorStyle(long handle) {
    }

    static void nativeSetCleanFaceBitmap(long handle, Bitmap bitmap) {
    }

    static void nativeSetDisplayRect(long handle, int x, int y, int width, int height) {
    }

    static void nativeSetEliminateType(long handle, int type) {
    }

    static void nativeStartFirstStage(long handle, int id, Bitmap bitmap) {
    }

    static void nativeStartSecondStage(long handle) {
    }

    static void nativeSetResultFinish(long handle) {
    }

    static void nativeSetImageBitmap(long handle, Bitmap bitmap) {
    }

    static void nativeSetLightBitmap(long handle, Bitmap bitmap) {
    }

    static void nativeSetMaskBitmap(long handle, int layerId, Bitmap bitmap) {
    }

    static void nativeSetLnsBitmap(long handle, int layerId, Bitmap bitmap) {
    }

    static void nativeSetAnimationRect(long handle, int layerId, float left, float top) {
    }

    static void nativeSetLnsBorderPoints(long handle, int layerId, float[] points, int left, int top, int width, int height) {
    }

    static void nativeSetLnsShowInfo(long handle, int x, int y, int width, int height) {
    }

    static void nativeSetNoiseBitmap(long handle, Bitmap bitmap) {
    }

    static void nativeSetImageSize(long handle, int width, int height) {
    }

    static void nativeSetPointBitmap(long handle, Bitmap bitmap) {
    }

    static void nativeSetReflectiveMask(long handle, Bitmap bitmap) {
    }

    static void nativeSetStrokeSize(long handle, float size) {
    }

    static void nativeSetSurface(long handle, Surface surface) {
    }

    static void nativeSetUnRepairedImage(long handle, Bitmap bitmap) {
    }

    static void nativeStartDeBlurAnimation(long handle, float duration) {
    }

    static void nativeStartDetectAnimation(long handle) {
    }

    static void nativeStartGoReflectiveAnimation(long handle, float duration) {
    }

    static void nativeTouchEvent(long handle, int action, float x, float y) {
    }
}
