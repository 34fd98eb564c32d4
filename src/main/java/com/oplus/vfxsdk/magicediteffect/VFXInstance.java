/*
 * Wraps one native render engine, named by the opaque handle that init obtains and exit resets to
 * 0, and forwards each call to VFXNative with that handle. init passes this object to nativeInit,
 * and the on... methods relay animation and repair events to whichever VFXTextureView listeners
 * are set. Two flags gate behaviour: layer data must be loaded by setLnsLayerInfo before
 * startLayerDetectedAnimation acts, and after a touch-up touches are dropped until
 * onCompleteAnimationEnd or clearContent. Bitmaps for the image, the first stage and the layers
 * are checked with checkBitmap, and a bad one is reported to the eliminate listener with a numeric
 * code.
 */
package com.oplus.vfxsdk.magicediteffect;

import android.graphics.Bitmap;
import android.graphics.RectF;
import android.util.Log;
import android.view.MotionEvent;
import android.view.Surface;

import com.oplus.aiunit.vision.AiUnitUtils;
import com.oplus.aiunit.vision.LogMessageBuilder;
import com.oplus.aiunit.vision.ListJoiner;

import java.util.List;

class VFXInstance {
    public static final String TAG = "VFX:VFXInstance";
    public static final String VERSION = "1.1.2";
    private VFXTextureView.AnimationStatusListener mAnimationListener;
    private VFXTextureView.EffectDetectListener mDetectListener;
    private VFXTextureView.EffectEliminateListener mEliminateListener;
    private VFXTextureView.ImageQualityEnhanceProgressListener mQualityEnhanceListener;
    private VFXTextureView.RepairProgressListener mRepairListener;
    /**
     * 0 means no engine exists, and init refuses to create a second engine while this is non-zero.
     * Other methods pass the handle on without checking it, so calls made before init or after
     * exit send 0 to the native side.
     */
    private long mHandle = 0;
    /**
     * Set by a touch-up in touchEvent, and while it is true every touch event is ignored. Only
     * onCompleteAnimationEnd and clearContent clear it.
     */
    private boolean mIsPlayingAnimation = false;
    /**
     * Set only when setLnsLayerInfo gets through every layer, and reset only by clearContent.
     */
    private boolean mIsLayerInfoSet = false;

    public VFXInstance() {
        Log.d(TAG, "version: " + VERSION);
    }

    public boolean checkBitmap(Bitmap bitmap) {
        return VFXNative.checkBitmap(bitmap);
    }

    public void clearCanvas() {
        VFXNative.nativeClearCanvas(this.mHandle);
    }

    /**
     * Resetting both flags makes touches accepted again and requires layer info to be supplied
     * again before startLayerDetectedAnimation does anything.
     */
    public void clearContent() {
        this.mIsPlayingAnimation = false;
        this.mIsLayerInfoSet = false;
        VFXNative.nativeClearContent(this.mHandle);
    }

    public void destroySurface() {
        VFXNative.nativeDestroySurface(this.mHandle);
    }

    public void enterLowEndMode() {
        VFXNative.nativeEnterLowEndMode(this.mHandle);
    }

    /**
     * Zeroing the handle after the native exit lets a later init create a new engine.
     */
    public void exit() {
        VFXNative.nativeExit(this.mHandle);
        this.mHandle = 0;
    }

    public void hide(int[] ids) {
        VFXNative.nativeHideSubImageByID(this.mHandle, ids);
    }

    public void hideAllLayersOutline() {
        VFXNative.nativeSetOutLineVisibility(this.mHandle, false);
    }

    /**
     * A call while a handle already exists only logs an error and keeps the existing engine. The
     * arguments are passed to nativeInit unchanged.
     */
    public void init(float value, int type, boolean flag) {
        if (this.mHandle != 0) {
            Log.e(TAG, "A render thread exist.");
        } else {
            this.mHandle = VFXNative.nativeInit(this, value, type, flag);
        }
    }

    /**
     * The flag is cleared after notifying the listener, and this re-enables the touch input that
     * the touch-up in touchEvent had blocked.
     */
    public void onCompleteAnimationEnd() {
        VFXTextureView.EffectEliminateListener effectEliminateListener = this.mEliminateListener;
        if (effectEliminateListener != null) {
            effectEliminateListener.onCompleteAnimationEnd();
        }
        this.mIsPlayingAnimation = false;
    }

