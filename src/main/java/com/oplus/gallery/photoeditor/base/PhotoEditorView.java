package com.oplus.gallery.photoeditor.base;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.opengl.GLES20;
import android.opengl.GLES30;
import android.util.Log;
import android.util.Size;
import android.view.MotionEvent;
import android.view.animation.PathInterpolator;

import androidx.annotation.Nullable;

import com.oplus.gallery.foundation.opengl.pool.TexturePool;
import com.oplus.gallery.foundation.opengl.renderer.GLCanvas;
import com.oplus.gallery.foundation.opengl.transform.Matrix;
import com.oplus.gallery.foundation.opengl.transform.Pose;
import com.oplus.gallery.foundation.opengl.transform.Vector;
import com.oplus.gallery.foundation.ui.animator.GestureAnimator;
import com.oplus.gallery.foundation.ui.gesture.GestureRecognizer;
import com.oplus.gallery.foundation.ui.gesture.OnComplexGestureListener;
import com.oplus.gallery.foundation.ui.gesture.detector.ScaleRotateDetector;
import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.foundation.util.debug.GProperty;
import com.oplus.gallery.foundation.util.math.MathUtil;
import com.oplus.gallery.photoeditor.common.Config;
import com.oplus.gallery.photoeditor.gl.renderer.GLES20Canvas;
import com.oplus.gallery.photoeditor.gl.texure.AnimationGradientTexture;
import com.oplus.gallery.photoeditor.gl.texure.BasicTexture;
import com.oplus.gallery.photoeditor.gl.texure.EditingPipelineTexture;
import com.oplus.gallery.photoeditor.gl.texure.MutableTexture;
import com.oplus.gallery.photoeditor.gl.texure.Texture;
import com.oplus.gallery.photoeditor.gl.transform.IPhotoEditorTransform;
import com.oplus.gallery.photoeditor.gl.widget.GLView;
import com.oplus.gallery.photoeditor.screennail.PreviewScreenNail;

import java.util.List;
import java.util.Locale;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * This class renders content that is scaled/moved by gestures, such as screen nails and textures.
 * The transform of the content is controlled by a {@link GestureAnimator}.
 */
