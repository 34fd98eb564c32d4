/*
 * Hosts a render engine inside a non-opaque TextureView and forwards its effect commands to one
 * VFXInstance. The view registers itself as its own SurfaceTextureListener. Each time the system
 * makes a surface texture available or resizes it, the texture is wrapped in a new Surface, handed
 * to the render instance, and the previously held Surface is released. When the texture is
 * destroyed, the render instance is told to drop its surface. The start...Thread methods call init
 * on the render instance with the display density, a SceneType id and a SurfaceView flag, and some
 * of them also decode drawable bitmaps for that scene; the other methods pass their arguments
 * through, turning Integer layer-id lists into int arrays first.
 */
package com.oplus.vfxsdk.magicediteffect;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.TextureView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

public class VFXTextureView extends TextureView implements TextureView.SurfaceTextureListener {

    private static final String TAG = "VFX:MAGIC:VFXTextureView";

    /**
     * Callback types the view only hands to renderInstance through its setters; no method in this
     * class calls them itself.
     */
    public interface ImageQualityEnhanceProgressListener {
        void onEnhanceFinished();
    }

    public interface RepairProgressListener {
        void onRepairFinish();
    }

    public interface EffectDetectListener {
        void onLayerDetectedAnimationEnd();
    }

    public interface EffectEliminateListener {
        void onCompleteAnimationEnd();

        void onBitmapInfoError(int errorCode);

        void onPreCompleteLayerShow();
    }

    public interface AnimationStatusListener {
        void onFaceHighlightAnimationEnd();

        void onGroupPhotoAnimationEnd();
    }

    /**
     * init receives the id field, not ordinal(), so ELIMINATE_SCENE sends 1, GROUP_PHOTO_SCENE
     * sends 2 and REPAIR_IMAGE_SCENE sends 3; changing an id changes what the render instance is
     * told.
     */
    public enum SceneType {
        ELIMINATE_SCENE(1),
        GROUP_PHOTO_SCENE(2),
        REPAIR_IMAGE_SCENE(3);

        public final int id;

        SceneType(int id) {
            this.id = id;
        }
    }

    /**
     * Created with the view and never replaced, so surface changes and every command reach the
     * same render object.
     */
    public final VFXInstance renderInstance = new VFXInstance();
    /**
     * Both stay 0 until the first onSurfaceTextureAvailable, then hold the last size seen;
     * onSurfaceTextureDestroyed does not reset them.
     */
    public int surfaceWidth = 0;
    public int surfaceHeight = 0;
    /**
     * The Surface last handed to renderInstance, kept so it can be released when a new one
     * replaces it or when the texture is destroyed.
     */
    private Surface outSurface;

    public VFXTextureView(Context context) {
        this(context, null);
    }