    public void onFaceHighlightAnimationEnd() {
        VFXTextureView.AnimationStatusListener animationStatusListener = this.mAnimationListener;
        if (animationStatusListener != null) {
            animationStatusListener.onFaceHighlightAnimationEnd();
        }
    }

    public void onGroupPhotoAnimationEnd() {
        VFXTextureView.AnimationStatusListener animationStatusListener = this.mAnimationListener;
        if (animationStatusListener != null) {
            animationStatusListener.onGroupPhotoAnimationEnd();
        }
    }

    public void onLayerDetectedAnimationEnd() {
        VFXTextureView.EffectDetectListener effectDetectListener = this.mDetectListener;
        if (effectDetectListener != null) {
            effectDetectListener.onLayerDetectedAnimationEnd();
        }
    }

    public void onPreCompleteLayerShow() {
        VFXTextureView.EffectEliminateListener effectEliminateListener = this.mEliminateListener;
        if (effectEliminateListener != null) {
            effectEliminateListener.onPreCompleteLayerShow();
        }
    }

    /**
     * The one finish event reaches both the repair listener and the quality-enhance listener.
     * Either may be null, and only the set ones are called.
     */
    public void onRepairFinish() {
        VFXTextureView.RepairProgressListener repairProgressListener = this.mRepairListener;
        if (repairProgressListener != null) {
            repairProgressListener.onRepairFinish();
        }
        VFXTextureView.ImageQualityEnhanceProgressListener imageQualityEnhanceProgressListener = this.mQualityEnhanceListener;
        if (imageQualityEnhanceProgressListener != null) {
            imageQualityEnhanceProgressListener.onEnhanceFinished();
        }
    }

    public void returnToWaitEliminateStatus(int[] ids) {
        VFXNative.nativeReturnToWaitEliminateStatus(this.mHandle, ids);
    }

    public void serDetectListener(VFXTextureView.EffectDetectListener effectDetectListener) {
        this.mDetectListener = effectDetectListener;
    }

    public void setAnimationStatusListener(VFXTextureView.AnimationStatusListener animationStatusListener) {
        this.mAnimationListener = animationStatusListener;
    }

    public void setAnimationTime(float[] times) {
        VFXNative.nativeSetAnimationTime(this.mHandle, times);
    }

    public void setBlueColorStyle() {
        VFXNative.nativeSetBlueColorStyle(this.mHandle);
    }

    public void setCleanFaceBitmap(Bitmap bitmap) {
        VFXNative.nativeSetCleanFaceBitmap(this.mHandle, bitmap);
    }

    public void setDisplayRect(int x, int y, int width, int height) {
        VFXNative.nativeSetDisplayRect(this.mHandle, x, y, width, height);
    }

    /**
     * The bitmap checks in setImageBitmap, setFirstStageBitmap and setLnsLayerInfo report through
     * this listener without a null check, so it should be set before those are called.
     */
    public void setEliminateListener(VFXTextureView.EffectEliminateListener effectEliminateListener) {
        this.mEliminateListener = effectEliminateListener;
    }

    public void setEliminateType(int type) {
        VFXNative.nativeSetEliminateType(this.mHandle, type);
    }

    /**
     * A bitmap that fails checkBitmap is skipped with error code 2 while the rest are still sent.
     * nativeSetResultFinish runs after the loop in every case, even for an empty list.
     */
    public void setFirstStageBitmap(List<BitmapInfo> list) {
        for (BitmapInfo bitmapInfo : list) {
            if (checkBitmap(bitmapInfo.getBitmap())) {
                VFXNative.nativeStartFirstStage(this.mHandle, bitmapInfo.getId(), bitmapInfo.getBitmap());
            } else {
                Log.e(TAG, "the first stage bitmap info is error!");
                this.mEliminateListener.onBitmapInfoError(2);
            }
        }
        VFXNative.nativeSetResultFinish(this.mHandle);
    }

    /**
     * A bitmap that fails the check is not sent, and code 3 goes to the eliminate listener
     * instead.
     */
    public void setImageBitmap(Bitmap bitmap) {
        if (checkBitmap(bitmap)) {
            VFXNative.nativeSetImageBitmap(this.mHandle, bitmap);
            return;
        }
        Log.e(TAG, "the origin bitmap info is error!");
        this.mEliminateListener.onBitmapInfoError(3);
    }