public class PhotoEditorView extends GLView implements OnComplexGestureListener,
        GestureAnimator.OnAnimatedListener, GestureAnimator.OnInvalidateListener {
    /**
     * indicate that current is in opening animation.
     */
    public static final int STATUS_OPENING_ANIMATING = 1;
    /**
     * indicate that current is in editing.
     */
    public static final int STATUS_EDITING = 2;
    /**
     * Copy-on-write lists iterate over a snapshot, so listeners may add or remove themselves
     * during a callback. This list accepts duplicates.
     */
    public final List<OnAnimationRenderListener> animationRenderListeners = new CopyOnWriteArrayList<>();
    /**
     * Cubic Bézier easing from (0,0) to (1,1) with control points (0.3, 0) and (0.1, 1).
     */
    public final PathInterpolator pathInterpolator = new PathInterpolator(0.3f, 0, 0.1f, 1);
    public BasicTexture backgroundTexture;
    public OnLongPressListener longPressListener;
    /**
     * addIfAbsent keeps each status listener registered at most once.
     */
    public final CopyOnWriteArrayList<OnStatusListener> statusListeners = new CopyOnWriteArrayList<>();
    public GestureRecognizer gestureRecognizer;
    public GestureAnimator overlayAnimator;
    public float coverAlphaProgress;
    public MutableTexture overlayTexture;
    /**
     * the highlight texture drawn above the current texture.
     */
    public MutableTexture highlightTexture;
    public IPhotoEditorTransform multiTextureTransform;
    public MutableTexture overlayAlphaTexture;
    public Texture previousTexture;
    /**
     * the texture drawn when video is not active.
     */
    public Texture texture;
    public PreviewScreenNail previewScreenNail;
    public Texture videoTexture;
    public boolean videoActive = false;
    public OnTextureChangeListener textureChangeListener = null;
    public OnSurfaceChangedListener surfaceChangedListener = null;
    public PreviewMode previewMode = PreviewMode.PREVIEW;
    public GestureAnimator gestureAnimator = null;
    public RectF previewVisibleRect = new RectF();
    public boolean longPressing = false;
    public boolean scrollable = true;
    // to distinct reverting before UP and cancel from until reverted finish
    public boolean reverting = false;
    // mark in opening animation
    public boolean openingAnimating = false;
    public boolean touchable = true;
    public boolean showScreenNailAsPreview = false;
    /**
     * These are the baselines for the per-callback ratios in onScaleRotate.
     */
    public float lastScale = 1.0f;
    public float lastRotation = 0.0f;
    public OnSingleTapListener singleTapListener;
    public boolean doingAnimation = false;
    public OnPreDrawListener preDrawListener;
    public boolean needDrawBackground = false;
    public boolean previewNailAnimDisabled = false;
    public boolean exitPreviewing = false;
    public Texture exitPreviewTexture;
    public boolean canvasBgTransparent = false;
    public boolean noNeedRenderTexture = false;
    public boolean opaque = true;
    public OnTouchListener touchListener = null;
    public CopyOnWriteArrayList<OnRenderListener> renderListeners = new CopyOnWriteArrayList<>();
    public ConcurrentLinkedQueue<Matrix> postRenderQueue = null;
    public boolean recycleOverlayOnStop = false;
    public boolean interceptRender = false;
    public AnimationState animationState = AnimationState.UNINITIALIZED;
    public EditingPipelineTexture editingPipelineTexture = null;
    public int renderBackgroundColor = Config.Render.getsPageEditableBackground();

    /**
     * The activity the view was made for.
     */
    private final Activity androidContext;

    /**
     * @return the activity the view was made for
     */
    public Activity getContext() {
        return androidContext;
    }

    /**
     * Construct PhotoEditorView.<br>
     * the view listens to gestures and creates the animator of the overlay texture.
     *
     * @param androidContext android-context.
     * @param glOpaque       current configure whether is opaque or not.
     */
    public PhotoEditorView(Activity androidContext, boolean glOpaque) {
        this.androidContext = androidContext;
        opaque = glOpaque;
        // Only the overlay animator is created here. The gesture animator is supplied later
        // through setupAnimator.
        gestureRecognizer = new GestureRecognizer(androidContext, this);
        overlayAnimator = new GestureAnimator();
        overlayAnimator.setMinClipSize(Config.Render.getPhotoViewMinimumClipWidth(),
                Config.Render.getPhotoViewMinimumClipHeight());
        overlayAnimator.setOnInvalidateListener(this);
        overlayAnimator.addAnimatedListener(this);
    }

    /**
     * add listener to be notified after {@link GestureAnimator} animating.
     *
     * @param listener add to listeners.
     */
    public void addAnimationRenderListener(OnAnimationRenderListener listener) {
        if (listener != null) {
            animationRenderListeners.add(listener);
        }
    }

    /**
     * add listener to be notified after each time rendering.
     *
     * @param listener add to listener.
     */
    public void addGLRenderListener(OnRenderListener listener) {
        // Null is not filtered here, and every entry is called on each frame, so callers must pass
        // a listener.
        renderListeners.add(listener);
    }

    /**
     * add a status listener to listen status change events such as in editing or preview;
     *
     * @param listener status listener
     */
    public final void addOnStatusListener(OnStatusListener listener) {
        if (listener != null) {
            statusListeners.addIfAbsent(listener);
        }
    }

    /**
     * There is no fallback. While video is active, this returns the video texture even if it is
     * null.
     */
    public final Texture getActiveTexture() {
        Texture texture;
        if (!videoActive) {
            texture = this.texture;
        } else {
            texture = videoTexture;
        }
        return texture;
    }

    public final void fillFadeColor(GLCanvas canvas, float progress, int color) {
        // the fill alpha is the remaining progress scaled by the alpha of the color
        Float min = 0.0f;
        Float max = 1.0f;
        // The fill alpha is (1 - clamp(progress)) times the color's own alpha, clamped to [0, 1].
        // For example, progress 0.25 with color alpha 0x80 (128) gives 0.75 * 128 / 255 ≈ 0.376.
        float fillColor = MathUtil.clamp(Float.valueOf((1 - MathUtil.clamp(Float.valueOf(progress), min, max))
                * ((color >> 24 & 0xFF) / 255.0f)), min, max);
        int r = color >> 16 & 0xFF;
        int g = color >> 8 & 0xFF;
        int b = color & 0xFF;
        canvas.fillRect(0, 0, getWidth(), getHeight(), Color.argb(fillColor, r / 255.0f, g / 255.0f, b / 255.0f));
    }

    /**
     * draw the bottom texture, then the destTexture above it.
     *
     * @param applyMatrix whether to apply the current image transform of the gesture animator.
     */
    public final void drawTextureOverlay(GLCanvas canvas, BasicTexture bottomTexture, Texture destTexture,
            boolean applyMatrix) {
        if (bottomTexture != null && destTexture != null) {
            if (!destTexture.isContentValid()) {
                GLog.w("PhotoEditorView", "renderMultiTexture, overlayTexture  isContentValid");
                destTexture.upload(canvas);
            }
            canvas.save();
            Matrix currMatrix = gestureAnimator.getCurrentImageTransform();

            // The multi-texture transform rewrites destTexture's bounds in place on every draw.
            // Display bounds are set first because the crop bounds are derived from the updated
            // display bounds.
            if (multiTextureTransform != null) {
                currMatrix = multiTextureTransform.transform(currMatrix);
                destTexture.setBounds(multiTextureTransform.generateDisplayBounds(destTexture.getDisplayBounds()));
                destTexture.setCropBounds(multiTextureTransform.generateCropBounds(destTexture.getCropBounds(),
                        destTexture.getDisplayBounds()));
            }
            float[] matrix = currMatrix.getMatrix();
            if (applyMatrix) {
                canvas.multiplyMatrix(matrix, 0);
            }
            // a target of -2 marks an animation gradient texture
            if (bottomTexture.getTarget() == -2) {
                ((AnimationGradientTexture) bottomTexture).drawCropTexture(canvas);
            } else {
                bottomTexture.drawTexture(canvas, destTexture.getCropBounds(), destTexture.getDisplayBounds());
            }
            // Save the GL blend state, draw destTexture as non-opaque so it blends over the bottom
            // texture, then restore the blend state.
            boolean blendEnabled = GLES20.glIsEnabled(GLES20.GL_BLEND);
            destTexture.setOpaque(false);
            destTexture.drawCropTexture(canvas);
            GLES20Canvas.enableBlending(blendEnabled);
            canvas.restore();
        } else {
            GLog.w("PhotoEditorView", "renderMultiTexture, destTexture is null");
        }
    }

    /**
     * Only the still-image texture and the previous pipeline texture are released here.
     */
    public void destroy() {
        if (texture != null) {
            texture.release();
        }
        if (previousTexture != null) {
            previousTexture.release();
        }
    }

    /**
     * draw the bottom texture combined with the destTexture, and the extra texture above.
     *
     * @param bottomTexture the texture drawn below.
     * @param destTexture   the texture combined with bottomTexture.
     * @param extra         the texture drawn above, may be null.
     */
    public final void drawEditingTextures(GLCanvas canvas, Texture bottomTexture, MutableTexture destTexture,
            MutableTexture extra) {
        if (bottomTexture == null) {
            GLog.w("PhotoEditorView", "renderMultiTexture, destTexture is null");
            return;
        }
        // This uploads the active texture rather than bottomTexture. From render, bottomTexture is
        // always the active texture.
        if (!bottomTexture.isContentValid()) {
            Texture texture = getActiveTexture();
            if (texture != null && !texture.isContentValid()) {
                texture.upload(canvas);
            }
        }
        // it's important to ensure bitmap is been upload, other clip may fail
        if (destTexture != null && !destTexture.isBitmapLoaded(destTexture.getBitmap())) {
            destTexture.updateContent(canvas, destTexture.getBitmap());
        }
        if (extra != null && !extra.isBitmapLoaded(extra.getBitmap())) {
            extra.updateContent(canvas, extra.getBitmap());
        }
        Matrix currMatrix = gestureAnimator.getCurrentImageTransform();
        canvas.save();
        canvas.multiplyMatrix(currMatrix.getMatrix(), 0);
        ((GLES20Canvas) canvas).drawMultiTexture(bottomTexture.getTexture(), destTexture, 0, 0, bottomTexture.getWidth(), bottomTexture.getHeight());
        if (extra != null) {
            canvas.drawTexture(extra, 0, 0, bottomTexture.getWidth(), bottomTexture.getHeight());
        }
        canvas.restore();
    }

    /**
     * draw the content of the active texture, transformed by the {@link GestureAnimator}.
     */
    public final void drawCurrentTexture(GLCanvas canvas, boolean keepLastTexture) {
        if (noNeedRenderTexture) {
            return;
        }

        Texture texture = getActiveTexture();
        if (texture == null) {
            return;
        }

        if (!texture.isContentValid() && !texture.isContentValid()) {
            texture.upload(canvas);
        }

        Matrix currMatrix = gestureAnimator.getCurrentImageTransform();

        // trigger render listeners
        if (renderListeners != null) {
            for (OnRenderListener listener : renderListeners) {
                listener.onRender(currMatrix, videoActive);
            }
        }

        // While the queue exists, the matrix actually drawn lags one frame behind the animator.
        // Render listeners above still receive the current matrix. On the first frame the queue is
        // empty, so the current matrix is added twice and the first frame draws it without lag.
        // For example, frame 1 turns [] into [M1, M1], polls M1 and leaves [M1]. Frame 2 turns
        // that into [M1, M2], polls M1 and leaves [M2].
        if (postRenderQueue != null) {
            if (postRenderQueue.isEmpty()) {
                postRenderQueue.add(currMatrix);
            }
            postRenderQueue.add(currMatrix);
            currMatrix = postRenderQueue.poll();
        }
        // If no matrix is available, return before canvas.save() so that save and restore stay
        // balanced and no onRenderEnd callbacks fire.
        if (currMatrix == null) {
            return;
        }
        canvas.save();
        float[] matrix = currMatrix.getMatrix();
        canvas.updateProjectionMatrixZ(gestureAnimator.getTransformMaxZ());
        boolean drawRegion = false;
        canvas.multiplyMatrix(matrix, 0);
        float[] partialArea = gestureAnimator.getPartialArea();
        if (partialArea != null) {
            // Force blending while a partial region is drawn. Afterwards, restore both the
            // texture's opacity flag and the previous GL blend state so later draws are
            // unaffected.
            boolean blendEnabled = GLES20.glIsEnabled(GLES20.GL_BLEND);
            boolean opaque = texture.isOpaque();
            texture.setOpaque(false);
            texture.drawRegion(canvas, 0, partialArea);
            texture.setOpaque(opaque);
            GLES20Canvas.enableBlending(blendEnabled);
            drawRegion = true;
        } else {
            texture.draw(canvas);
        }

        if (renderListeners != null) {
            int pipelineRequestCode = -1;
            if (this.texture instanceof EditingPipelineTexture) {
                pipelineRequestCode = ((EditingPipelineTexture) this.texture).getRequestCode();
            }
            for (OnRenderListener listener : renderListeners) {
                listener.onRenderEnd(drawRegion, videoActive, pipelineRequestCode);
            }
        }

        canvas.resetProjectionMatrix();
        canvas.restore();
        // Previous-texture bookkeeping runs only for pipeline textures, and only when the caller
        // lets it. The cross-fade path passes true so that the texture it draws is not recycled
        // mid-fade.
        if (!keepLastTexture) {
            if (texture instanceof EditingPipelineTexture) {
                // release previous texture
                GLES30.glFinish();
                if (previousTexture != null) {
                    // recycle the previous texture only when it is not the one just drawn
                    if (previousTexture.getId() != texture.getId()) {
                        TexturePool.getTexturePool().recycleTexture(previousTexture.getId(),
                                previousTexture.getWidth(), previousTexture.getHeight());
                    }
                }
                // A pipeline texture becomes the next candidate for recycling only when its
                // pipeline id differs from its own GL id.
                if (((EditingPipelineTexture) texture).getTextureId() != texture.getId()) {
                    previousTexture = texture;
                }
            }
        }
    }

    /**
     * fire status event.
     *
     * @param status the current status {@link #STATUS_OPENING_ANIMATING} {@link #STATUS_EDITING} .
     */
    public void fireStatusChangedEvent(int status) {
        if (statusListeners.isEmpty()) {
            return;
        }
        for (OnStatusListener listener : statusListeners) {
            listener.onPhotoEditorViewStatusChanged(status);
        }
    }

    /**
     * trigger revert to opening animation.
     * animates from the visible rect of the preview screen nail to the final drawing outbound,
     * otherwise reverts to the final position.
     */
    public final synchronized void revertToOpeningAnimation() {
        // Synchronized, and guarded by reverting. Once reverting is set below, later calls do
        // nothing until something clears it. This applies whether the call comes from
        // setDisplayRect or setPreviewScreenNail.
        if (previewScreenNail != null && gestureAnimator.isReadyToAnimate() && !reverting) {
            GLog.i("PhotoEditorView", "[setupAnimatorToOpeningTransform] reverting to opening animation");
            RectF originRect = previewScreenNail.getVisibleRect();
            // Get the final target drawing outbound
            RectF destRect = getFinalDrawingOutBound();
            if (originRect != null && destRect != null) {
                gestureAnimator.startRectFTransition(originRect, destRect);
                // When the animator reports no animation is needed, only the Vector diff factor is
                // set. The opening flags and the status event below still fire either way.
                if (gestureAnimator.isNeedStartAnim(true)) {
                    gestureAnimator.startAnimWithPathInterpolator(pathInterpolator, true, 333);
                } else {
                    Vector.setDiffFactor(0.3f);
                }
                // openingAnimating is cleared, and STATUS_EDITING fired, in onAnimationStop.
                openingAnimating = true;
                reverting = true;
                // notify animation
                fireStatusChangedEvent(STATUS_OPENING_ANIMATING);
            } else {
                // Keep holdOn and holdOff paired around the fallback revert.
                gestureAnimator.holdOn();
                // fail, give a chance to revert to final position
                gestureAnimator.revert(false);
                gestureAnimator.holdOff();
            }
        }
    }

    /**
     * Get the current drawing bound.
     *
     * @return current drawing bound.
     */
    public RectF getCurrDrawingBound() {
        if (gestureAnimator != null) {
            return gestureAnimator.getCurrentDrawingOutBound();
        }
        return null;
    }

    public final Matrix getCurrImageTransformMatrix() {
        if (gestureAnimator != null) {
            return gestureAnimator.getCurrentImageTransform();
        }
        return null;
    }

    /**
     * get the rect from current {@link GestureAnimator}.
     *
     * @return {@link RectF}.
     */
    public RectF getDisplayRect() {
        if (gestureAnimator != null) {
            return gestureAnimator.getDisplayRect();
        }
        return null;
    }

    /**
     * get the final matrix when the {@link GestureAnimator} finished.
     *
     * @return {@link Matrix}.
     */
    public Matrix getFinalClipMatrix() {
        if (gestureAnimator != null) {
            return gestureAnimator.getFinalImageTransform();
        }
        return null;
    }

    /**
     * get the final clip rect from {@link GestureAnimator}.
     *
     * @return {@link RectF}.
     */
    public RectF getFinalClipRectF() {
        if (gestureAnimator != null) {
            return gestureAnimator.getFinalClipRect();
        }
        return null;
    }

    public final RectF getFinalDrawingOutBound() {
        return gestureAnimator.getFinalDrawingOutBound();
    }

    /**
     * get the final Pose.
     *
     * @return current pose.
     */
    public Pose getFinalPose() {
        if (gestureAnimator != null) {
            return gestureAnimator.getFinalPose();
        }
        return null;
    }

    public final GestureAnimator getOverlayAnimator() {
        return overlayAnimator;
    }

    /**
     * get preview nail bitmap from {@link PreviewScreenNail#getBitmap()}.
     *
     * @return return the bitmap {@link Bitmap}.
     */
    public Bitmap getPreviewScreenNailBitmap() {
        if (previewScreenNail != null) {
            return previewScreenNail.getBitmap();
        }
        return null;
    }

    /**
     * get preview nail visible rect from {@link PreviewScreenNail#getVisibleRect()}.
     *
     * @return return the visible rect {@link RectF}.
     */
    public RectF getPreviewVisibleRect() {
        // With no screen nail, the last stored rect is returned.
        if (previewScreenNail != null) {
            previewVisibleRect = previewScreenNail.getVisibleRect();
        }
        return previewVisibleRect;
    }

    /**
     * get the texture.
     *
     * @return result texture..
     */
    public Texture getTexture() {
        return texture;
    }

    /**
     * return whether current animation is ended.
     *
     * @return true means animation end. otherwise.
     */
    public boolean isAnimationEnded() {
        return animationState == AnimationState.ENDED;
    }

    /**
     * check whether the clip rect is changed.
     *
     * @return true if it has changed.
     */
    public boolean isClipRectChanged() {
        return gestureAnimator != null && gestureAnimator.isClipRectChanged();
    }

    /**
     * Get the latest opening animation flag.
     * {@link #openingAnimating} true if we are in opening animation.
     *
     * @return the flag.
     */
    public boolean isOpeningAnimating() {
        return openingAnimating;
    }

    /**
     * Get the flag.
     *
     * @return {@link #showScreenNailAsPreview}.
     */
    public boolean isShowScreennailAsPreview() {
        return showScreenNailAsPreview;
    }

    /**
     * check whether the transform of the gesture animator is changed.
     *
     * @return true if it has changed.
     */
    public boolean isTransformChanged() {
        return gestureAnimator != null && gestureAnimator.isTransformChanged();
    }

    @Override
    public void onAnimationStart(int index) {
        animationState = AnimationState.STARTED;
        for (OnAnimationRenderListener listener : animationRenderListeners) {
            listener.onAnimationStart(index);
        }
        invalidate();
    }

    @Override
    public void onAnimationStop(int index) {
        // Opening completion is handled first, so status listeners see STATUS_EDITING before
        // animation listeners get onAnimationEnd.
        animationState = AnimationState.ENDED;
        if (openingAnimating) {
            openingAnimating = false;
            fireStatusChangedEvent(STATUS_EDITING);
        }
        // An overlay marked for recycling is freed when an animation stops. This also ends the
        // cross-fade branch in render.
        if (recycleOverlayOnStop && null != overlayAlphaTexture) {
            overlayAlphaTexture.recycle();
            overlayAlphaTexture = null;
        }

        for (OnAnimationRenderListener listener : animationRenderListeners) {
            listener.onAnimationEnd(index);
        }
        invalidate();
    }

    @Override
    public void onAnimationUpdated(int index) {
        for (OnAnimationRenderListener listener : animationRenderListeners) {
            listener.onAnimationUpdate(index);
        }
        invalidate();
    }

    @Override
    public boolean onDoubleTap(MotionEvent event) {
        // Double tap reverts only when the user has changed the transform.
        if (isTransformChanged()) {
            GLog.e("PhotoEditorView", "[onDoubleTap] revert");
            gestureAnimator.revert(true);
        }
        return true;
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent event) {
        return true;
    }

    @Override
    public boolean onDown(MotionEvent event) {
        return touchable;
    }

    @Override
    public boolean onFling(final MotionEvent event1, final MotionEvent event2, final float velocityX, final float velocityY) {
        return true;
    }

    @Override
    public boolean onHover(final float x, final float y) {
        return true;
    }

    @Override
    public boolean onHoverLeave(final float x, final float y) {
        return true;
    }

    @Override
    public void onInvalidate() {
        invalidate();
    }

    @Override
    public void onLayout(boolean changeSize, int left, int top, int right, int bottom) {
        super.onLayout(changeSize, left, top, right, bottom);
    }

    @Override
    public void onLongPress(MotionEvent event) {
        if (!touchable) {
            return;
        }
        longPressing = true;
        if (longPressListener != null) {
            longPressListener.onLongPress(event);
        }
    }

    @Override
    public boolean onScaleRotate(float focusX1, float focusY1, float rotateDegree, float focusX2,
            float focusY2, float scale, ScaleRotateDetector detector) {
        if (!scrollable) {
            return false;
        }
        // The detector reports cumulative values, so the per-callback scale is a ratio and the
        // rotation is a difference. For example, lastScale 1.2 and scale 1.5 give mScale 1.25.
        float mScale = scale / lastScale;
        float mRotation = rotateDegree - lastRotation;
        // Scroll and scale leave the image alone while a partial area is being drawn.
        if (!gestureAnimator.isDrawingPartialArea()) {
            // Scaling needs the detector for the pointer center. An exact ratio of 1 is skipped.
            if (detector != null && Float.compare(mScale, 1) != 0) {
                PointF centerP = detector.getPointerCenter();

                if (GProperty.PHOTOEDIT_DEBUG) {
                    GLog.d("PhotoEditorView", "dampingScaleAndAngle centerP x:"
                            + centerP.x + " y:" + centerP.y + " scale:" + mScale);
                }
                gestureAnimator.scale(mScale, centerP.x, centerP.y);
            }
            Float.compare(mRotation, 0);
        }
        // Baselines update even when nothing was applied, so the next callback's ratio is relative
        // to this event.
        lastScale = scale;
        lastRotation = rotateDegree;
        return true;
    }

    @Override
    public boolean onScaleRotateBegin(float focusX1, float focusY1, float rotateDegree, float focusX2,
            float focusY2, float scale, ScaleRotateDetector detector) {
        if (!scrollable) {
            return false;
        }
        // Reset the baselines so the first onScaleRotate of a gesture starts from a ratio of 1 and
        // a rotation delta of 0.
        lastScale = scale;
        lastRotation = rotateDegree;
        return true;
    }

    @Override
    public boolean onScaleRotateEnd(float focusX1, float focusY1, float rotateDegree, float focusX2,
            float focusY2, float scale, ScaleRotateDetector detector) {
        return true;
    }

    @Override
    public boolean onScroll(MotionEvent event1, MotionEvent event2, float distanceX, float distanceY) {
        if (!scrollable) {
            return false;
        }
        if (!gestureAnimator.isDrawingPartialArea()) {
            gestureAnimator.scroll(distanceX, distanceY);
        }
        return true;
    }

    @Override
    public void onShowPress(MotionEvent event) {
        // do nothing
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent event) {
        if (singleTapListener != null) {
            singleTapListener.onSingleTapConfirmed(event);
        }
        // Returns false even after the listener has been notified.
        return false;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent event) {
        if (singleTapListener != null) {
            singleTapListener.onSingleTapUp(event);
        }
        return false;
    }

    @Override
    public void onSurfaceChanged(int width, int height) {
        super.onSurfaceChanged(width, height);
        if (surfaceChangedListener != null) {
            surfaceChangedListener.onSurfaceChanged(width, height);
        }
    }

    @Override
    public boolean onTouch(MotionEvent event) {
        // A touch listener that consumes the event skips both the clip-rect update and gesture
        // recognition.
        if (touchListener != null && touchListener.onTouch(event)) {
            return true;
        }
        // In preview mode the clip rect is recomputed on every touch. Along any axis where the
        // content is smaller than the display, the clip widens toward the default drawing
        // outbound. It is capped at the display size, never narrower than the content, and
        // centered. For example, a display of 0–1080 with content 600 wide and outbound 900 wide
        // gives w = max(600, min(900, 1080)) = 900, so left = 540 - 450 = 90 and right = 990.
        if (previewMode == PreviewMode.PREVIEW) {
            RectF drawingRect = getFinalDrawingOutBound();
            RectF displayRect = getDisplayRect();
            RectF previewRect = gestureAnimator.getDefaultDrawingOutBound();
            if (drawingRect != null && displayRect != null) {
                // content size
                float w = drawingRect.width();
                float h = drawingRect.height();
                // screen size
                float sw = displayRect.width();
                float sh = displayRect.height();
                float left = displayRect.left;
                float right = displayRect.right;
                float top = displayRect.top;
                float bottom = displayRect.bottom;
                if (w < sw) {
                    w = Math.max(w, Math.min(previewRect.width(), sw));
                    left = displayRect.centerX() - w / 2;
                    right = left + w;
                }
                if (h < sh) {
                    h = Math.max(h, Math.min(previewRect.height(), sh));
                    top = displayRect.centerY() - h / 2;
                    bottom = top + h;
                }
                // notify the animator to set the options.
                setClipRect(left, top, right, bottom);
            }
        }
        // Invalidate before handing the event to the recognizer, so a frame is requested even when
        // no gesture callback fires.
        invalidate();
        return gestureRecognizer.onTouchEvent(event);
    }

    @Override
    public boolean onUpOrCancel(MotionEvent event) {
        if (gestureAnimator != null) {
            // On release, scale is restored before position.
            gestureAnimator.scaleImageBack();
            gestureAnimator.scrollImageBack();
        }
        // onLongPressFinish is sent only for a press that onLongPress actually began, which
        // requires touchable.
        if (longPressing) {
            longPressing = false;
            if (longPressListener != null) {
                longPressListener.onLongPressFinish();
            }
        }
        return true;
    }

    /**
     * override the preview visible rect and the visible rect of the preview screen nail.
     *
     * @param rect Rect.
     */
    public void overridePreviewVisibleRect(Rect rect) {
        // Null or empty rects are ignored. The screen nail's rect is updated in place.
        if (rect == null || rect.isEmpty()) {
            return;
        }
        previewVisibleRect.set(rect.left, rect.top, rect.right, rect.bottom);
        if (previewScreenNail != null && previewScreenNail.getVisibleRect() != null) {
            previewScreenNail.getVisibleRect().set(rect);
        }
    }

    /**
     * remove all listener which listen to every drawing process.
     */
    public void removeAllGLRenderListener() {
        renderListeners.clear();
    }

    /**
     * remove the listener.
     *
     * @param listener the add to list listener.
     */
    public void removeAnimationRenderListener(OnAnimationRenderListener listener) {
        if (listener != null) {
            animationRenderListeners.remove(listener);
        }
    }

    /**
     * remove the listener.
     *
     * @param listener add to renderListener.
     */
    public void removeGLRenderListener(OnRenderListener listener) {
        renderListeners.remove(listener);
    }

    /**
     * remove status listener.
     *
     * @param listener status-listener
     */
    public void removeOnStatusListener(OnStatusListener listener) {
        if (listener != null) {
            statusListeners.remove(listener);
        }
    }

    @Override
    public void render(GLCanvas canvas) {
        // When intercepted, the frame is left untouched: no clear, no listeners and no animation
        // step.
        if (interceptRender) {
            return;
        }
        if (null != renderListeners) {
            for (OnRenderListener listener : renderListeners) {
                listener.onPreRender(videoActive);
            }
        }
        // Clear-color precedence: page background, then transparent, then editable background.
        if (needDrawBackground) {
            canvas.setClearColor(Config.Render.getPageBackground());
        } else if (canvasBgTransparent) {
            canvas.setClearColor(Color.TRANSPARENT);
        } else {
            canvas.setClearColor(Config.Render.getsPageEditableBackground());
        }
        canvas.clearBuffer();
        // The exit-preview branch fills its own fading colors, so the plain background fill is
        // skipped then.
        if (!exitPreviewing) {
            renderBackground(canvas);
        }

        // let the overlay and the image size and position animate.
        if (overlayAlphaTexture != null) {
            overlayAnimator.animate();
        }
        // Keep requesting frames while the animator reports progress or an external animation is
        // flagged. This is skipped while the interpolator runs, since it invalidates through
        // onInvalidate itself.
        if (gestureAnimator.animate() || doingAnimation) {
            if (!gestureAnimator.isInterpolatorRunning()) {
                invalidate();
            }
        }
        if (preDrawListener != null) {
            preDrawListener.onPreDraw(canvas);
        }

        // Exactly one content branch runs per frame, in this priority: screen nail preview,
        // overlay alpha cross-fade, exit preview, background texture, overlay, highlight, and
        // finally the plain current texture.
        if (showScreenNailAsPreview) {
            if (previewScreenNail != null) {
                // With the preview nail animation disabled, the nail is drawn at its final
                // transform rather than the animated one.
                Matrix matrix = previewNailAnimDisabled ? gestureAnimator.getFinalImageTransform()
                        : gestureAnimator.getCurrentImageTransform();
                if (null != renderListeners) {
                    for (OnRenderListener listener : renderListeners) {
                        listener.onRender(matrix, videoActive);
                    }
                }
                canvas.save();
                canvas.multiplyMatrix(matrix.getMatrix(), 0);
                previewScreenNail.draw(canvas);
                canvas.restore();
            }
        } else if (overlayAlphaTexture != null) {
            canvas.save();
            // Animator alpha is in 0–255 and canvas alpha is in 0–1. For example, 128 becomes
            // about 0.502.
            canvas.setAlpha(gestureAnimator.getCurrentAlpha() / 255f);
            drawCurrentTexture(canvas, true);
            canvas.restore();
            canvas.save();
            // overlay texture draw transform
            canvas.setAlpha(overlayAnimator.getCurrentAlpha() / 255f);
            MutableTexture texture = overlayAlphaTexture;
            if (texture != null) {
                if (!texture.isBitmapLoaded(texture.getBitmap())) {
                    // upload bitmap to texture
                    texture.updateContent(canvas, texture.getBitmap());
                }
                Matrix matrix = overlayAnimator.getCurrentImageTransform();
                canvas.save();
                canvas.multiplyMatrix(matrix.getMatrix(), 0);
                // GL texture name 0 means no texture, so nothing is drawn until the upload has
                // produced an id.
                if (texture.getId() != 0) {
                    texture.draw(canvas, 0, 0);
                }
                canvas.resetProjectionMatrix();
                canvas.restore();
            }
            canvas.restore();
        } else if (exitPreviewing) {
            // black background
            canvas.save();
            // Exit cross-fade. Passing 1 - p here makes the black alpha equal p. The editable
            // background then gets (1 - p) times its own alpha, the active texture 1 - p, and the
            // exit texture p. For p = 0.25 that is black 0.25, active 0.75 and exit 0.25.
            fillFadeColor(canvas, 1 - coverAlphaProgress, Color.BLACK);
            canvas.restore();

            // bg color
            fillFadeColor(canvas, coverAlphaProgress, Config.Render.getsPageEditableBackground());
            //bg
            canvas.setAlpha(1 - coverAlphaProgress);
            // applyMatrix is false, so the background and active textures are drawn from their
            // crop/display bounds only, without the gesture transform.
            drawTextureOverlay(canvas, backgroundTexture, getActiveTexture(), false);
            float alpha = coverAlphaProgress;
            Texture destTexture = exitPreviewTexture;
            if (destTexture == null) {
                GLog.w("PhotoEditorView", "renderCoverTexture, destTexture is null");
            } else {
                canvas.save();
                canvas.setAlpha(alpha);
                destTexture.drawCropTexture(canvas);
                canvas.restore();
            }
        } else if (backgroundTexture != null) {
            GLog.d("PhotoEditorView", "render: renderMultiTexture with mBackgroundTexture");
            drawTextureOverlay(canvas, backgroundTexture, getActiveTexture(), true);
        } else if (overlayTexture != null) {
            drawEditingTextures(canvas, getActiveTexture(), overlayTexture, highlightTexture);
        } else if (highlightTexture != null) {
            drawEditingTextures(canvas, getActiveTexture(), highlightTexture, null);
        } else {
            drawCurrentTexture(canvas, false);
        }
        // After drawing, keep track of the pipeline texture behind the current texture. When the
        // current texture's id no longer matches the tracked pipeline id, the old pipeline texture
        // is closed and dropped. Only then is the new one recorded below.
        Texture destTexture = texture;
        if (editingPipelineTexture != null && destTexture != null) {
            // The destTexture has changed. Close the old texture of the editing pipeline
            if (editingPipelineTexture.getTextureId() != destTexture.getId()) {
                if (GProperty.getDEBUG_EDITING_ABILITY()) {
                    GLog.d("TAG_TEST", "[resetLastTextureIfNeed] oldId = "
                            + editingPipelineTexture.getId()
                            + " , old pipeline id = "
                            + editingPipelineTexture.getTextureId()
                            + ", textureId = "
                            + destTexture.getId());
                    GLog.d("HdrMetadataPackDataProcess",
                            "close textureId = " + editingPipelineTexture.getId() +
                                    ", requestCode = " + editingPipelineTexture.getRequestCode());
                }
                editingPipelineTexture.close();
                editingPipelineTexture = null;
            }
        }
        // Only pipeline textures are tracked. A plain texture leaves the field null if it was
        // cleared above, or untouched if the ids still matched.
        if (destTexture instanceof EditingPipelineTexture) {
            editingPipelineTexture = (EditingPipelineTexture) destTexture;
        }
    }

    @Override
    public void renderBackground(GLCanvas canvas) {
        canvas.fillRect(0, 0, getWidth(), getHeight(), renderBackgroundColor);
    }

    /**
     * revert the gesture animator.
     *
     * @param immediately boolean.
     */
    public void revert(boolean immediately) {
        if (gestureAnimator != null) {
            gestureAnimator.revert(immediately);
            invalidate();
        }
    }

    /**
     * combine scale rotate to one interface.
     *
     * @param focusX     float focusX.
     * @param focusY     Y coordinate point.
     * @param rawDegrees the rawDegrees in current.
     * @param rawScale   the rawScale in current.
     * @param detector   the detector used to confirm the pointer.
     * @return false if not scrollable, otherwise true.
     */
    public boolean scaleAndRotate(float focusX, float focusY, float rawDegrees, float rawScale,
            ScaleRotateDetector detector) {
        // Both focus pairs receive the same point. The detector supplies the scale center.
        return onScaleRotate(focusX, focusY, rawDegrees, focusX, focusY, rawScale, detector);
    }

    /**
     * begin of scale and rotate.
     *
     * @param focusX     x coordinate point.
     * @param focusY     y coordinate point.
     * @param rawDegrees the rawDegrees in current.
     * @param rawScale   the rawScale in current.
     * @return false if not scrollable, otherwise true.
     */
    public boolean scaleAndRotateBegin(float focusX, float focusY, float rawDegrees, float rawScale) {
        return onScaleRotateBegin(focusX, focusY, rawDegrees, focusX, focusY, rawScale, null);
    }

    /**
     * scale rotate method finished.
     *
     * @param focusX     x coordinate point.
     * @param focusY     y coordinate point.
     * @param rawDegrees the rawDegrees in current.
     * @param rawScale   the rawScale in current.
     * @return always true.
     */
    public boolean scaleRotateEnd(float focusX, float focusY, float rawDegrees, float rawScale) {
        return onScaleRotateEnd(focusX, focusY, rawDegrees, focusX, focusY, rawScale, null);
    }

    /**
     * combine scroll to one interface.
     *
     * @param distanceX the distanceX distance scrolled.
     * @param distanceY the distanceY distance scrolled.
     * @return false if not scrollable, otherwise true.
     */
    public boolean scroll(float distanceX, float distanceY) {
        // Null events are passed because onScroll uses only the distances.
        return onScroll(null, null, distanceX, distanceY);
    }

    /**
     * Set the background texture, recycling the old one.
     *
     * @param basicTexture .
     */
    public void setBackgroundTexture(BasicTexture basicTexture) {
        GLog.d("PhotoEditorView", "setBackgroundTexture: texture = " + basicTexture);
        // The view owns the background texture. The old one is recycled before the new one is
        // stored.
        if (this.backgroundTexture != null) {
            this.backgroundTexture.recycle();
        }
        this.backgroundTexture = basicTexture;
        invalidate();
    }

    /**
     * to set background of canvas{@link GLCanvas} transparent.
     *
     * @param transparent true to set transparent.
     */
    public void setCanvasBgTransparent(boolean transparent) {
        canvasBgTransparent = transparent;
    }

    /**
     * set the clip rect of the gesture animator.
     *
     * @param left   the left.
     * @param top    the top.
     * @param right  the right.
     * @param bottom the bottom.
     */
    public void setClipRect(float left, float top, float right, float bottom) {
        if (gestureAnimator != null) {
            gestureAnimator.setClipRect(left, top, right, bottom);
        }
    }

    /**
     * Set the alpha progress used when drawing the exit preview texture.
     *
     * @param progress .
     */
    public void setCoverAlphaProgress(float progress) {
        coverAlphaProgress = progress;
    }

    /**
     * @param disabled {@link #previewNailAnimDisabled}.
     */
    public void setDisablePreviewNailAnim(boolean disabled) {
        previewNailAnimDisabled = disabled;
    }

    /**
     * set the display size of the draw outbound.
     *
     * @param displayRect target rect.
     * @param isFromFull  boolean.
     * @param isMultiTap  int.
     */
    public void setDisplayRect(RectF displayRect, boolean isFromFull, int isMultiTap) {
        if (displayRect != null) {
            // Locale.ENGLISH keeps '.' as the decimal separator in the log regardless of device
            // locale.
            GLog.d("PhotoEditorView", String.format(Locale.ENGLISH, "[setDisplayRect] display rect is [%f, %f - %f, %f]",
                    displayRect.left, displayRect.top, displayRect.right, displayRect.bottom));
            gestureAnimator.setDisplayRect(displayRect, isFromFull, isMultiTap);
            overlayAnimator.setDisplayRect(displayRect, isFromFull, isMultiTap);
        }

        // With an overlay alpha texture, the main image fades in while the overlay fades out.
        // Otherwise the opening animation is attempted. gestureAnimator must already be set
        // through setupAnimator.
        if (overlayAlphaTexture != null) {
            gestureAnimator.show();
            overlayAnimator.hide();
            gestureAnimator.startAnimWithPathInterpolator(pathInterpolator, false, 333);
            overlayAnimator.startAnimWithPathInterpolator(pathInterpolator, false, 333);
        } else {
            revertToOpeningAnimation();
        }
        invalidate();
    }

    /**
     * set the texture drawn when exiting preview.
     *
     * @param texture texture.
     */
    public void setExitPreviewTexture(Texture texture) {
        // Passing the current texture is ignored. Anything else starts exit-preview drawing, which
        // stays on because nothing here clears it.
        if (this.texture != texture) {
            exitPreviewing = true;
            exitPreviewTexture = texture;
            invalidate();
        }
    }

    /**
     * use the gesture animator to anim alpha.
     *
     * @param show true to show, false to hide.
     */
    public void setGestureAlphaAnimation(boolean show) {
        if (show) {
            gestureAnimator.show();
        } else {
            gestureAnimator.hide();
        }
    }

    /**
     * set highlight texture which represent {@link #highlightTexture}, recycling the old one.
     *
     * @param basicTexture the basicTexture which is mutable texture.
     */
    public void setHighlightTexture(MutableTexture basicTexture) {
        // Passing the same instance is only logged, so the current texture is not recycled.
        if (this.highlightTexture != basicTexture) {
            if (this.highlightTexture != null) {
                this.highlightTexture.recycle();
            }
            this.highlightTexture = basicTexture;
            invalidate();
        } else {
            GLog.d("PhotoEditorView", "setHighlightTexture repeated");
        }
    }

    public void setInterceptRender(boolean interceptRender) {
        this.interceptRender = interceptRender;
    }

    /**
     * mark that an animation is running, so rendering keeps being requested.
     *
     * @param doingAnimation doingAnimation.
     */
    public void setIsDoingAnimation(boolean doingAnimation) {
        this.doingAnimation = doingAnimation;
        if (doingAnimation) {
            invalidate();
        }
    }

    /**
     * skip rendering of the current texture.
     *
     * @param noNeedRenderTexture true to skip rendering the current texture.
     */
    public void setIsNoNeedRenderTexture(boolean noNeedRenderTexture) {
        this.noNeedRenderTexture = noNeedRenderTexture;
        invalidate();
    }

    /**
     * {@link #multiTextureTransform}.
     *
     * @param transform {@link IPhotoEditorTransform}.
     */
    public void setMultiTextureTranform(IPhotoEditorTransform transform) {
        multiTextureTransform = transform;
    }

    public IPhotoEditorTransform getMultiTextureTranform() {
        return multiTextureTransform;
    }

    /**
     * clear with the page background color.
     *
     * @param needDrawBackground {@link #needDrawBackground}.
     */
    public void setNeedDrawBackground(boolean needDrawBackground) {
        this.needDrawBackground = needDrawBackground;
    }

    /**
     * set long press listener.
     *
     * @param longPressListener notified on long press and when it finishes.
     */
    public void setOnLongPressListener(OnLongPressListener longPressListener) {
        this.longPressListener = longPressListener;
    }

    /**
     * set pre-draw listener.
     *
     * @param preDrawListener preDrawListener.
     */
    public void setOnPreDrawListener(OnPreDrawListener preDrawListener) {
        this.preDrawListener = preDrawListener;
    }

    public void setOnSingleTapListener(OnSingleTapListener listener) {
        singleTapListener = listener;
    }

    public void setOnSurfaceChangedListener(OnSurfaceChangedListener listener) {
        surfaceChangedListener = listener;
    }

    /**
     * set on texture listener.
     *
     * @param listener listener.
     */
    public void setOnTextureListener(OnTextureChangeListener listener) {
        textureChangeListener = listener;
    }

    public void setOnTouchListener(OnTouchListener touchListener) {
        this.touchListener = touchListener;
    }

    /**
     * set the overlay texture which represent {@link #overlayTexture}, recycling the old one.
     *
     * @param basicTexture the new overlay texture.
     */
    public void setOverLayTexture(MutableTexture basicTexture) {
        // Unlike the highlight setter, this always invalidates, even when the same instance is
        // passed.
        if (this.overlayTexture != basicTexture) {
            if (this.overlayTexture != null) {
                this.overlayTexture.recycle();
            }
            this.overlayTexture = basicTexture;
        }
        invalidate();
    }

    /**
     * use the overlay animator to anim alpha.
     *
     * @param basicTexture      The overlay texture, may be null.
     * @param recycleOnStop     {@link #recycleOverlayOnStop}.
     * @param isShowForTemplate whether the overlay animator shows or hides the overlay.
     */
    public void setOverlayAlphaAnimation(@Nullable final MutableTexture basicTexture, final boolean recycleOnStop,
            final boolean isShowForTemplate) {
        recycleOverlayOnStop = recycleOnStop;
        // recycleOnStop is recorded even when the texture is unchanged. A new texture recycles the
        // old one, and the overlay animator is resized and shown or hidden only for a non-null
        // one.
        if (this.overlayAlphaTexture != basicTexture) {
            // recycle the old
            if (this.overlayAlphaTexture != null) {
                this.overlayAlphaTexture.recycle();
            }
            //record
            this.overlayAlphaTexture = basicTexture;
            if (basicTexture != null) {
                overlayAnimator.setImageSize(basicTexture.getWidth(), basicTexture.getHeight());
                if (isShowForTemplate) {
                    overlayAnimator.show();
                } else {
                    overlayAnimator.hide();
                }
            }
        }
    }

    public final void setPreviewMode(PreviewMode previewMode) {
        this.previewMode = previewMode;
    }

    public void setPreviewScreenNail(PreviewScreenNail previewScreenNail) {
        this.previewScreenNail = previewScreenNail;
        if (previewScreenNail != null) {
            // The animator is resized to the nail only while the nail is being shown as the
            // preview. The opening animation is attempted either way.
            if (showScreenNailAsPreview) {
                gestureAnimator.setImageSize(previewScreenNail.getWidth(), this.previewScreenNail.getHeight());
            }
        }
        revertToOpeningAnimation();
    }

    /**
     * set render background.
     *
     * @param backgroundColor the background color.
     */
    public void setRenderBackground(int backgroundColor) {
        renderBackgroundColor = backgroundColor;
        invalidate();
    }

    public final void setScrollable(boolean scrollable) {
        this.scrollable = scrollable;
    }

    /**
     * set the texture drawn when video is not active.
     *
     * @param texture texture .
     */
    public void setTexture(Texture texture) {
        if (GProperty.getDEBUG_GROUP_PHOTO() == 1) {
            GLog.d("PhotoEditorView", "[setTexture] texture: " + texture + ", \nstack: " + Log.getStackTraceString(new Throwable()));
        }
        // Setting the same texture only requests a frame, and the change listener does not fire.
        // Setting null clears the field without a listener call or invalidate.
        if (this.texture == texture) {
            invalidate();
            return;
        }
        this.texture = texture;
        if (this.texture != null) {
            if (textureChangeListener != null) {
                textureChangeListener.onTextureChange();
            }
            this.texture.setOpaque(opaque);
            // While video is active, the animator keeps the video texture's size.
            if (!videoActive) {
                gestureAnimator.setImageSize(this.texture.getWidth(), this.texture.getHeight());
            }
            invalidate();
        }
    }

    public void setTextureNotInvalidate(Texture texture) {
        if (texture == null) {
            GLog.w("PhotoEditorView", Log.WARN, "[setTextureNotInvalidate] mTexture is null");
        }
        this.texture = texture;
        if (this.texture != null) {
            this.texture.setOpaque(opaque);
        }
    }

    public final void setTouchable(boolean touchable) {
        this.touchable = touchable;
    }

    /**
     * will change current display, {@link #videoActive} .
     *
     * @param videoActive .
     */
    public void setVideoActive(boolean videoActive) {
        if (this.videoActive == videoActive) {
            return;
        }
        GLog.d("PhotoEditorView", "[setVideoActive] " + this.videoActive + "==>" + videoActive);
        // Switching the source resizes the animator to the newly active texture and applies the
        // view's opacity to it.
        this.videoActive = videoActive;
        final Texture texture = getActiveTexture();
        if (texture != null) {
            gestureAnimator.setImageSize(texture.getWidth(), texture.getHeight());
            texture.setOpaque(opaque);
            invalidate();
        }
    }

    public void setVideoTexture(Texture texture) {
        if (this.videoTexture == texture) {
            invalidate();
            return;
        }
        videoTexture = texture;
        // A new video texture takes effect on size and opacity only while video is active.
        // Otherwise setVideoActive applies them later.
        if (this.videoTexture != null && videoActive) {
            this.videoTexture.setOpaque(opaque);
            if (videoActive) {
                gestureAnimator.setImageSize(videoTexture.getWidth(), videoTexture.getHeight());
            }
            invalidate();
        }
    }

    /**
     * Until this runs, gestureAnimator is null, and most drawing and gesture methods dereference
     * it without a check. A null animator is logged and ignored.
     */
    public void setupAnimator(GestureAnimator editAnimator) {
        if (editAnimator == null) {
            GLog.e("PhotoEditorView", "[setupAnimator] Gesture animator is null",
                    new RuntimeException("Gesture animator is null in method setupAnimator(GestureAnimator)"));
            return;
        }
        this.gestureAnimator = editAnimator;
        gestureAnimator.setMinClipSize(Config.Render.getPhotoViewMinimumClipWidth(),
                Config.Render.getPhotoViewMinimumClipHeight());
        editAnimator.addAnimatedListener(this);
        editAnimator.setOnInvalidateListener(this);
    }

    public void showScreenNailAsPreview(boolean show) {
        if (showScreenNailAsPreview == show) {
            return;
        }
        showScreenNailAsPreview = show;
        // The animator's image size follows whichever content is shown: the screen nail in
        // preview, or the texture otherwise.
        if (showScreenNailAsPreview && previewScreenNail != null) {
            gestureAnimator.setImageSize(previewScreenNail.getWidth(), previewScreenNail.getHeight());
        } else if (texture != null) {
            gestureAnimator.setImageSize(texture.getWidth(), texture.getHeight());
        }
        invalidate();
    }

    public void stop() {
        // do nothing
    }

    /**
     * start or stop the post render queue, which delays the drawn matrix by one frame.
     *
     * @param start boolean.
     */
    public void triggerPostRender(boolean start) {
        // Starting always creates a fresh queue, dropping any delayed matrix. Stopping discards
        // it.
        if (start) {
            postRenderQueue = new ConcurrentLinkedQueue<>();
        } else {
            if (postRenderQueue != null) {
                postRenderQueue.clear();
                postRenderQueue = null;
            }
        }
    }

    /**
     * Call when image size has been update.
     *
     * @param size size to set image size.
     */
    public void updateTextureSize(final Size size) {
        gestureAnimator.setImageSize(size.getWidth(), size.getHeight());
        invalidate();
    }

    /**
     * listens to the animations of the {@link GestureAnimator}.
     */
    public interface OnAnimationRenderListener {
        /**
         * call when an animation stops.
         *
         * @param count .
         */
        void onAnimationEnd(int count);

        /**
         * call when an animation starts.
         *
         * @param count .
         */
        void onAnimationStart(int count);

        /**
         * call when an animation updates.
         *
         * @param count .
         */
        void onAnimationUpdate(int count);
    }

    /**
     * used to listen render events.
     */
    public interface OnRenderListener {

        /**
         * call before each time {@link #render(GLCanvas)}.
         *
         * @param videoActive .
         */
        void onPreRender(boolean videoActive);

        /**
         * call with the matrix used to draw.
         */
        void onRender(Matrix matrix, boolean active);

        /**
         * call after the current texture is drawn.
         *
         * @param partial         .
         * @param active          .
         * @param requestCode     .
         */
        void onRenderEnd(boolean partial, boolean active, int requestCode);
    }

    public interface OnTouchListener {
        /**
         * on touch event.
         *
         * @param event event.
         * @return result.
         */
        boolean onTouch(MotionEvent event);
    }

    /**
     * listens to single taps.
     */
    public interface OnSingleTapListener {

        /**
         * call when a single tap is confirmed.
         *
         * @param event .
         */
        void onSingleTapConfirmed(MotionEvent event);

        /**
         * call when a single tap is up.
         *
         * @param event .
         */
        void onSingleTapUp(MotionEvent event);
    }

    public interface OnSurfaceChangedListener {
        /**
         * call when the surface size changed.
         *
         * @param screenWidth  .
         * @param screenHeight .
         */
        void onSurfaceChanged(int screenWidth, int screenHeight);
    }

    public interface OnTextureChangeListener {
        /**
         * call when a new texture is set.
         */
        void onTextureChange();
    }

    /**
     * mark this surface is for current mode.
     */
    public enum PreviewMode {
        /**
         * for edit page.
         */
        EDIT,
        /**
         * for preview page.
         */
        PREVIEW
    }

    public enum AnimationState {
        UNINITIALIZED,
        STARTED,
        ENDED
    }

    /**
     * listens to status changes of this view.
     */
    public interface OnStatusListener {
        /**
         * call when the status changed.
         *
         * @param status  status.
         */
        void onPhotoEditorViewStatusChanged(int status);
    }

    public interface OnLongPressListener {
        /**
         * call when a long press happened.
         *
         * @param event {@link #onLongPress(MotionEvent)}.
         */
        void onLongPress(MotionEvent event);

        /**
         * call on up or cancel after a long press, {@link #onUpOrCancel(MotionEvent)}.
         */
        void onLongPressFinish();
    }

    /**
     * call before drawing during every render.
     */
    public interface OnPreDrawListener {
        /**
         * call before drawing.
         *
         * @param canvas {@link GLCanvas}.
         */
        void onPreDraw(GLCanvas canvas);
    }
}