    public VFXTextureView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VFXTextureView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public VFXTextureView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        // Without this registration the surface callbacks below would not run and renderInstance
        // would never receive a Surface.
        setSurfaceTextureListener(this);
        // Non-opaque, so transparent pixels drawn by the engine let the views behind show through.
        setOpaque(false);
    }

    @Override
    public void onSurfaceTextureAvailable(@NonNull SurfaceTexture surface, int width, int height) {
        Log.d(TAG, "onSurfaceTextureAvailable");
        // Order of steps: the render instance receives the new Surface first, and only then is the
        // previously stored Surface released and replaced.
        Surface newSurface = new Surface(surface);
        renderInstance.setSurface(newSurface);
        releaseOutSurface();
        outSurface = newSurface;
        surfaceWidth = width;
        surfaceHeight = height;
    }

    @Override
    public void onSurfaceTextureSizeChanged(@NonNull SurfaceTexture surface, int width, int height) {
        Log.d(TAG, "onSurfaceTextureSizeChanged");
        // A size callback with unchanged dimensions does nothing. For example, with 1080x1920
        // stored, a callback reporting 1080x1920 returns here without creating a Surface.
        if (surfaceWidth == width && surfaceHeight == height) {
            return;
        }
        // Otherwise the new size is stored first, then the same swap as in
        // onSurfaceTextureAvailable runs on a fresh Surface.
        surfaceWidth = width;
        surfaceHeight = height;
        Surface newSurface = new Surface(surface);
        renderInstance.setSurface(newSurface);
        releaseOutSurface();
        outSurface = newSurface;
    }

    @Override
    public boolean onSurfaceTextureDestroyed(@NonNull SurfaceTexture surface) {
        Log.d(TAG, "onSurfaceTextureDestroyed");
        // The render instance drops its surface before the Java Surface is released; returning
        // true lets TextureView release the SurfaceTexture itself.
        renderInstance.destroySurface();
        releaseOutSurface();
        return true;
    }

    /**
     * Does nothing when no Surface is held. It clears the field after release, so a second call
     * cannot release the same Surface again.
     */
    private void releaseOutSurface() {
        if (outSurface != null) {
            outSurface.release();
            outSurface = null;
        }
    }

    /**
     * Texture frame updates need no handling in this view.
     */
    @Override
    public void onSurfaceTextureUpdated(@NonNull SurfaceTexture surface) {

    }

    public void setStrokeSize(float size) {
        renderInstance.setStrokeSize(size);
    }

    public void touchEvent(MotionEvent event) {
        renderInstance.touchEvent(event);
    }

    public void setLnsInfo(List<LnsLayerInfo> layerInfos) {
        renderInstance.setLnsLayerInfo(layerInfos);
    }

    public void setLnsShowRect(int width, int height, int leftOffSet, int topOffSet) {
        renderInstance.setLnsShowInfo(width, height, leftOffSet, topOffSet);
    }

    /**
     * Issues the same render call as startPhotoDetectAnimation.
     */
    public void startQualityEnhanceDetectAnimation() {
        renderInstance.startPhotoDetectAnimation();
    }

    public void startQualityEnhanceAnimation(float time) {
        renderInstance.startQualityEnhanceAnimation(time);
    }

    public void startPhotoDetectAnimation() {
        renderInstance.startPhotoDetectAnimation();
    }

    public void enterLowEndMode() {
        renderInstance.enterLowEndMode();
    }

    /**
     * Unboxes the ids in list order, so [4, 9] becomes int[]{4, 9}. A null list or a null element
     * throws NullPointerException before the render instance is reached.
     */
    public void startEliminateAnimation(List<Integer> layerIds, float time) {
        final int size = layerIds.size();
        int[] layerIdArray = new int[size];
        for (int i = 0; i < size; i++) {
            layerIdArray[i] = layerIds.get(i);
        }
        renderInstance.startEliminate(layerIdArray, time);
    }

    /**
     * Converts the ids the same way, then asks the render instance to put those layers back into
     * the wait-eliminate status.
     */
    public void cancelEliminateAnimation(List<Integer> layerIds) {
        final int size = layerIds.size();
        int[] layerIdArray = new int[size];
        for (int i = 0; i < size; i++) {
            layerIdArray[i] = layerIds.get(i);
        }
        renderInstance.returnToWaitEliminateStatus(layerIdArray);
    }

    public void setEliminateListener(EffectEliminateListener listener) {
        renderInstance.setEliminateListener(listener);
    }

    public void setImageQualityEnhanceProgressListener(ImageQualityEnhanceProgressListener listener) {
        renderInstance.setImageQualityEnhanceProgressListener(listener);
    }

    /**
     * Hands the bitmap infos to the render instance's first stage; startCompleteAnimation starts
     * the second stage.
     */
    public void startPreCompleteAnimation(List<BitmapInfo> bitmapInfos) {
        renderInstance.setFirstStageBitmap(bitmapInfos);
    }

    public void startFaceScanHighlightAnimation(float[] judgePointCenterX, float time) {
        renderInstance.startFaceScanHighlightAnimation(judgePointCenterX, time);
    }

    public void startFaceFocusHighlightAnimation(float[] judgePointCenterX, float time) {
        renderInstance.startFaceFocusHighlightAnimation(judgePointCenterX, time);
    }

    public void startDeBlurAnimation(float time) {
        renderInstance.startDeBlurAnimation(time);
    }

    public void startGoReflectiveAnimation(float time) {
        renderInstance.startGoReflectiveAnimation(time);
    }

    public void startFaceRepairAnimation(float time) {
        renderInstance.startFaceRepairAnimation(time);
    }

    public void startCompleteAnimation() {
        renderInstance.startSecondStage();
    }

    /**
     * This method and setUnRepairedImage pass their bitmap to the same render call.
     */
    public void setQualityUnEnhancedImage(Bitmap unEnhancedImage) {
        renderInstance.setUnRepairedImage(unEnhancedImage);
    }

    public void setUnRepairedImage(Bitmap unRepairedImage) {
        renderInstance.setUnRepairedImage(unRepairedImage);
    }

    public void startLayerDetectedAnimation() {
        renderInstance.startLayerDetectedAnimation();
    }

    /**
     * Maps to the render instance's grid animation.
     */
    public void startLayerDetectingAnimation() {
        renderInstance.startGridsAnimation();
    }

    public void setDetectListener(EffectDetectListener listener) {
        renderInstance.serDetectListener(listener);
    }

    public void setBlueColorStyle() {
        renderInstance.setBlueColorStyle();
    }

    public void setAnimationTime(TimeConfig timeConfig) {
        // Order matters: index 0 carries scanTime and index 1 carries mosaicHideTime. A null
        // config throws NullPointerException.
        float[] times = new float[]{timeConfig.scanTime, timeConfig.mosaicHideTime};
        renderInstance.setAnimationTime(times);
    }

    public void setReflectiveMask(Bitmap reflectiveMap) {
        renderInstance.setReflectiveMask(reflectiveMap);
    }

    public void setEliminateType(int type) {
        renderInstance.setEliminateType(type);
    }

    public void setCleanFaceBitmap(Bitmap cleanFaceBitmap) {
        renderInstance.setCleanFaceBitmap(cleanFaceBitmap);
    }

    /**
     * Ids are unboxed as in startEliminateAnimation before the render instance's hide call.
     */
    public void hideLayerOutline(List<Integer> layerIds) {
        final int size = layerIds.size();
        int[] layerIdArray = new int[size];
        for (int i = 0; i < size; i++) {
            layerIdArray[i] = layerIds.get(i);
        }
        renderInstance.hide(layerIdArray);
    }

    public void showAllLayersOutline() {
        renderInstance.showAllLayersOutline();
    }

    public void hideAllLayersOutline() {
        renderInstance.hideAllLayersOutline();
    }

    /**
     * mustShowLayer is passed through unchanged, together with the converted id array.
     */
    public void showLayerOutline(List<Integer> layerIds, boolean mustShowLayer) {
        final int size = layerIds.size();
        int[] layerIdArray = new int[size];
        for (int i = 0; i < size; i++) {
            layerIdArray[i] = layerIds.get(i);
        }
        renderInstance.show(layerIdArray, mustShowLayer);
    }

    /**
     * Counterpart of the start...Thread methods, which call init on this same render instance.
     */
    public void exitRenderThread() {
        renderInstance.exit();
    }

    public void setDisplayRect(int left, int top, int right, int bottom) {
        renderInstance.setDisplayRect(left, top, right, bottom);
    }

    public void setOriginImageSize(int originImageWidth, int originImageHeight) {
        renderInstance.setOriginImageSize(originImageWidth, originImageHeight);
    }

    /**
     * Initialises the eliminate scene (id 1) with the display density and the SurfaceView flag set
     * to false.
     */
    public void startRenderThread() {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        renderInstance.init(dm.density, SceneType.ELIMINATE_SCENE.id, false);
    }

    public void startRenderThread(boolean isSurfaceView) {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        renderInstance.init(dm.density, SceneType.ELIMINATE_SCENE.id, isSurfaceView);
    }

    /**
     * Initialises the group-photo scene (id 2), then decodes the noise drawable and hands it over,
     * so init runs before the bitmap is set.
     */
    public void startGroupPhotoThread() {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        renderInstance.init(dm.density, SceneType.GROUP_PHOTO_SCENE.id, false);
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Requests a subsampled decode with fewer pixels than the resource. BitmapFactory rounds
        // non-power-of-two values down, so 3 acts as 2.
        options.inSampleSize = 3;
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.noise, options);
        renderInstance.setNoiseBitmap(bitmap);
    }

    public void startGroupPhotoThread(boolean isSurfaceView) {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        renderInstance.init(dm.density, SceneType.GROUP_PHOTO_SCENE.id, isSurfaceView);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 3;
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.noise, options);
        renderInstance.setNoiseBitmap(bitmap);
    }

    /**
     * Image-quality enhancement reuses the repair scene, with the same id 3 and the same bitmaps.
     */
    public void startImageQualityEnhanceThread() {
        startImageRepairThread();
    }

    public void startImageQualityEnhanceThread(boolean isSurfaceView) {
        startImageRepairThread(isSurfaceView);
    }

    /**
     * Initialises the repair scene (id 3) and loads three drawables, noise, light and point, all
     * with the same subsampling options.
     */
    public void startImageRepairThread() {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        renderInstance.init(dm.density, SceneType.REPAIR_IMAGE_SCENE.id, false);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 3;
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.noise, options);
        renderInstance.setNoiseBitmap(bitmap);

        final Bitmap lightBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.light, options);
        renderInstance.setLightBitmap(lightBitmap);

        final Bitmap pointBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.point, options);
        renderInstance.setPointBitmap(pointBitmap);
    }

    /**
     * With an explicit flag, only the noise bitmap is decoded and set; light and point are not set
     * by this overload.
     */
    public void startImageRepairThread(boolean isSurfaceView) {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        renderInstance.init(dm.density, SceneType.REPAIR_IMAGE_SCENE.id, isSurfaceView);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 3;
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.noise, options);
        renderInstance.setNoiseBitmap(bitmap);
    }

    public void setRepairProgressListener(RepairProgressListener listener) {
        renderInstance.setRepairProgressListener(listener);
    }

    public void setAnimationStatusListener(AnimationStatusListener animationStatusListener) {
        renderInstance.setAnimationStatusListener(animationStatusListener);
    }

    public void clearContent() {
        renderInstance.clearContent();
    }

    public void clearCanvas() {
        renderInstance.clearCanvas();
    }

    /**
     * Forwards the mask to the render instance's setImageBitmap.
     */
    public void setAllLayerMask(Bitmap mask) {
        renderInstance.setImageBitmap(mask);
    }
}