    public void setImageQualityEnhanceProgressListener(VFXTextureView.ImageQualityEnhanceProgressListener imageQualityEnhanceProgressListener) {
        this.mQualityEnhanceListener = imageQualityEnhanceProgressListener;
    }

    public void setLightBitmap(Bitmap bitmap) {
        VFXNative.nativeSetLightBitmap(this.mHandle, bitmap);
    }

    /**
     * Clears the native per-layer data first, then sends each layer's mask, bitmap, rectangle
     * origin and border points, in that order. A failing mask (code 1) or layer bitmap (code 0)
     * stops the whole call, so earlier layers stay loaded, later ones are never sent and
     * mIsLayerInfoSet is not set. When the mask fails, that layer sends nothing; when the bitmap
     * fails, its mask has already been sent.
     */
    public void setLnsLayerInfo(List<LnsLayerInfo> list) {
        VFXNative.nativeClearSubData(this.mHandle);
        for (LnsLayerInfo lnsLayerInfo : list) {
            int layerId = lnsLayerInfo.getID();
            if (!checkBitmap(lnsLayerInfo.getMaskBitmap())) {
                this.mEliminateListener.onBitmapInfoError(1);
                Log.e(TAG, "the mask bitmap info is error!");
                return;
            }
            VFXNative.nativeSetMaskBitmap(this.mHandle, layerId, lnsLayerInfo.getMaskBitmap());
            if (!checkBitmap(lnsLayerInfo.getBitmap())) {
                this.mEliminateListener.onBitmapInfoError(0);
                Log.e(TAG, "the lns bitmap info is error");
                return;
            }
            VFXNative.nativeSetLnsBitmap(this.mHandle, layerId, lnsLayerInfo.getBitmap());
            RectF rect = lnsLayerInfo.getRect();
            // Only the left and top of the rectangle reach the native side, and the rectangle must
            // be non-null here.
            VFXNative.nativeSetAnimationRect(this.mHandle, layerId, rect.left, rect.top);
            // getPoints must be non-null. Each array is sent on its own, and an odd-length array
            // is logged and skipped without stopping the loop or the layer.
            for (float[] points : lnsLayerInfo.getPoints()) {
                if (points.length % 2 != 0) {
                    ListJoiner.appendAndLogError(LogMessageBuilder.newLogBuilder("the border points info is error["), points.length, "]", TAG);
                } else {
                    // Bounding box of the interleaved (x, y) border points.
                    float minY = 9999.0f;
                    float maxX = -1.0f;
                    float maxY = -1.0f;
                    float minX = 9999.0f;
                    for (int index = 0; index < points.length; index += 2) {
                        if (minX > points[index]) {
                            minX = points[index];
                        }
                        if (maxX < points[index]) {
                            maxX = points[index];
                        }
                        int yIndex = index + 1;
                        if (minY > points[yIndex]) {
                            minY = points[yIndex];
                        }
                        if (maxY < points[yIndex]) {
                            maxY = points[yIndex];
                        }
                    }
                    // The casts truncate toward zero. For example, points {10.7, 20.2, 50.3, 80.9}
                    // give minX 10.7, maxX 50.3, minY 20.2 and maxY 80.9, so left is 10, top is
                    // 20, width is (int) 39.6 = 39 and height is (int) 60.7 = 60.
                    int left = (int) minX;
                    int top = (int) minY;
                    int width = (int) (maxX - minX);
                    int height = (int) (maxY - minY);
                    StringBuilder builder = LogMessageBuilder.newLogBuilder("rect: ").append(left).append(" ").append(top).append(" ").append(width).append(" ");
                    LogMessageBuilder.appendIntAndLogDebug(builder, height, TAG);
                    // The raw points go along with the bounding box, so the native side receives
                    // both the outline and its box.
                    VFXNative.nativeSetLnsBorderPoints(this.mHandle, layerId, points, left, top, width, height);
                }
            }
        }
        // Reached only when no layer hit a bitmap error, and it enables
        // startLayerDetectedAnimation.
        this.mIsLayerInfoSet = true;
    }

    public void setLnsShowInfo(int x, int y, int width, int height) {
        Log.d(TAG, AiUnitUtils.newBuilderConcat("show rect: ", x, " ", y, " ").append(width).append(" ").append(height).toString());
        VFXNative.nativeSetLnsShowInfo(this.mHandle, x, y, width, height);
    }

    public void setNoiseBitmap(Bitmap bitmap) {
        VFXNative.nativeSetNoiseBitmap(this.mHandle, bitmap);
    }

    public void setOriginImageSize(int width, int height) {
        VFXNative.nativeSetImageSize(this.mHandle, width, height);
    }

    public void setPointBitmap(Bitmap bitmap) {
        VFXNative.nativeSetPointBitmap(this.mHandle, bitmap);
    }

    public void setReflectiveMask(Bitmap bitmap) {
        VFXNative.nativeSetReflectiveMask(this.mHandle, bitmap);
    }

    public void setRepairProgressListener(VFXTextureView.RepairProgressListener repairProgressListener) {
        this.mRepairListener = repairProgressListener;
    }

    public void setStrokeSize(float size) {
        VFXNative.nativeSetStrokeSize(this.mHandle, size);
    }

    public void setSurface(Surface surface) {
        VFXNative.nativeSetSurface(this.mHandle, surface);
    }

    public void setUnRepairedImage(Bitmap bitmap) {
        VFXNative.nativeSetUnRepairedImage(this.mHandle, bitmap);
    }

    public void show(int[] ids, boolean animated) {
        VFXNative.nativeShowSubImageByID(this.mHandle, ids, animated);
    }

    public void showAllLayersOutline() {
        VFXNative.nativeSetOutLineVisibility(this.mHandle, true);
    }

    public void startDeBlurAnimation(float duration) {
        VFXNative.nativeStartDeBlurAnimation(this.mHandle, duration);
    }

    public void startEliminate(int[] ids, float duration) {
        VFXNative.nativeStartEliminate(this.mHandle, ids, duration);
    }

    public void startFaceFocusHighlightAnimation(float[] points, float duration) {
        VFXNative.nativeStartFaceFocusAnimation(this.mHandle, points, duration);
    }

    public void startFaceRepairAnimation(float duration) {
        VFXNative.nativeStartFaceRepairAnimation(this.mHandle, duration);
    }

    public void startFaceScanHighlightAnimation(float[] points, float duration) {
        VFXNative.nativeStartFaceScanAnimation(this.mHandle, points, duration);
    }

    public void startGoReflectiveAnimation(float duration) {
        VFXNative.nativeStartGoReflectiveAnimation(this.mHandle, duration);
    }

    public void startGridsAnimation() {
        VFXNative.nativeStartGridsAnimation(this.mHandle);
    }

    /**
     * Without a setLnsLayerInfo that finished every layer since the last clearContent, this only
     * logs an error and starts nothing.
     */
    public void startLayerDetectedAnimation() {
        if (this.mIsLayerInfoSet) {
            VFXNative.nativeSetLnsCompleted(this.mHandle);
        } else {
            Log.e(TAG, "lns layers info is not set");
        }
    }

    public void startPhotoDetectAnimation() {
        VFXNative.nativeStartDetectAnimation(this.mHandle);
    }

    public void startQualityEnhanceAnimation(float duration) {
        VFXNative.nativeStartQualityEnhanceAnimation(this.mHandle, duration);
    }

    public void startSecondStage() {
        VFXNative.nativeStartSecondStage(this.mHandle);
    }

    /**
     * The action codes follow MotionEvent: 0 is down, 1 is up and 2 is move. getAction keeps the
     * pointer-index bits, so multi-touch pointer events such as a second finger going down land in
     * the default branch.
     */
    public void touchEvent(MotionEvent motionEvent) {
        int action = motionEvent.getAction();
        // While an animation is marked playing, every event is dropped, cancels included.
        if (!this.mIsPlayingAnimation) {
            switch (action) {
                case 0:
                case 2:
                    VFXNative.nativeTouchEvent(this.mHandle, action, motionEvent.getX(), motionEvent.getY());
                    return;
                // An up event forwards its final point and then blocks later touches until
                // onCompleteAnimationEnd or clearContent clears the flag.
                case 1:
                    VFXNative.nativeTouchEvent(this.mHandle, action, motionEvent.getX(), motionEvent.getY());
                    this.mIsPlayingAnimation = true;
                    return;
                default:
                    // Any other action is forwarded as a cancel.
                    VFXNative.nativeTouchEvent(this.mHandle, 3, 0.0f, 0.0f);
                    return;
            }
        }
    }
}
