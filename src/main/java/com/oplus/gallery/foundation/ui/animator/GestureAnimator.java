package com.oplus.gallery.foundation.ui.animator;

import android.animation.TimeInterpolator;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.util.Size;
import android.view.animation.BaseInterpolator;
import android.view.animation.PathInterpolator;

import com.oplus.aiunit.vision.GestureAnimatorHandler;
import com.oplus.aiunit.vision.DeferredComputation;
import com.oplus.aiunit.vision.CommonMathUtils;
import com.oplus.aiunit.vision.GestureAnimationStarter;
import com.oplus.aiunit.vision.ScaleLogMessage;
import com.oplus.aiunit.vision.OffsetLogSupplier;
import com.oplus.aiunit.vision.AnimationFlagLogSupplier;
import com.oplus.aiunit.vision.TransformDescription;
import com.oplus.aiunit.vision.CostLogMessage;
import com.oplus.aiunit.vision.OutBoundScaleLogMessage;
import com.oplus.aiunit.vision.FlagPairLogMessageSupplier;
import com.oplus.aiunit.vision.LogAndStringHelper;
import com.oplus.aiunit.vision.FixedLogMessageSupplier;
import com.oplus.aiunit.vision.ZoomInLogSupplier;
import com.oplus.aiunit.vision.LogTextBuilderUtils;
import com.oplus.aiunit.vision.ActionConsumer;
import com.oplus.aiunit.vision.RotateWithResizeLogSupplier;
import com.oplus.aiunit.vision.TaskDispatchFunction;
import com.oplus.gallery.foundation.opengl.animator.FloatTimeAnimator;
import com.oplus.gallery.foundation.opengl.animator.VectorsTimeAnimator;
import com.oplus.gallery.foundation.opengl.transform.AABBBox;
import com.oplus.gallery.foundation.opengl.transform.AxisAngleTransform;
import com.oplus.gallery.foundation.opengl.transform.CompoundMatrixProxy;
import com.oplus.gallery.foundation.opengl.transform.IdentityMatrix;
import com.oplus.gallery.foundation.opengl.transform.Matrix;
import com.oplus.gallery.foundation.opengl.transform.Pose;
import com.oplus.gallery.foundation.opengl.transform.Vector;
import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.foundation.util.debug.GProperty;
import com.oplus.gallery.foundation.util.graphic.ImageUtils;
import com.oplus.gallery.foundation.util.thread.MainSwitchHandler;
import com.oplus.gallery.standard_lib.ui.view.anim.Smoother;
import com.oplus.gallery.standard_lib.ui.view.anim.RectSmoother;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * This is a 3D transform animator which supply values for applying on image.
 */
public class GestureAnimator implements IDisplayStatus {
    /**
     * The ANIMATION_* values are bit flags that are OR'd into the animation int passed to
     * listeners.
     */
    public static final int ANIMATION_NONE = 0;
    public static final int ANIMATION_ROTATE = 1 << 1;
    public static final int ANIMATION_SCALE = 1 << 2;
    public static final int ANIMATION_COMPOSITE_ROTATE = 1 << 2;
    public static final int ANIMATION_TRANSLATE = 1;
    public static final int ANIMATION_ALPHA = 1 << 3;
    public static final int ANIMATION_IDLE = 1 << 5;
    /**
     * The EXECUTE_* values select what setDisplayRect does after storing the new rect.
     */
    public static final int EXECUTE_EMPTY = 0;
    public static final int EXECUTE_EVOLUTION = 1;
    public static final int EXECUTE_REVERT = 2;
    /**
     * Alpha values range from 0 to 255.
     */
    public static final int ALPHA_HIDE = 0;
    public static final int ALPHA_SHOW = 255;
    public static final float RECT_EQUAL_ERROR = 0.001f;
    public static final String TAG = "GestureAnimator";
    /**
     * A cubic Bezier easing from (0, 0) to (1, 1) with control points (0.3, 0) and (0.1, 1).
     */
    public static final TimeInterpolator INTERPOLATOR = new PathInterpolator(0.3f, 0.0f, 0.1f, 1.0f);
    /**
     * Message codes sent to handler, with or without delay.
     */
    public static final int MSG_SHOW_GRID = 0x3000;
    public static final int MSG_HIDE_GRID = 0x3001;
    public static final int MSG_SHOW_CLIP_RECT = 0x3002;
    public static final int MSG_HIDE_CLIP_RECT = 0x3003;
    public static final float FREE_RATIO = 0f;
    /**
     * Scratch storage that is touched only inside methods synchronized on this. tempPoints holds
     * four x, y, z points.
     */
    public final Matrix tempMatrix = new Matrix();
    public final float[] tempPoints = new float[12];
    /**
     * Guarded by its own lock, not by the lock on this.
     */
    public final ArrayList<WeakReference<OnAnimatedListener>> listeners = new ArrayList<>();
    /**
     * zoom out factor for double click reset to zoom
     */
    public float zoomOutFactor = 2.0f;
    /**
     * holding for none invalidate
     */
    public boolean holding = false;
    /**
     * the last animating status
     */
    public boolean lastAnimating = false;
    /**
     * the transform as delta that on moving.
     */
    public CompoundMatrixProxy deltaTransform = new CompoundMatrixProxy();
    /**
     * the transform as drawing that on moving in animator.
     */
    public CompoundMatrixProxy drawTransform = new CompoundMatrixProxy();
    /**
     * the transform as final.
     */
    public CompoundMatrixProxy finalTransform = new CompoundMatrixProxy();
    /**
     * the Pose in drawing.
     */
    public Pose currentPose = new Pose();
    /**
     * the Pose if will ends.
     */
    public Pose finalPose = new Pose();
    public Pose defaultPose = new Pose();
    public RectF defaultDrawingOutBound = new RectF();
    public RectF currentClipRect = new RectF();
    public RectF startClipRect = new RectF();
    public RectF maxClipRect = new RectF();
    public RectF finalClipRect = new RectF();
    /**
     * the display size value.
     */
    public RectF displayRect = new RectF();
    /**
     * the image size value.
     */
    public RectF imageRect = new RectF();
    public RectF minClipSize = new RectF();
    public RectF tempOutBound = new RectF();
    public AABBBox finalDrawingAABBBox = new AABBBox();
    public AABBBox currentDrawingAABBBox = new AABBBox();
    public AABBBox mappedClipRect = new AABBBox();
    public Smoother gridLineSmoother = null;
    public Smoother clipRectAlphaSmoother = null;
    public RectSmoother clipRectSmoother = null;
    /**
     * the alpha smoother of image
     */
    public Smoother alphaSmoother = null;
    public OnInvalidateListener invalidateListener = null;
    public OnClipRectAnimatedListener clipRectAnimatedListener = null;
    public OnAnimateClipRectListener animateClipRectListener = null;
    public VectorsTimeAnimator rotateAnimator;
    public FloatTimeAnimator mirrorAnimator;
    public Handler handler = new GestureAnimatorHandler(this, Looper.getMainLooper());
    public boolean animationEnabled;
    public boolean needEditPreAnimation = false;
    public boolean transformInterpolatorRunning = false;
    public boolean translateInterpolatorRunning = false;
    /**
     * A value of 1 means no flip depth is set. The first flip raises it.
     */
    public float transformMaxZ = 1.0f;
    /**
     * count each axis angle transform flip event ,
     * In one flip three case that will reset count
     * that set degree of image, scale, translate the image
     * for each case will implement the revert animation once.
     */
    public int flipCount = 0;
    public boolean clipRectChangePending = false;

    /**
     * constructor
     */
    public GestureAnimator() {
        // Both the rotation and the mirror animation last 433 ms.
        rotateAnimator =
                new VectorsTimeAnimator(INTERPOLATOR, 433L, 0);
        mirrorAnimator =
                new FloatTimeAnimator(INTERPOLATOR, 433L, 0);
        animationEnabled = true;
        gridLineSmoother = new Smoother(0.30f, RECT_EQUAL_ERROR);
        clipRectAlphaSmoother = new Smoother(0.30f, RECT_EQUAL_ERROR);
        clipRectSmoother = new RectSmoother(0.20f, 0.01f);
        clipRectAlphaSmoother.setDestinationValue(ALPHA_SHOW);
        gridLineSmoother.setBypassed(false);
        clipRectAlphaSmoother.setBypassed(false);
        clipRectSmoother.setBypassed(false);
        alphaSmoother = new Smoother(0.25f, RECT_EQUAL_ERROR);
        alphaSmoother.setBypassed(false);
        // The image starts fully shown, with no fade pending.
        alphaSmoother.setCurrentValue(ALPHA_SHOW);
        alphaSmoother.setDestinationValue(ALPHA_SHOW);
        // The current pose drives both animators when stepping toward the final pose.
        currentPose.setMirrorAnimator(mirrorAnimator);
        currentPose.setRotateAnimator(rotateAnimator);
    }

    /**
     * get the passrate of scale
     *
     * @param nowScale current scale
     * @param fullScale suggest scale
     * @return float a percentage passrate
     */
    public static float computeScalePassrate(float nowScale, float fullScale) {
        // The formula is symmetric in zoom direction: 0.5 and 2 give the same value. Example:
        // nowScale 2 and fullScale 3 give 2 * 1 / 4 = 0.5, so 0.1^0.5 is about 0.316. A scale of
        // exactly 1 gives 1.
        float truePercent = nowScale > 1 ? nowScale : 1 / nowScale;
        float percentage = 0.0f;
        percentage = 2 * (truePercent - 1) / (fullScale + 1) + percentage;
        return (float) Math.pow(0.1, percentage);
    }

    /**
     * get the passrate of scroll
     *
     * @param distance move distance
     * @param base compare base value
     * @return float passrate percentage
     */
    public static float computeScrollPassrate(float distance, float base) {
        // Example: distance 100 and base 400 give 0.5, so about 0.316. A distance of half the base
        // gives 0.1. The result is always in (0, 1] for a positive base.
        float truePercent = Math.abs(distance);
        float percentage = 0.0f;
        percentage = 2 * truePercent / base + percentage;
        return (float) Math.pow(0.1, percentage);
    }

    /**
     * Scale input RectF with new referenceRect.
     *
     * @param rectF input rectF
     * @param referenceRect reference rectF
     * @return RectF new rectF that after scale
     */
    public static RectF scaleClipRectWithDisplayRect(RectF rectF, RectF referenceRect) {
        // The same ratio multiplies both sides, so the input's aspect ratio is kept and the result
        // is centered on referenceRect.
        float scaleRatio = ImageUtils.scaleImage(rectF.width(), rectF.height(),
                referenceRect.width(), referenceRect.height(), 2);
        float halfWidth = rectF.width() * scaleRatio / 2;
        float halfHeight = rectF.height() * scaleRatio / 2;
        return new RectF(referenceRect.centerX() - halfWidth,
                referenceRect.centerY() - halfHeight,
                referenceRect.centerX() + halfWidth,
                referenceRect.centerY() + halfHeight);
    }

    /**
     * Update out bound from the given rect.
     *
     * @param visibleRect input Rect
     */
    public final synchronized void updateOutBoundFromRect(RectF visibleRect) {
        tempMatrix.reset();
        finalTransform.makeFinalMatrix(getDisplayCenterX(), getDisplayCenterY());
        // If the final matrix cannot be inverted, tempOutBound keeps its previous value.
        if (finalTransform.getFinalMatrix().invert(tempMatrix)) {
            tempPoints[0] = visibleRect.left;
            tempPoints[1] = visibleRect.top;
            tempPoints[2] = 0;
            tempPoints[3] = visibleRect.right;
            tempPoints[4] = visibleRect.bottom;
            tempPoints[5] = 0;
            tempMatrix.map3DPoints(tempPoints);
            // Min and max normalize the two mapped corners, since a rotation or mirror may swap
            // them.
            tempOutBound.left = Math.min(tempPoints[0], tempPoints[3]);
            tempOutBound.top = Math.min(tempPoints[1], tempPoints[4]);
            tempOutBound.right = Math.max(tempPoints[0], tempPoints[3]);
            tempOutBound.bottom = Math.max(tempPoints[1], tempPoints[4]);
        }
    }

    /**
     * add listener for transform animation. Will not hold the reference
     *
     * @param listener OnAnimatedListener listener of TransformAnimator animations
     */
    public void addAnimatedListener(OnAnimatedListener listener) {
        if (listener == null) {
            return;
        }
        synchronized (listeners) {
            boolean exists = false;
            for (WeakReference<OnAnimatedListener> cur : listeners) {
                // Listeners are compared by identity, and duplicates are ignored. Cleared
                // references stay in the list and are skipped by getAliveListeners.
                if (cur.get() == listener) {
                    exists = true;
                    break;
                }
            }
            if (!exists) {
                listeners.add(new WeakReference<>(listener));
            }
        }
    }

    /**
     * Animate and check animating status.
     *
     * @return true if is animating.
     */
    public boolean animate() {
        boolean clipRectSmoothAnim;
        boolean hasMoreAnimation;
        boolean gridLineSmoothAnim;
        boolean gridClipRectSmoothAnim;
        boolean activeAnimation;
        int animation = ANIMATION_NONE;

        // Each smoother advances one step per call, so animate() is meant to run once per frame.
        synchronized (this) {
            clipRectSmoothAnim = clipRectSmoother.smooth();
            gridLineSmoothAnim = gridLineSmoother.smooth();
            gridClipRectSmoothAnim = clipRectAlphaSmoother.smooth();
            activeAnimation = drawTransform.getDrawPartialArea();

            // update alpha animation
            boolean alphaAnimation = alphaSmoother.smooth();

            // update animation flag
            if (gridLineSmoothAnim) {
                animation |= ANIMATION_ALPHA;
            }
            // gather status from all type of animation
            hasMoreAnimation = false;
            hasMoreAnimation |= gridLineSmoothAnim;
            hasMoreAnimation |= clipRectSmoothAnim;
            hasMoreAnimation |= gridClipRectSmoothAnim;
            hasMoreAnimation |= alphaAnimation;
            // update current pose
            currentPose.reset();
            currentPose.apply(drawTransform);
            // update final pose
            finalPose.reset();
            finalPose.apply(finalTransform);
            updateRotateAnimatorPoints();
            // When the poses differ, the current pose steps toward the final pose and
            // drawTransform is rebuilt from it. The flags returned by forward are OR'd into the
            // value passed to listeners.
            if (!currentPose.equals(finalPose)) {
                hasMoreAnimation = true;
                boolean useInterpolator = isInterpolatorRunning();
                animation |= currentPose.forward(finalPose, useInterpolator);
                currentPose.affine(drawTransform, getDisplayCenterX(), getDisplayCenterY());
            } else {
                // When the poses match, both animators are stopped so that the running checks
                // below read false.
                rotateAnimator.endAnimation();
                rotateAnimator.setInterpolatorMode(false);
                mirrorAnimator.endAnimation();
            }
            // Partial-area drawing ends only when neither animator runs. transformMaxZ goes back
            // to 1 only if no horizontal flip is counted since the last revert.
            if (!rotateAnimator.getRunning() && !mirrorAnimator.getRunning()) {
                if (flipCount == 0) {
                    transformMaxZ = 1.0f;
                }
                drawTransform.setDrawPartialArea(false);
                activeAnimation = false;
            }
        }
        // Listeners are snapshotted and called after the lock on this is released, so the animator
        // state may change between this frame's computation and the callbacks. onAnimationStart
        // fires once on the first animated frame. onAnimationStop fires once on the first idle
        // frame after animation.
        final List<GestureAnimator.OnAnimatedListener> listenerList = getAliveListeners();
        if (!hasMoreAnimation && lastAnimating) {
            for (GestureAnimator.OnAnimatedListener listener : listenerList) {
                listener.onAnimationUpdated(animation);
                listener.onAnimationStop(animation);
            }
        } else if (hasMoreAnimation && !lastAnimating) {
            for (GestureAnimator.OnAnimatedListener listener : listenerList) {
                listener.onAnimationStart(animation);
                listener.onAnimationUpdated(animation);
            }
        } else if (hasMoreAnimation && lastAnimating) {
            for (GestureAnimator.OnAnimatedListener listener : listenerList) {
                listener.onAnimationUpdated(animation);
            }
        } else {
            GLog.d(TAG, "animate: hasMoreAnimation is false and mIsLastFrameAnimated is false");
        }

        // clipRectChangePending is set by showClipRect(false) and hideClipRect(false). It forces
        // one notification even though no smoother moved.
        if ((clipRectSmoothAnim || gridClipRectSmoothAnim || gridLineSmoothAnim || activeAnimation)
                || clipRectChangePending) {
            // need notify when has animation or the clip rect showing change without animation
            clipRectChangePending = false;
            OnClipRectAnimatedListener listener = clipRectAnimatedListener;
            if (listener != null) {
                listener.onClipRectChanged(getCurrentClipRect(), getGridLineAlpha(), getClipRectAlpha(),
                        getMaxClipRect());
            }
        }
        // This is a one-shot callback: the listener is cleared after its first call. It fires on
        // the first frame in which the clip rect smoother reports no motion.
        if (!clipRectSmoothAnim && animateClipRectListener != null) {
            animateClipRectListener.onAnimateClipRectAnimationFinish();
            animateClipRectListener = null;
        }
        // This is compared on the next call to choose between start, update and stop.
        lastAnimating = hasMoreAnimation;
        return hasMoreAnimation;
    }

    /**
     * applyTransform set finalTransform by matrix
     * and stops the running animations.
     *
     * @param matrix is the matrix that to set finalTransform
     */
    public synchronized void applyTransform(Matrix matrix) {
        // Replaces the final transform outright, then snaps the drawing to it.
        finalTransform.reset();
        finalTransform.postConcat(matrix);
        finalPose.apply(finalTransform);
        forceStop();
    }

    /**
     * Lay out the image at its default pose inside the display rect.
     */
    public final void layoutImageInDisplay() {
        synchronized (this) {
            float displayCenterX = displayRect.centerX();
            float displayCenterY = displayRect.centerY();
            float displayWidth = displayRect.width();
            float displayHeight = displayRect.height();
            float imageWidth = imageRect.width();
            float imageHeight = imageRect.height();

            // initial image not in clip rect,
            // so fixed it on the display rect.
            float scale = ImageUtils.scaleImage(imageWidth, imageHeight,
                    displayWidth, displayHeight, 2);
            float defaultCenterX =
                    LogTextBuilderUtils.scaledDelta(displayWidth, imageWidth * scale, 0.5f, displayRect.left);
            float defaultCenterY =
                    LogTextBuilderUtils.scaledDelta(displayHeight, imageHeight * scale, 0.5f, displayRect.top);
            defaultPose.reset();
            defaultPose.set(defaultCenterX, defaultCenterY, 0, scale, scale, scale, 0);
            // to calculate the image drawing out bound by scale value
            float drawingRectWidth = imageWidth * scale;
            float drawingRectHeight = imageHeight * scale;
            float offsetWidth = drawingRectWidth * 0.5f;
            float offsetHeight = drawingRectHeight * 0.5f;
            defaultDrawingOutBound.set(displayCenterX - offsetWidth,
                    displayCenterY - offsetHeight,
                    displayCenterX + offsetWidth,
                    displayCenterY + offsetHeight);

            // With no minimal clip size, the default pose and outbound computed above stand.
            if (!minClipSize.isEmpty()) {
                float minWidth = minClipSize.width();
                float minHeight = minClipSize.height();
                float drawOutBoundWidth = defaultDrawingOutBound.width();
                float drawOutBoundHeight = defaultDrawingOutBound.height();

                if (minWidth > displayWidth || minHeight > displayHeight) {
                    GLog.w(TAG, null, FixedLogMessageSupplier.DISPLAY_SMALLER_THAN_CLIP);
                }

                // the minimal size can't be larger than the display size
                float actualMinWidth = minWidth < displayWidth ? minWidth : displayWidth;
                float actualMinHeight = minHeight < displayHeight ? minHeight : displayHeight;
                float actualMinRatio =  actualMinWidth / actualMinHeight;
                float zoomFactor = 1.0f;
                float truncated = 0;
                // The aspect ratios pick which dimension limits the zoom. Example: display 1000 x
                // 800 and min 1200 x 500 clamp to 1000 x 500 (ratio 2). An outbound of 600 x 800
                // (ratio 0.75) takes the width branch, and since 600 < 1000, zoomFactor is about
                // 1.667.
                float defaultAspectRatio = drawOutBoundWidth / drawOutBoundHeight;
                // the outbound is too small,
                // so should make it zoom to minimal display
                if (actualMinRatio > defaultAspectRatio) {
                    if (drawOutBoundWidth < actualMinWidth) {
                        zoomFactor = actualMinWidth / drawOutBoundWidth; // Scale up by min width
                    }
                } else {
                    if (drawOutBoundHeight < actualMinHeight) {
                        zoomFactor = actualMinHeight / drawOutBoundHeight; // Scale up by min height
                    }
                }

                // From here zoomFactor is the absolute scale of the image, not a factor relative
                // to the default scale.
                zoomFactor *= scale;
                if (defaultAspectRatio > 1) {
                    drawingRectWidth = imageWidth * zoomFactor;
                    // When the zoomed image is wider than the display, the x value is pinned to
                    // displayRect.left instead of being centered.
                    if (displayWidth < drawingRectWidth) {
                        truncated = displayRect.left;
                        defaultCenterX = truncated;
                        // The y value is the top edge of a drawing of height imageHeight *
                        // zoomFactor centered in displayRect. Example: display height 800 with top
                        // 0 and a drawing height of 500 gives 150.
                        defaultCenterY = (displayHeight - imageHeight * zoomFactor) / 2 + displayRect.top;
                    } else {
                        truncated = CommonMathUtils.divideAndOffset(displayWidth,
                                drawingRectWidth, 2f, displayRect.left);
                        defaultCenterX = truncated;
                        defaultCenterY = (displayHeight - imageHeight * zoomFactor) / 2 + displayRect.top;
                    }
                } else {
                    drawingRectHeight = imageHeight * zoomFactor;
                    if (displayHeight < drawingRectHeight) {
                        truncated = displayRect.top;
                        defaultCenterX = (displayWidth - imageWidth * zoomFactor) / 2 + displayRect.left;
                        defaultCenterY = truncated;
                    } else {
                        truncated = CommonMathUtils.divideAndOffset(displayHeight,
                                drawingRectHeight, 2f, displayRect.top);
                        defaultCenterX = (displayWidth - imageWidth * zoomFactor) / 2 + displayRect.left;
                        defaultCenterY = truncated;
                    }
                }
                defaultPose.reset();
                defaultPose.set(defaultCenterX, defaultCenterY, 0, zoomFactor, zoomFactor, zoomFactor, 0);
                offsetWidth = (imageWidth * zoomFactor) / 2;
                offsetHeight = (imageHeight * zoomFactor) / 2;
                // The outbound stays centered on the display center regardless of the pinned
                // values above.
                defaultDrawingOutBound.set(displayCenterX - offsetWidth,
                        displayCenterY - offsetHeight,
                        displayCenterX + offsetWidth,
                        displayCenterY + offsetHeight);
            }
        }
    }

    public final synchronized void startMirrorAnimation(AxisAngleTransform delta) {
        AxisAngleTransform axisAngleTransform = drawTransform.getAxisAngleTransform();
        // if same axis, should derive from where is it now
        float fromAngle = 0.f;
        // With a different axis, the mirror animation starts from 0 instead.
        if (delta.getAxis().equals(axisAngleTransform.getAxis())) {
            fromAngle = axisAngleTransform.getAngle();
        }
        mirrorAnimator.setStartEnd(fromAngle, delta.getAngle());
        mirrorAnimator.updateStartTime();
        drawTransform.setDrawPartialArea(true);
    }

    /**
     * Calculate transition transform between two RectF.
     *
     * @param startRect rectF as start
     * @param endRect rectF
     */
    public synchronized void calculateTransitionTransform(RectF startRect, RectF endRect) {
        // holdOn suppresses the invalidates issued by revert, scale and translate. No invalidate
        // is issued at the end.
        holdOn();
        revert(false);

        // Only the heights are compared, e.g. a start 200 tall and an end 800 tall give 0.25.
        float scaleFactor = startRect.height() / endRect.height();
        float endCenterX = endRect.centerX();
        float endCenterY = endRect.centerY();
        float translateX = startRect.centerX() - endCenterX;
        float translateY = startRect.centerY() - endCenterY;

        scale(scaleFactor, endCenterX, endCenterY);
        translate(-translateX, -translateY);
        // drawTransform is set to the start-rect pose and finalTransform to the default pose, so
        // animate() then moves from the start rect toward the default layout.
        drawTransform.reset();
        currentPose.set(finalPose);
        currentPose.affine(drawTransform, getDisplayCenterX(), getDisplayCenterY());

        finalTransform.reset();
        finalPose.set(defaultPose);
        finalPose.affine(finalTransform, getDisplayCenterX(), getDisplayCenterY());

        holdOff();
    }

    /**
     * cancel interpolator animation.
     * @param transformInterp interpolate anim type.Transform or translate
     */
    public void cancelInterpolatorAnim(boolean transformInterp) {
        if (transformInterp) {
            transformInterpolatorRunning = false;
        } else {
            translateInterpolatorRunning = false;
        }
    }

    /**
     * Change clip rect with given position.
     *
     * @param left Left position of given rect
     * @param top Top position of given rect
     * @param right Right position of given rect
     * @param bottom Bottom position of given rect
     */
    public final synchronized void changeClipRect(float left, float top, float right, float bottom) {
        if (GProperty.PHOTOEDIT_DEBUG) {
            GLog.d(TAG, String.format(Locale.ENGLISH, "[setClipRect] rect = [%f, %f, %f, %f]",
                    left, top, right, bottom));
        }
        finalClipRect.set(left, top, right, bottom);
        clipRectSmoother.setDestinationValue(left, top, right, bottom);
        // Refreshes currentClipRect, and startClipRect when not drawing a partial area, from the
        // smoother.
        getCurrentClipRect();
        notifyInvalidate();
    }

    /**
     * invert the axis angle of composite transform
     * when flip vertical, flip flag is mod 2
     */
    public final synchronized void reverseAxisAngle() {
        // The axis and angle are saved first because the next step overwrites drawTransform's
        // axis-angle.
        Vector axis = drawTransform.getAxisAngleTransform().getAxis();
        float angle = drawTransform.getAxisAngleTransform().getFormatAngle();

        AxisAngleTransform axisAngleTransform = drawTransform.getAxisAngleTransform();
        // when flip vertical, we will set axis angle to reversed
        axisAngleTransform.apply(
                new AxisAngleTransform(axisAngleTransform.getAxis(), -axisAngleTransform.getAngle())
        );
        // Bakes the negated rotation into the matrix, then restores the saved axis-angle so the
        // mirror animation starts from it.
        drawTransform.makeFinalMatrix(getDisplayCenterX(), getDisplayCenterY());
        drawTransform.set(drawTransform.getFinalMatrix());
        drawTransform.setAxisAngleTransform(new AxisAngleTransform(axis.clone(), angle));
        currentPose.apply(drawTransform);
        currentPose.affine(drawTransform, getDisplayCenterX(), getDisplayCenterY());

        finalPose.set(defaultPose);
        finalPose.affine(finalTransform, getDisplayCenterX(), getDisplayCenterY());
        // The final pose uses the same axis with angle 0. startMirrorAnimation therefore sees a
        // matching axis and animates from the current angle down to 0.
        finalTransform.setAxisAngleTransform(new AxisAngleTransform(axis.clone(), 0));
        finalPose.apply(finalTransform);
        finalPose.affine(finalTransform, getDisplayCenterX(), getDisplayCenterY());
        startMirrorAnimation(finalTransform.getAxisAngleTransform());
    }

    /**
     * Check if first rect is equal with second rect.
     *
     * @param source Rect of source.
     * @param destination destination Rect.
     * @return Return "true" if two rect nearly equal, otherwise return "false".
     */
    public final boolean isRectNearlyEqual(RectF source, RectF destination) {
        float topError = Math.abs(source.top - destination.top);
        float leftError = Math.abs(source.left - destination.left);
        float rightError = Math.abs(source.right - destination.right);
        float bottomError = Math.abs(source.bottom - destination.bottom);

        // Each edge must differ by strictly less than RECT_EQUAL_ERROR.
        return (topError < RECT_EQUAL_ERROR
                && leftError < RECT_EQUAL_ERROR
                && rightError < RECT_EQUAL_ERROR
                && bottomError < RECT_EQUAL_ERROR);
    }

    /**
     * animateDisplayRectChange will change all matrix to show the image at the center of display rect
     * if there is animation, set transform and clip rect to animate to
     * otherwise, align transform and clip rect change without animation
     *
     * @param oldDisplayRect is (0, 0, 0, 0) at first time to set it, not null for it may not change if no need
     * @param displayRect is the argument rect
     * @param animation a boolean value to decide whether animate.
     */
    public final synchronized void animateDisplayRectChange(RectF oldDisplayRect, RectF displayRect,
                                                            boolean animation) {
        // need set image rect and display rect at the first time.
        if (!isReadyToAnimate() || finalClipRect.isEmpty()) {
            return;
        }
        GLog.d(TAG, null, new FlagPairLogMessageSupplier(animation, oldDisplayRect, displayRect, 0));

        // Rebuilds the default pose for the new display rect before any transform is derived from
        // it.
        layoutImageInDisplay();
        float scaleRatio = ImageUtils.scaleImage(finalClipRect.width(), finalClipRect.height(),
                displayRect.width(), displayRect.height(), 2);
        float translateX = displayRect.centerX() - oldDisplayRect.centerX();
        float translateY = displayRect.centerY() - oldDisplayRect.centerY();

        // The animated path only changes finalTransform. drawTransform catches up over the
        // following animate() calls.
        if (animation && animationEnabled) {
            // use transform animation to implement
            // the image extend to scale ratio of clip rect alter at clip rect center,
            // and translate that move image center to display center
            scale(scaleRatio, finalClipRect.centerX(), finalClipRect.centerY());
            translate(-translateX, -translateY);
            // the clip rect scales to fit the new display rect
            finalClipRect.set(scaleClipRectWithDisplayRect(finalClipRect, displayRect));
            // just implement null animation for notify a stop event
            if (translateX == 0 && translateY == 0 && scaleRatio == 1) {
                getAliveListeners().forEach(ActionConsumer.gestureAnimatorListener);
            }
        } else {
            // background act to preview state without animation
            // but edit state, image and clip rect will animate
            // to center scale ratio of new clip rectF
            deltaTransform.reset();
            // The translation comes first, then the scale about the clip center. The drawing is
            // snapped to the result.
            deltaTransform.translate(translateX, translateY);
            deltaTransform.scale(scaleRatio, scaleRatio, scaleRatio,
                    finalClipRect.centerX(), finalClipRect.centerY());
            finalTransform.postConcat(deltaTransform);
            finalPose.apply(finalTransform);
            currentPose.set(finalPose);
            drawTransform.set(finalTransform);
            currentPose.affine(drawTransform, getDisplayCenterX(), getDisplayCenterY());
            // change clip rect immediately
            RectF newClipRect = scaleClipRectWithDisplayRect(finalClipRect, displayRect);
            finalClipRect.set(newClipRect);
            currentClipRect.set(newClipRect);
            // notify invalidate directly
            notifyInvalidate();
        }
    }

    /**
     * flip the image horizontally.
     */
    public void flipHorizontally() {
        flip(false);
    }

    /**
     * flip the image vertically.
     */
    public void flipVertically() {
        flip(true);
    }

    /**
     * force stop animations: reset the drawing transform to the final pose
     * and invalidate.
     */
    public synchronized void forceStop() {
        GLog.d(TAG, "[forceStop]");
        // when rotate has modified drawTransform to draw partial area,
        // but it doesn't be forced to reset the drawTransform by self
        drawTransform.reset();
        currentPose.set(finalPose);
        currentPose.affine(drawTransform, getDisplayCenterX(), getDisplayCenterY());
        notifyInvalidate();
    }

    /*
     *  z
     *  |
     * near     --y
     * /       /
     * far     /
     * x     --
     */
    public final boolean computeClipRectIntersection(float[] clip, float[] near, float[] far) {
        synchronized (this) {
            RectF clipRect = finalClipRect;
            RectF imageRect = this.imageRect;
            holdOn();
            // perspective for 3D clip rect, so the userClip is 3D
            float[] userClipNear = mapRectPoints(clipRect, true);
            // mapRectPoints returns null only when finalTransform cannot be inverted.
            if (userClipNear == null) {  // something went wrong
                return false;
            }
            // Copy the mapped center into locals now. mapRectPoints returns the shared tempPoints
            // array, and the next call overwrites it with the four corners.
            float userClipNearX = userClipNear[0];
            float userClipNearY = userClipNear[1];
            float userClipNearZ = userClipNear[2];
            float[] userClipFar = mapRectPoints(clipRect, false);
            if (userClipFar == null) {  // something went wrong
                return false;
            }
            // The far point defaults to the clip center. It is replaced only by a corner that lies
            // outside imageRect.
            float userClipFarX = userClipNearX;
            float userClipFarY = userClipNearY;
            float userClipFarZ = userClipNearZ;
            float maxDistance = 0;
            // ergodic the 3D clip rect, to got
            // the max distance between edge point and image
            float distance;
            // i takes only the values 0 and 3, so just the first two mapped corners (left-top and
            // right-top in mapRectPoints order) are tested. The one farthest outside imageRect is
            // kept.
            for (int i = 0; i < 4; i += 3) { // left_top and right top
                if (!imageRect.contains(userClipFar[i + 0], userClipFar[i + 1])) { // outside
                    distance = computeDistanceInsideRectangle(imageRect,
                            userClipFar[i + 0], userClipFar[i + 1], userClipFar[i + 2]);
                    if (distance > maxDistance) {
                        userClipFarX = userClipFar[i + 0];
                        userClipFarY = userClipFar[i + 1];
                        userClipFarZ = userClipFar[i + 2];
                        maxDistance = distance;
                    }
                }
            }

            // interpolate the crossPoint between the max distance outside point to user clip point
            // and image edge line
            boolean findCrossPoint = false;
            float crossPointX = 0;
            float crossPointY = 0;
            // the y value of Line near far is (userClipNearY - userClipFarY)
            //       dy
            // k =  ----
            //      dx
            // y + k*x = b
            // crossPointY + k*crossPointX = b
            // crossPointY + k*imageRect.right = b
            // the b is (crossPointY + k*crossPointX)
            if (userClipFarX <= imageRect.left && imageRect.left <= userClipNearX) {
                // k = (userClipNearY-userClipFarY) / (userClipNearX-userClipFarX)
                crossPointX = imageRect.left;
                // This is the line from the clip center to the far corner, evaluated at x =
                // imageRect.left. Example: near (50, 50), far (-50, 150), left 0 gives y = 50 -
                // (-100 * 50) / 100 = 100. The edges are tried in the order left, right, top,
                // bottom, and only the first that matches is used.
                crossPointY = userClipNearY - ((userClipNearY - userClipFarY) * (userClipNearX - crossPointX))
                        / (userClipNearX - userClipFarX);
                findCrossPoint = true;
            } else if (userClipNearX <= imageRect.right && imageRect.right <= userClipFarX) {
                // k = (userClipNearY-userClipFarY) / (userClipNearX-userClipFarX)
                crossPointX = imageRect.right;
                crossPointY = userClipNearY - ((userClipNearY - userClipFarY) * (userClipNearX - crossPointX))
                        / (userClipNearX - userClipFarX);
                findCrossPoint = true;
            } else if (userClipFarY <= imageRect.top && imageRect.top <= userClipNearY) {
                // k = (userClipNearY-userClipFarY) / (userClipNearX-userClipFarX)
                crossPointY = imageRect.top;
                crossPointX = userClipNearX - ((userClipNearX - userClipFarX) * (userClipNearY - crossPointY))
                        / (userClipNearY - userClipFarY); //  X
                findCrossPoint = true;
            } else if (userClipNearY <= imageRect.bottom && imageRect.bottom <= userClipFarY) {
                // k = (userClipNearY-userClipFarY) / (userClipNearX-userClipFarX)
                crossPointY = imageRect.bottom;
                crossPointX = userClipNearX - ((userClipNearX - userClipFarX) * (userClipNearY - crossPointY))
                        / (userClipNearY - userClipFarY);
                findCrossPoint = true;
            }
            // The output slots are filled crosswise. near receives the chosen outside corner, clip
            // receives the clip center, and far receives the crossing point on the image plane.
            near[0] = userClipFarX;
            near[1] = userClipFarY;
            near[2] = userClipFarZ;

            clip[0] = userClipNearX;
            clip[1] = userClipNearY;
            clip[2] = userClipNearZ;

            far[0] = crossPointX;
            far[1] = crossPointY;
            far[2] = 0;  // imageRect is a plane, so z == 0

            return findCrossPoint;
        }
    }

    /**
     * generate final drawing out bound
     *
     * @return RectF of final drawing
     */
    public synchronized RectF generateFinalDrawingOutBound() {
        layoutImageInDisplay();
        finalTransform.reset();
        currentPose.set(defaultPose);
        finalPose.set(defaultPose);
        currentPose.affine(drawTransform, getDisplayCenterX(), getDisplayCenterY());
        finalPose.affine(finalTransform, getDisplayCenterX(), getDisplayCenterY());
        return getFinalDrawingOutBound();
    }

    /**
     * get alpha of clip rect
     *
     * @return the alpha after animation update
     */
    public final int getClipRectAlpha() {
        // The cast truncates, e.g. 254.9 becomes 254.
        return (int) (clipRectAlphaSmoother.getCurrentValue());
    }

    /**
     * get the alpha of current image.
     *
     * @return return current alpha of image.
     */
    public float getCurrentAlpha() {
        return alphaSmoother.getCurrentValue();
    }

    /**
     * Get current clip rect.
     *
     * @return current clip rect.
     */
    public final synchronized RectF getCurrentClipRect() {
        if (isDrawingPartialArea()) {
            float timePercent = rotateAnimator.getProgress();
            // During partial-area drawing, the clip rect switches at half the rotation progress
            // from the start rect to the smoother's target.
            if (timePercent < 0.5f) {
                currentClipRect.set(startClipRect);
            } else {
                currentClipRect.set(clipRectSmoother.getDestinationLeft(),
                        clipRectSmoother.getDestinationTop(),
                        clipRectSmoother.getDestinationRight(),
                        clipRectSmoother.getDestinationBottom());
            }
        } else {
            currentClipRect.set(clipRectSmoother.getCurrentLeft(),
                    clipRectSmoother.getCurrentTop(),
                    clipRectSmoother.getCurrentRight(),
                    clipRectSmoother.getCurrentBottom());
            // startClipRect is refreshed only outside partial-area drawing, so during it this
            // field holds the rect from the last frame before drawing began.
            startClipRect.set(currentClipRect);
        }
        return currentClipRect;
    }

    /**
     * get current Drawing area.
     *
     * @return AABBBox current area that have been draw.
     */
    public final synchronized AABBBox getCurrentDrawingAABBBox() {
        currentDrawingAABBBox.set(imageRect);
        currentDrawingAABBBox.mapByMatrix(drawTransform);
        return currentDrawingAABBBox;
    }

    /**
     * get current Drawing outbound.
     *
     * @return RectF current out bound of drawing area.
     */
    public final synchronized RectF getCurrentDrawingOutBound() {
        // This shares currentDrawingAABBBox with getCurrentDrawingAABBBox.
        currentDrawingAABBBox.set(imageRect);
        currentDrawingAABBBox.mapByMatrix(drawTransform);
        return currentDrawingAABBBox.getOutBound();
    }

    @Override
    public synchronized Matrix getCurrentImageTransform() {
        return drawTransform.getFinalMatrix();
    }

    /**
     * get the current mapped clip rect.
     *
     * @return AABBBox of mapped clip rectF.
     */
    public final synchronized AABBBox getCurrentMappedClipRect() {
        AABBBox clipRect = mappedClipRect;
        clipRect.set(currentClipRect);
        tempMatrix.reset();
        if (drawTransform.invert(tempMatrix)) {
            clipRect.mapByMatrix(tempMatrix);
        }
        return clipRect;
    }

    /**
     * get currentPose.
     *
     * @return Pose current pose.
     */
    public synchronized Pose getCurrentPose() {
        return currentPose;
    }

    public float getCurrentSuggestScale() {
        return getCurrentSuggestScale(displayRect);
    }

    public RectF getUnprojectedClipRect() {
        return null;
    }

    /**
     * get defaultDrawingOutBound
     *
     * @return RectF default drawing out bound
     */
    public final synchronized RectF getDefaultDrawingOutBound() {
        return defaultDrawingOutBound;
    }

    /**
     * get current image degree.
     *
     * @return float degree of current image
     */
    public synchronized float getDegree() {
        return finalPose.getDegree();
    }

    @Override
    public synchronized float getDisplayCenterX() {
        return displayRect != null ? displayRect.centerX() : 0;
    }

    @Override
    public synchronized float getDisplayCenterY() {
        return displayRect != null ? displayRect.centerY() : 0;
    }

    /**
     * get current display rectF.
     *
     * @return RectF current display RectF.
     */
    public final synchronized RectF getDisplayRect() {
        return displayRect;
    }

    /**
     * get final clip rect.
     *
     * @return RectF final clip rect
     */
    public final synchronized RectF getFinalClipRect() {
        return finalClipRect;
    }

    /**
     * get final drawing area with box after animate.
     *
     * @return AABBBox final drawing area.
     */
    public final synchronized AABBBox getFinalDrawingAABBBox() {
        finalDrawingAABBBox.set(imageRect);
        finalDrawingAABBBox.mapByMatrix(finalTransform);
        return finalDrawingAABBBox;
    }

    /**
     * get final image drawing out bound
     *
     * @return RectF final drawing out bound
     */
    public final synchronized RectF getFinalDrawingOutBound() {
        // This reuses finalDrawingAABBBox, so a box returned earlier by getFinalDrawingAABBBox is
        // overwritten.
        finalDrawingAABBBox.set(getImageRect());
        finalTransform.makeFinalMatrix(getDisplayCenterX(), getDisplayCenterY());
        finalDrawingAABBBox.mapByMatrix(finalTransform.getFinalMatrix());
        return finalDrawingAABBBox.getOutBound();
    }

    /**
     * get final image transform matrix
     *
     * @return Matrix final drawing out bound
     */
    public synchronized Matrix getFinalImageTransform() {
        finalTransform.makeFinalMatrix(getDisplayCenterX(), getDisplayCenterY());
        return finalTransform.getFinalMatrix();
    }

    /**
     * get finalPose.
     *
     * @return Pose final pose.
     */
    public synchronized Pose getFinalPose() {
        return finalPose;
    }

    /**
     * get alpha of grid line
     *
     * @return the alpha after animation update
     */
    public final int getGridLineAlpha() {
        return (int) (gridLineSmoother.getCurrentValue());
    }

    @Override
    public synchronized float getImageHeight() {
        return imageRect == null ? 0 : imageRect.height();
    }

    /**
     * get the image rect.
     *
     * @return RectF image rect that now existed.
     */
    public final synchronized RectF getImageRect() {
        return imageRect;
    }

    @Override
    public synchronized float getImageWidth() {
        return imageRect == null ? 0 : imageRect.width();
    }

    /**
     * get the final image target size when clipRect has changed.
     *
     * @return return the final target image size.
     */
    public final synchronized Size getImageTargetSize() {
        Matrix tempMatrix = new Matrix();
        AABBBox tempClipRect = new AABBBox(finalClipRect);
        getFinalImageTransform().invert(tempMatrix);
        tempClipRect.mapByMatrix(tempMatrix);
        // Each dimension is the longer of two opposite edges of the final clip rect mapped back
        // into image space. Each is rounded and kept at least 1. Example: edges of 99.6 and 100.2
        // give 100, and an edge of 0.3 gives 1.
        double squaredLength0 = Math.pow(tempClipRect.get(0) - tempClipRect.get(6), 2) +
                Math.pow(tempClipRect.get(1) - tempClipRect.get(7), 2);
        double squaredLength1 = Math.pow(tempClipRect.get(3) - tempClipRect.get(9), 2) +
                Math.pow(tempClipRect.get(4) - tempClipRect.get(10), 2);
        double squaredLength2 = Math.pow(tempClipRect.get(0) - tempClipRect.get(3), 2) +
                Math.pow(tempClipRect.get(1) - tempClipRect.get(4), 2);
        double squaredLength3 = Math.pow(tempClipRect.get(6) - tempClipRect.get(9), 2) +
                Math.pow(tempClipRect.get(7) - tempClipRect.get(10), 2);
        int maxWidth = (int)Math.round(Math.max(1, Math.sqrt(Math.max(squaredLength0, squaredLength1))));
        int maxHeight = (int)Math.round(Math.max(1, Math.sqrt(Math.max(squaredLength2, squaredLength3))));
        return new Size(maxWidth, maxHeight);
    }

    /**
     * get the mapped clip rectF.
     *
     * @param finalMatrix if need finalMatrix
     * @return AABBBox of mapped clip rectF.
     */
    public final synchronized AABBBox getMappedClipRect(boolean finalMatrix) {
        // The shared mappedClipRect box is overwritten by each call here and in
        // getCurrentMappedClipRect. When the matrix is not invertible, the clip rect is returned
        // unmapped.
        AABBBox clipRect = mappedClipRect;
        clipRect.set(finalClipRect);
        tempMatrix.reset();
        Matrix matrix;
        if (finalMatrix) {
            finalTransform.makeFinalMatrix(getDisplayCenterX(), getDisplayCenterY());
            matrix = finalTransform.getFinalMatrix();
        } else {
            matrix = finalTransform;
        }
        if (matrix.invert(tempMatrix)) {
            clipRect.mapByMatrix(tempMatrix);
        }
        return clipRect;
    }

    /**
     * get max clip rect of drawing for now x is less or greater, y will be the same.
     *
     * @return RectF max clip rect for drawing
     */
    public final synchronized RectF getMaxClipRect() {
        if (isDrawingPartialArea() && rotateAnimator.getProgress() < 0.99f) {
            // The union with the target only grows while partial-area drawing runs below 99%
            // progress. Afterwards it falls back to the current clip rect.
            maxClipRect.set(Math.min(maxClipRect.left, clipRectSmoother.getDestinationLeft()),
                    Math.min(maxClipRect.top, clipRectSmoother.getDestinationTop()),
                    Math.max(maxClipRect.right, clipRectSmoother.getDestinationRight()),
                    Math.max(maxClipRect.bottom, clipRectSmoother.getDestinationBottom()));
        } else {
            maxClipRect.set(currentClipRect);
        }
        return maxClipRect;
    }

    /**
     * get max scale of image, compute max scale of display
     * to image min edge
     *
     * @return float max scale of image
     */
    public synchronized float getMaxScale() {
        float maxFactor = 24;
        float displayDiagonal = (float) Math.hypot(displayRect.width(), displayRect.height());
        float imageMinEdge = Math.min(imageRect.width(), imageRect.height());
        // Example: a 1080 x 2400 display has a diagonal of about 2632. With a 4000 x 3000 image
        // (min edge 3000) this gives 0.877, so the maximum is 0.877 * 24, about 21, unless the
        // default scale is larger.
        return Math.max(defaultPose.getScale(), displayDiagonal / imageMinEdge) * maxFactor;
    }

    /**
     * get partial area point list to make partial circle
     *
     * @return the point list of partial area
     */
    public synchronized float[] getPartialArea() {
        return drawTransform.getPartialAreaPointList(imageRect.width(), imageRect.height(), finalClipRect);
    }

    /**
     * get current image rotate degree.
     *
     * @return float degree that image rotate.
     */
    public synchronized float getRotate() {
        return finalPose.getRotate();
    }

    /**
     * get the scale of the final pose
     *
     * @return float scale of image
     */
    public synchronized float getScale() {
        return finalPose.getScale();
    }

    /**
     * get the z when image transform
     *
     * @return float image still exist when z < this value.
     */
    public synchronized float getTransformMaxZ() {
        return transformMaxZ;
    }

    /**
     * flip the image
     *
     * @param isVertical whether flip the image vertically
     */
    public final synchronized void flip(boolean isVertical) {
        GLog.d(TAG, String.format("[flip] flip image %s", isVertical ? "vertically" : "horizontally"));
        if (transformMaxZ <= 1.0f) {
            float imageWidth = imageRect.width();
            float imageHeight = imageRect.height();
            // The depth is set only on the first flip while transformMaxZ is still 1. It is the
            // image diagonal plus 1, e.g. 3000 x 4000 gives 5001.
            transformMaxZ = (float) Math.sqrt(imageWidth*imageWidth + imageHeight*imageHeight) + 1f;
            transformMaxZ = Math.max(transformMaxZ, 1);
        }
        deltaTransform.reset();
        if (!isVertical) { // only a horizontal flip changes the axis-angle
            // Only horizontal flips are counted. revert uses the parity of this count to decide
            // whether to reverse the axis-angle.
            flipCount++;
            if (finalPose.equalsAxisAngleTransform(currentPose)) {
                // if final axis angle equals current axis angle, change the delta axis angle
                // to flip on unused rotate axis.
                finalTransform.makeFinalMatrix(getDisplayCenterX(), getDisplayCenterY());
                Vector yAxis = finalTransform.calculateRelativelyYAxis();
                deltaTransform.setAxisAngleTransform(new AxisAngleTransform(yAxis.clone(), 180));
            } else {
                // otherwise, the flip operation will flip the result existing AxisAngle
                AxisAngleTransform axisAngleTransform = finalTransform.getAxisAngleTransform();
                float angleFlip = 180f;
                if (drawTransform.getAxisAngleTransform().getAngle() < axisAngleTransform.getAngle()) {
                    // because the self defined AxisAngle is always positive,
                    // if current angle less than final, and has flip,
                    // the animation only follow the minimum path that < 180 deg,
                    // so it should add a -180 degree of the final angle
                    // not follow all factor like translate vector, but at the end,
                    // the final will the same as earlier.
                    // if current angle more than final, it should be follow new path,
                    // flip a 180 degree from the final angle to pass animate path.
                    // this process, animation will be look like a anticlockwise circle
                    angleFlip = -180f;
                }
                deltaTransform.setAxisAngleTransform(new AxisAngleTransform(
                        axisAngleTransform.getAxis().clone(), angleFlip)
                );
            }
        }
        finalTransform.applyAxisAngleTransform(deltaTransform);
        finalPose.apply(finalTransform);
        startMirrorAnimation(finalTransform.getAxisAngleTransform());
        notifyInvalidate();
    }

    /**
     * hide image. From Shown to Hidden.
     */
    public void hide() {
        // The current value is forced to the opposite end, so the fade always covers the full
        // range.
        alphaSmoother.setCurrentValue(ALPHA_SHOW);
        alphaSmoother.setDestinationValue(ALPHA_HIDE);
        notifyInvalidate();
    }

    /**
     * hide clip rect.
     */
    public final void hideClipRect() {
        hideClipRect(true);
    }

    /**
     * hide clip rect after given delay.
     *
     * @param delay delay time.
     */
    public final void hideClipRectDelay(long delay) {
        GLog.d(TAG, String.format("[hideClipRectDelay] delay %dms to show clip rect", delay));
        // Both pending show and hide messages are dropped, so only the latest delayed request
        // takes effect.
        removeClipRectMessages();
        handler.sendEmptyMessageDelayed(MSG_HIDE_CLIP_RECT, delay);
    }

    /**
     * Hide grid line
     */
    public final void hideGridLine() {
        GLog.d(TAG, "[hideGridLine]");
        handler.removeMessages(MSG_HIDE_GRID);
        handler.removeMessages(MSG_SHOW_GRID);
        gridLineSmoother.setDestinationValue(0);
        notifyInvalidate();
    }

    public final void hideGridLineDelay(long delay) {
        GLog.d(TAG, null, new CostLogMessage(delay, 0));
        // Both grid messages are dropped first, so only the latest request runs.
        handler.removeMessages(MSG_HIDE_GRID);
        handler.removeMessages(MSG_SHOW_GRID);
        handler.sendEmptyMessageDelayed(MSG_HIDE_GRID, delay);
    }

    public void holdOff() {
        holding = false;
    }

    public void holdOn() {
        holding = true;
    }

    /**
     * get alive listeners list
     *
     * @return the alive listeners
     */
    public final List<OnAnimatedListener> getAliveListeners() {
        synchronized (listeners) {
            if (listeners.isEmpty()) {
                // Returns a fresh snapshot, or an immutable empty list, so callers can iterate
                // without holding the listeners lock.
                return Collections.emptyList();
            }
            ArrayList<OnAnimatedListener> aliveListeners = new ArrayList<>();
            for (WeakReference<OnAnimatedListener> cur : listeners) {
                OnAnimatedListener listener = cur.get();
                if (listener != null) {
                    aliveListeners.add(listener);
                }
            }
            return aliveListeners;
        }
    }

    public synchronized void identity() {
        reset();
    }

    /**
     * Check whether clip rect changed.
     *
     * @return true if clip rect changed.
     */
    public synchronized boolean isClipRectChanged() {
        RectF curDrawingOutBound = getFinalDrawingOutBound();
        // This uses a tolerance of 0.01, looser than RECT_EQUAL_ERROR.
        return Math.abs(finalClipRect.left - curDrawingOutBound.left) > 0.01f
                || Math.abs(finalClipRect.top - curDrawingOutBound.top) > 0.01f
                || Math.abs(finalClipRect.right - curDrawingOutBound.right) > 0.01f
                || Math.abs(finalClipRect.bottom - curDrawingOutBound.bottom) > 0.01f;
    }

    public synchronized boolean isDrawingPartialArea() {
        return drawTransform.getDrawPartialArea();
    }

    /**
     * check if interpolator is running now.
     * @return whether transform or translate running
     */
    public boolean isInterpolatorRunning() {
        return transformInterpolatorRunning || translateInterpolatorRunning;
    }

    public boolean isNeedStartAnim(boolean animation) {
        return !animation || needEditPreAnimation;
    }

    /**
     * check if ready to animate,
     * Ex. for display and image rect is not empty.
     *
     * @return true if ready to animate.
     */
    public synchronized boolean isReadyToAnimate() {
        return !imageRect.isEmpty() && !displayRect.isEmpty();
    }

    /**
     * check is rotate animator running.
     *
     * @return whether rotate animator running.
     */
    public synchronized boolean isRotateAnimationRunning() {
        return rotateAnimator.getRunning();
    }

    public synchronized boolean isTransformChanged() {
        Pose pose = finalPose;
        // identical check up
        // because the the composite rotate transform will have
        // a small error that must be distinguish
        boolean hasTransformChanged = !pose.equalsRzTSTransform(defaultPose);
        AxisAngleTransform compositeRotation = pose.getCompositeRotate();
        // The composite rotation counts as changed if its past transforms differ from identity or
        // its formatted angle is nonzero.
        hasTransformChanged |= (!compositeRotation.getAllPastTransform().equalsTransform(IdentityMatrix.INSTANCE));
        hasTransformChanged |= (Float.compare(compositeRotation.getFormatAngle(), 0) != 0);

        return hasTransformChanged;
    }

    public final void notifyInvalidate() {
        // The listener is read once into a local, so a concurrent setter cannot change it between
        // the null check and the call.
        OnInvalidateListener listener = invalidateListener;
        // holding for avoid duplication invalidate
        if (listener != null && !holding) {
            listener.onInvalidate();
        }
    }

    /**
     * map points of clip rectF.
     *
     * @param rect the clip rect
     * @param centerOnly whether return the only center point.
     * @return float[] point array of mapped clip rect
     */
    public final synchronized float[] mapRectPoints(RectF rect, boolean centerOnly) {
        // The result is tempPoints itself, valid only until the next call that writes it. With
        // centerOnly, only the first three entries are written and the rest keep old values.
        // Otherwise the corners come as left-top, right-top, left-bottom, right-bottom, each as x,
        // y, z with z = 0. Returns null when finalTransform is not invertible.
        tempMatrix.reset();
        if (finalTransform.invert(tempMatrix)) {
            if (centerOnly) {
                tempPoints[0] = rect.centerX();
                tempPoints[1] = rect.centerY();
                tempPoints[2] = 0;
            } else {
                tempPoints[0] = rect.left;
                tempPoints[1] = rect.top;
                tempPoints[2] = 0;
                tempPoints[3] = rect.right;
                tempPoints[4] = tempPoints[1];
                tempPoints[5] = 0;
                tempPoints[6] = tempPoints[0];
                tempPoints[7] = rect.bottom;
                tempPoints[8] = 0;
                tempPoints[9] = tempPoints[3];
                tempPoints[10] = tempPoints[7];
                tempPoints[11] = 0;
            }
            tempMatrix.map3DPoints(tempPoints);
            return tempPoints;
        }
        return null;
    }

    /**
     * Get the distance of the inside point to edge.
     *
     * @param rect rect area for compute.
     * @param x x position of constant point.
     * @param y y position of constant point.
     * @param z z position of constant point.
     * @return float distance
     */
    private float computeDistanceInsideRectangle(RectF rect, float x, float y, float z) {
        // The distance from a point outside the rect to its nearest edge, 0 when inside. z is
        // ignored because dz stays 0. Example: rect (0, 0, 100, 100) and point (130, 140) give 50.
        float dx = 0f;
        float dy = 0f;
        float dz = 0f;
        synchronized (this) {
            if (x < rect.left) {
                dx = rect.left - x;
            } else if (x > rect.right) {
                dx = x - rect.right;
            }
            if (y < rect.top) {
                dy = rect.top - y;
            } else if (y > rect.bottom) {
                dy = y - rect.bottom;
            }
        }
        return (float) Math.sqrt(dx * dx + dy * dy + dz * dz);
    }

    public final void updateRotateAnimatorPoints() {
        // Start and end lists must hold the same four points in the same order. Both are rebuilt
        // on every frame from the current and final poses.
        rotateAnimator.getStartList().clear();
        rotateAnimator.getStartList().add(currentPose.getPolyOg());
        rotateAnimator.getStartList().add(currentPose.getPolyUp());
        rotateAnimator.getStartList().add(currentPose.getPolyRt());
        rotateAnimator.getStartList().add(currentPose.getPolyFt());
        rotateAnimator.getEndList().clear();
        rotateAnimator.getEndList().add(finalPose.getPolyOg());
        rotateAnimator.getEndList().add(finalPose.getPolyUp());
        rotateAnimator.getEndList().add(finalPose.getPolyRt());
        rotateAnimator.getEndList().add(finalPose.getPolyFt());
    }

    /**
     * remove a animator listener.
     *
     * @param listener OnAnimatedListener listener of TransformAnimator animations
     */
    public void removeAnimatedListener(OnAnimatedListener listener) {
        if (listener == null) {
            return;
        }
        synchronized (listeners) {
            for (Iterator<WeakReference<OnAnimatedListener>> iterator = listeners.iterator();
                    iterator.hasNext();) {
                WeakReference<OnAnimatedListener> listenerRef = iterator.next();
                OnAnimatedListener cur = listenerRef.get();
                if (cur == listener) {
                    iterator.remove();
                    break;
                }
            }
        }
    }

    /**
     * Remove delayed messages for show or hide clip rectF
     */
    public final void removeClipRectMessages() {
        GLog.d(TAG, "[removeClipRectMessages]");
        handler.removeMessages(MSG_HIDE_CLIP_RECT);
        handler.removeMessages(MSG_SHOW_CLIP_RECT);
    }

    public synchronized void reset() {
        displayRect.set(0, 0, 0, 0);
    }

    /**
     * change ImageSizeRatio to displayRect
     * use translate and scale transform to compose
     * and scale the 3D image outbound into 2D
     * for the 2D compute for translate check up
     * is not support 3D.
     * the transform string by composite scale
     * to zoom the big compare into 2D
     * the translate vector just use 2D
     * because of the z value has scale and increase
     * to check xy axis is not on screen.
     * it will translate the axis not to into screen place.
     * if needs 3D has to use scale trans and translate trans
     * interpolator to compute.
     */
    public synchronized void resizeOrSpringBack() {
        RectF screenRect = finalClipRect;
        // outBox is the cached finalDrawingAABBBox and is not recomputed here. It holds whatever
        // the last getFinalDrawingAABBBox or getFinalDrawingOutBound call stored, so callers
        // refresh it first.
        AABBBox outBox = finalDrawingAABBBox;
        // line that parallel with screen edge
        float parallelEdgeLength = screenRect.top - screenRect.bottom;
        float vertEdgeLength = screenRect.left - screenRect.right;
        float edgeLength = (float) Math.sqrt(Math.pow(parallelEdgeLength, 2) + Math.pow(vertEdgeLength, 2));
        float edgeSlope0 = (screenRect.top - screenRect.bottom) / (screenRect.left - screenRect.right);
        float edgeSlope1 = (screenRect.bottom - screenRect.top) / (screenRect.left - screenRect.right);

        float outBoxFirstX = outBox.get(0);
        float outBoxFirstY = outBox.get(1);
        float outBoxFirstZ = outBox.get(2);
        // get cross of the screen edge and parallel screen edge line
        float cx0 = (float) (edgeLength * (1 / Math.sqrt(edgeSlope0 * edgeSlope0 + 1)));
        float cy0 = edgeSlope0 * cx0;
        // get cross of the screen edge and compare edge line
        float cx1 = (float) (edgeLength * (1 / Math.sqrt(edgeSlope1 * edgeSlope1 + 1)));
        float cy1 = edgeSlope1 * cx1;

        Vector vec0 = new Vector(cx0, cy0, 0.0f, 1);
        Vector vec1 = new Vector(cx1, cy1, 0.0f, 1);
        // These are two edges of the final drawing box, both starting at its first corner.
        Vector outboxVec0 = new Vector(outBox.get(6) - outBoxFirstX,
                outBox.get(7) - outBoxFirstY, outBox.get(8) - outBoxFirstZ, 1);
        Vector outboxVec1 = new Vector(outBox.get(3) - outBoxFirstX,
                outBox.get(4) - outBoxFirstY, outBox.get(5) - outBoxFirstZ, 1);

        // get projection of two edges
        float projectLength0 = Vector.projectionLength(vec0, outboxVec0);
        float projectLength1 = Vector.projectionLength(vec1, outboxVec1);
        float edgeLength0 = outboxVec0.length();
        float edgeLength1 = outboxVec1.length();
        // holdOn suppresses the invalidates from scale and translate. holdOff only clears the flag
        // and does not invalidate by itself.
        holdOn();
        // The image is only ever enlarged here, by the larger of the two projection ratios, so
        // that both diagonals fit inside the image edges.
        if (projectLength0 > edgeLength0 || projectLength1 > edgeLength1) {
            scale(Math.max((projectLength0 / edgeLength0), (projectLength1 / edgeLength1)));
        }
        float[] clip = new float[3];
        float[] near = new float[3];
        float[] far = new float[3];
        // Moves the image by the offset between the outside corner (near) and its crossing on the
        // image edge (far).
        if (computeClipRectIntersection(clip, near, far)) {
            // resize, translate and remap finalTransform
            translate(far[0] - near[0], far[1] - near[1]);
        }
        holdOff();
    }

    /**
     * Resize the out bound of image to fit current clip rect.
     */
    public synchronized void resizeOutBoundToClipRect() {
        float[] clip = new float[3];
        float[] near = new float[3];
        float[] far = new float[3];
        boolean found = computeClipRectIntersection(clip, near, far);
        holdOff();
        if (found) {
            // resize, translate and remap finalTransform
            float nearToClipDX = near[0] - clip[0];
            float nearToClipDY = near[1] - clip[1];
            float nearToClipDZ = near[2] - clip[2];
            float farToClipDX = far[0] - clip[0];
            float farToClipDY = far[1] - clip[1];
            float farToClipDZ = far[2] - clip[2];
            float nearToClipDistance = (float) Math.sqrt(
                    nearToClipDX*nearToClipDX + nearToClipDY*nearToClipDY + nearToClipDZ*nearToClipDZ);
            float farToClipDistance = (float) Math.sqrt(
                    farToClipDX*farToClipDX + farToClipDY*farToClipDY + farToClipDZ*farToClipDZ);

            // The scale is clamped to at least 1, so the image only grows. forceStop then snaps
            // the drawing to the result.
            float scaleValue = nearToClipDistance / farToClipDistance;
            if (scaleValue < 1) {
                scaleValue = 1f;
            }
            scale(scaleValue);
            forceStop();
            notifyInvalidate();
            GLog.d(TAG, null, new OutBoundScaleLogMessage(this, scaleValue, 1));
        }
    }

    public void revert(boolean animation) {
        revert(animation, true);
    }

    /**
     * Rotate current image.
     *
     * @param degree The degree that to rotate.
     */
    public synchronized void rotate(float degree) {
        // Plain rotations run without the interpolator mode.
        rotateAnimator.setInterpolatorMode(false);
        rotate(degree, displayRect.centerX(), displayRect.centerY());
    }

    /**
     * Rotate image with given degree
     * and scale image if needed.
     *
     * @param degree degree want to rotate.
     * @param resize base size
     */
    public synchronized void rotateWithResize(float degree, float resize) {
        GLog.d(TAG, null, new RotateWithResizeLogSupplier(this, degree, resize));
        rotate(degree);
        float scaleFactor = resize / getScale();
        // The image is only ever shrunk here. Example: resize 0.8 at scale 1.0 gives 0.8, while a
        // factor above 1 is replaced by 1.
        if (scaleFactor > 1) {
            scale(1f);
        } else {
            scale(scaleFactor);
        }
        scaleOutBoundToFitClipRect();
    }

    /**
     * Rotate current picture without animation
     * to rotate
     * and modify the finalTransform and currentPose
     *
     * @param degree the angle of image want to rotate
     */
    public synchronized void rotateWithoutAnimation(float degree) {
        rotateWithoutAnimation(degree, displayRect.centerX(), displayRect.centerY());
    }

    /**
     * Scale current image.
     *
     * @param scaleFactor The scale ratio that to scale.
     */
    public synchronized void scale(float scaleFactor) {
        scale(scaleFactor, displayRect.centerX(), displayRect.centerY());
    }

    /**
     * Make image stay inside the clip rect, and not too large or too small.
     */
    public synchronized void scaleImageBack() {
        RectF imageRectF = imageRect;
        RectF mappedClipRectF = getMappedClipRect(true).getOutBound();
        // If the image is too small, then scale it.
        if (!imageRectF.contains(mappedClipRectF)) {
            // Example: a mapped clip of 1200 x 900 on a 1000 x 1000 image gives ratios of 1.2 and
            // 0.9. The smaller is raised to 1, and the image is scaled by 1.2.
            float widthRatio = mappedClipRectF.width() / imageRectF.width();
            float heightRatio = mappedClipRectF.height() / imageRectF.height();
            widthRatio = Math.max(widthRatio, 1);
            heightRatio = Math.max(heightRatio, 1);
            if (widthRatio > 1 || heightRatio > 1) {
                scale(Math.max(widthRatio, heightRatio));
            }
        }
        // If the image is too large, then scale it.
        float maxScale = getMaxScale();
        float nowScale = getScale();
        if (nowScale > maxScale) {
            scale(maxScale / nowScale);
            GLog.d(TAG, null, new ScaleLogMessage(maxScale, 0));
        } else {
            GLog.d(TAG, null, new ScaleLogMessage(nowScale, 1));
        }
    }

    /**
     * Scale image out bound to fit clip rectF
     * to make the 4 vertex of image to touch the
     * 4 edge of clip rectF
     * if image large than clip rectF this will scale
     * to fit clip rectF and set the finalTransform
     * if image small than clip rectF this will pass
     */
    public synchronized void scaleOutBoundToFitClipRect() {
        RectF imageRect = this.imageRect;
        RectF mappedClipRect = getMappedClipRect(true).getOutBound();
        if (isRectNearlyEqual(imageRect, mappedClipRect)) {
            return;
        }

        float userMappedClipRectCenterX = mappedClipRect.centerX();
        float userMappedClipRectCenterY = mappedClipRect.centerY();
        float delta;
        float horizontalZoomFactor = 1;
        float verticalZoomFactor = 1;
        if (mappedClipRect.top < imageRect.top) {
            // The factor is the ratio of center-to-clip-edge distance to center-to-image-edge
            // distance. Example: clip center x 50, clip left -10 and image left 10 give -60 / -40
            // = 1.5.
            delta = mappedClipRect.top - userMappedClipRectCenterY;
            verticalZoomFactor = Math.max(delta / (imageRect.top - userMappedClipRectCenterY), 1);
        }
        if (mappedClipRect.bottom > imageRect.bottom) {
            delta = mappedClipRect.bottom - userMappedClipRectCenterY;
            verticalZoomFactor = Math.max(delta / (imageRect.bottom - userMappedClipRectCenterY),
                    verticalZoomFactor);
        }
        if (mappedClipRect.left < imageRect.left) {
            delta = mappedClipRect.left - userMappedClipRectCenterX;
            horizontalZoomFactor = Math.max(delta / (imageRect.left - userMappedClipRectCenterX), 1);
        }
        if (mappedClipRect.right > imageRect.right) {
            delta = mappedClipRect.right - userMappedClipRectCenterX;
            horizontalZoomFactor = Math.max(delta / (imageRect.right - userMappedClipRectCenterX),
                    horizontalZoomFactor);
        }

        // Both axes share one uniform scale, the larger factor, and it is never below 1.
        horizontalZoomFactor = Math.max(horizontalZoomFactor, 1);
        verticalZoomFactor = Math.max(verticalZoomFactor, 1);
        // Change the factor if needed
        if (Float.compare(horizontalZoomFactor, 1) > 0 || Float.compare(verticalZoomFactor, 1) > 0) {
            float finalZoomFactor = Math.max(horizontalZoomFactor, verticalZoomFactor);
            scale(finalZoomFactor);
            // While partial-area drawing runs, the drawing is left animating and is not snapped.
            if (!isDrawingPartialArea()) {
                forceStop();
            }
            notifyInvalidate();
            GLog.d(TAG, null, new OutBoundScaleLogMessage(this, finalZoomFactor, 0));
        }
    }

    /**
     * scroll (only change the final transform by translation)
     *
     * @param dx the displacement in the horizontal direction
     * @param dy the displacement in the vertical direction
     */
    public synchronized void scroll(float dx, float dy) {
        // Log for debug
        GLog.d(TAG, null, new OffsetLogSupplier(dx, dy, 0));
        deltaTransform.reset();
        Matrix m = drawTransform.calculateTranslateTransform(dx, dy,
                getDisplayCenterX(), getDisplayCenterY());
        deltaTransform.postConcat(m);
        // scroll pre-concatenates a translation derived from drawTransform, whereas translate
        // post-concatenates a plain screen translation.
        finalTransform.preConcat(deltaTransform);
        finalPose.apply(finalTransform);
        notifyInvalidate();
    }

    /**
     * Translate image to place that image inside the clip rect.
     */
    public synchronized void scrollImageBack() {
        RectF imageRectF = imageRect;
        // The clip rect is mapped by finalTransform itself, not by the final matrix built around
        // the display center.
        RectF mappedClipRectF = getMappedClipRect(false).getOutBound();
        // If the image is outside the clip rect, then translate it.
        if (isRectNearlyEqual(imageRectF, mappedClipRectF)) {
            return;
        }

        float scrollX = 0, scrollY = 0;
        float mappedClipRectCenterX = mappedClipRectF.centerX();
        float mappedClipRectCenterY = mappedClipRectF.centerY();
        float imageCenterX = imageRectF.centerX();
        float imageCenterY = imageRectF.centerY();
        // Shifts toward the side the clip rect leans to. Each shift is clamped so that it only
        // moves the image back inside, never further out.
        if (mappedClipRectCenterX < imageCenterX) {
            scrollX = Math.max(imageRectF.left - mappedClipRectF.left, 0);
        } else {
            scrollX = Math.min(imageRectF.right - mappedClipRectF.right, 0);
        }
        if (mappedClipRectCenterY < imageCenterY) {
            scrollY = Math.max(imageRectF.top - mappedClipRectF.top, 0);
        } else {
            scrollY = Math.min(imageRectF.bottom - mappedClipRectF.bottom, 0);
        }
        if (scrollX != 0 || scrollY != 0) {
            float[] temp = new float[]{scrollX, scrollY, 0};
            // The shift is computed in image space, so it is mapped by finalTransform before being
            // applied as a screen translation.
            finalTransform.map3DVectors(temp);
            translate(temp[0], temp[1]);
            GLog.d(TAG, null, new TaskDispatchFunction(temp, 3));
        }
    }

    /**
     * set scale animation enable.
     *
     * @param isAnimationEnable whether enable animation.
     */
    public void setAnimationEnable(boolean isAnimationEnable) {
        animationEnabled = isAnimationEnable;
        LogAndStringHelper.logDebugWithFlag("[setAnimationEnable] isAnimationEnable:", isAnimationEnable, TAG);
        if (!animationEnabled) {
            forceStop();
        }
    }

    /**
     * Change clip rect with given position.
     *
     * @param left Left position of given rect
     * @param top Top position of given rect
     * @param right Right position of given rect
     * @param bottom Bottom position of given rect
     */
    public final synchronized void setClipRect(float left, float top, float right, float bottom) {
        if (GProperty.PHOTOEDIT_DEBUG) {
            GLog.d(TAG, String.format(Locale.ENGLISH, "[setClipRect] rect = [%f, %f, %f, %f]",
                    left, top, right, bottom));
        }
        finalClipRect.set(left, top, right, bottom);
        clipRectSmoother.setDestinationValue(left, top, right, bottom);
        // Unlike changeClipRect, the smoother is forced to its target, so the clip rect jumps
        // without animation.
        clipRectSmoother.forceFinish();
        notifyInvalidate();
    }

    /**
     * Set display rect.
     *
     * @param displayRect input display rect.
     * @param animation true if need animate.
     * @param executeType the execute event
     */
    public synchronized void setDisplayRect(RectF displayRect, boolean animation, int executeType) {
        // The old rect is copied before the field is overwritten in place, because
        // animateDisplayRectChange needs both rects.
        RectF oldDisplayRect = new RectF(this.displayRect);
        this.displayRect.set(displayRect.left, displayRect.top, displayRect.right, displayRect.bottom);
        GLog.d(TAG, "setDisplayRect, mDisplayRect = " + this.displayRect
                + " withAnimation " + animation + " executeType " + executeType);
        switch (executeType) {
            case EXECUTE_EVOLUTION:
                animateDisplayRectChange(oldDisplayRect, this.displayRect, animation);
                break;
            case EXECUTE_REVERT:
                revert(animation);
                break;
            // EXECUTE_EMPTY, and any other value, only stores the new rect.
            default:
                break;
        }
    }

    /**
     * set the new image rect
     *
     * @param r the new rect argument
     */
    public synchronized void setImageRect(RectF r) {
        imageRect.set(r);
    }

    /**
     * Set image size without animation.
     *
     * @param width the width that set to image.
     * @param height the height that set to image.
     */
    public synchronized boolean setImageSize(int width, int height) {
        GLog.d(TAG, "[setImageSize] image size is (" + width + ", " + height + ")");
        // This is an exact float comparison. An unchanged size returns false and leaves every
        // transform untouched.
        if (imageRect.width() == width && imageRect.height() == height) {
            return false;
        }
        // The width and height scale ratios must agree within 0.01. Example: 1000 x 500 to 2000 x
        // 1000 gives 0.5 and 0.5.
        boolean sameRatio =
                        (Math.abs(imageRect.width() / width - imageRect.height() / height) < 0.01f);
        boolean isReadyToAnimate = isReadyToAnimate();

        if (sameRatio && isReadyToAnimate) {
            Pose pose = getFinalPose();
            RectF staticRectF = getFinalDrawingOutBound();
            float rectWidth = staticRectF.width();
            float rectHeight = staticRectF.height();
            // Keeps the longer side and the center of the current on-screen outbound, so the image
            // stays where it was after the size change.
            float limitation = rectWidth > rectHeight ? rectWidth : rectHeight;
            float curCenterX = staticRectF.centerX();
            float curCenterY = staticRectF.centerY();
            float degree = pose.getDegree();

            // revert rebuilds the default layout for the new size, then rotate reapplies the
            // previous degree.
            imageRect.set(0, 0, width, height);
            revert(false);
            rotate(degree);

            staticRectF = getFinalDrawingOutBound();
            rectWidth = staticRectF.width();
            rectHeight = staticRectF.height();
            float newCenterX = staticRectF.centerX();
            float newCenterY = staticRectF.centerY();
            // Example: an outbound longer side of 800 before and 400 after gives a scale ratio of
            // 2.
            float scaleRatio = limitation / (rectWidth > rectHeight ? rectWidth : rectHeight);
            scale(scaleRatio, newCenterX, newCenterY);
            // The offset is new minus old. translate appends (-offsetX, -offsetY), which moves the
            // center back toward its old position.
            float offsetX = newCenterX - curCenterX;
            float offsetY = newCenterY - curCenterY;
            translate(offsetX, offsetY);
            // Snaps the drawing to the new final pose without animation.
            forceStop();
        } else {
            imageRect.set(0, 0, width, height);
            revert(false);
        }
        return true;
    }

    /**
     * Set value to minimal clip size.
     *
     * @param width input width value of clip rect,
     * if user want to set zoom in, but the limitation is less than display size,
     * it will be break.
     * @param height input height value of clip rect,
     * if user want to set zoom in, but the limitation is less than display size,
     * it will be break.
     */
    public final synchronized void setMinClipSize(float width, float height) {
        minClipSize.set(0.0f, 0.0f, width, height);
        // Reverts without animation when the current default outbound is smaller than the new
        // minimum in either dimension.
        if (!defaultDrawingOutBound.isEmpty() &&
                (defaultDrawingOutBound.width() < minClipSize.width()
                || defaultDrawingOutBound.height() < minClipSize.height())) {
            revert(false);
        }
    }

    public void setNeedEditPreAnimation(boolean isNeed) {
        needEditPreAnimation = isNeed;
    }

    public void setOnAnimateClipRectListener(OnAnimateClipRectListener listener) {
        animateClipRectListener = listener;
    }

    /**
     * Set OnClipRectAnimatedListener to GestureAnimator.
     *
     * @param listener Instance of OnClipRectAnimatedListener.
     */
    public void setOnClipRectAnimatedListener(OnClipRectAnimatedListener listener) {
        GLog.d(TAG, "[setOnClipRectAnimatedListener] listener = " + listener);
        clipRectAnimatedListener = listener;
    }

    /**
     * Set OnInvalidateListener to image matrix that will be invalidated.
     *
     * @param l OnInvalidateListener.
     */
    public void setOnInvalidateListener(OnInvalidateListener l) {
        invalidateListener = l;
    }

    /**
     * show image. From Hidden to Shown.
     */
    public void show() {
        // The current value is forced to hidden, so the fade always covers the full range.
        alphaSmoother.setCurrentValue(ALPHA_HIDE);
        alphaSmoother.setDestinationValue(ALPHA_SHOW);
        notifyInvalidate();
    }

    /**
     * Show clip rect.
     */
    public final void showClipRect() {
        showClipRect(true);
    }

    /**
     * Show clip rect after given delay.
     *
     * @param delay delay time.
     */
    public final void showClipRectDelay(long delay) {
        GLog.d(TAG, String.format("[showClipRectDelay] delay %dms to show clip rect", delay));
        removeClipRectMessages();
        handler.sendEmptyMessageDelayed(MSG_SHOW_CLIP_RECT, delay);
    }

    /**
     * show grid line over whole image
     */
    public final void showGridLine() {
        GLog.d(TAG, "[showGridLine]");
        handler.removeMessages(MSG_HIDE_GRID);
        handler.removeMessages(MSG_SHOW_GRID);
        gridLineSmoother.setDestinationValue(255); // need to draw grid line
        notifyInvalidate();
    }

    /**
     * Show grid line when delay show the line.
     *
     * @param delay delay time
     */
    public final void showGridLineDelay(long delay) {
        GLog.d(TAG, null, new CostLogMessage(delay, 1));
        handler.removeMessages(MSG_HIDE_GRID);
        handler.removeMessages(MSG_SHOW_GRID);
        handler.sendEmptyMessageDelayed(MSG_SHOW_GRID, delay);
    }

    /**
     * start animation with PathInterpolator
     *
     * @param interpolator PathInterpolator that animating
     * @param transformInterp interpolate anim type.Transform or translate
     * @param duration The duration of PathInterpolator
     */
    public void startAnimWithPathInterpolator(BaseInterpolator interpolator,
                                              boolean transformInterp, long duration) {
        // Vector.setDiffFactor is a static setting, so it affects every Vector, not just this
        // animator.
        Vector.setDiffFactor(0);
        synchronized (this) {
            currentPose.reset();
            currentPose.apply(drawTransform);
            currentPose.storeOriginVector();
        }
        // The starter runs later on the main handler. The running flag below is set immediately in
        // the caller's thread.
        MainSwitchHandler.getInstance().post(
                new GestureAnimationStarter(this, interpolator, duration, transformInterp));
        if (transformInterp) {
            transformInterpolatorRunning = true;
        } else {
            translateInterpolatorRunning = true;
        }
    }

    public synchronized void startRectFTransition(RectF startRect, RectF endRect) {
        holdOn();
        revert(false);

        float scaleFactor = startRect.height() / endRect.height();
        float endCenterX = endRect.centerX();
        float endCenterY = endRect.centerY();
        float translateX = endCenterX - startRect.centerX();
        float translateY = endCenterY - startRect.centerY();

        scale(scaleFactor, endCenterX, endCenterY);
        translate(translateX, translateY);

        // Snaps the drawing to the start-rect pose, then reverts with animation back to the
        // default layout.
        forceStop();
        revert(true);

        holdOff();
    }

    /**
     * start the rotate animator
     */
    public synchronized void startRotateAnimation(boolean drawPartialArea) {
        rotateAnimator.setInterpolatorMode(true);
        rotateAnimator.updateStartTime();
        drawTransform.setDrawPartialArea(drawPartialArea);
    }

    /**
     * toggle zoom
     */
    public synchronized void toggleZoom() {
        // Log for debug
        GLog.d(TAG, "[toggleZoom]");
        float scale = getScale();
        float factor = Math.abs(scale - getCurrentSuggestScale());
        // Scales within 1e-6 of the suggested scale count as already zoomed.
        boolean isZoom = factor < 1e-6f;
        if (isZoom) {
            zoomOut();
        } else {
            zoomBack();
        }
    }

    /**
     * directly translate current image.(pan, image follow finger)
     *
     * @param dx the displacement in the horizontal direction for translate
     * @param dy the displacement in the vertical direction for translate
     */
    public synchronized void translate(float dx, float dy) {
        GLog.d(TAG, null, new OffsetLogSupplier(dx, dy, 1));
        deltaTransform.reset();
        // The offsets are negated before being appended to finalTransform.
        deltaTransform.translate(-dx, -dy);
        finalTransform.postConcat(deltaTransform);
        finalPose.apply(finalTransform);
        notifyInvalidate();
    }

    public void zoomBack() {
        // Log for debug
        GLog.d(TAG, "[zoomBack]");
        notifyInvalidate();
    }

    /**
     * This api for updating the drawing matrix and the final matrix
     * to zoom to the special RectF,
     * the rect arg moves to the display center
     * and scale to make the rect have the whole display screen
     * with fitCenter style
     *
     * @param region the zoom destination rect
     * @return the zoom result.
     */
    public synchronized RectF zoomIn(RectF region) {
        float rectCenterX = region.centerX();
        float rectCenterY = region.centerY();
        float displayCenterX = displayRect.centerX();
        float displayCenterY = displayRect.centerY();
        float dx = rectCenterX - displayCenterX;
        float dy = rectCenterY - displayCenterY;
        float scale = ImageUtils.scaleImage(region.width(), region.height(),
                displayRect.width(), displayRect.height(), 2);

        float imageCenterX = displayCenterX;
        float imageCenterY = displayCenterY;
        scroll(dx, dy);
        // The region's center is first scrolled to the display center, then the image is scaled
        // about that center.
        scale(scale, imageCenterX, imageCenterY);
        // Example: a 200 x 100 region at scale 5 returns a 1000 x 500 rect centered on the
        // display.
        float offsetX = region.width() * scale * 0.5f;
        float offsetY = region.height() * scale * 0.5f;
        RectF retValue = new RectF(imageCenterX - offsetX,
                imageCenterY - offsetY,
                imageCenterX + offsetX,
                imageCenterY + offsetY);
        GLog.d(TAG, null, new ZoomInLogSupplier(region, retValue, scale, imageCenterX, imageCenterY,
                dx, dy));
        return retValue;
    }

    public synchronized void zoomOut() {
        // Log for debug
        GLog.d(TAG, "[zoomOut]");
        float focusX = displayRect.centerX();
        float focusY = displayRect.centerY();
        float curZoomFactor = getScale();
        float nextZoomFactor = getCurrentSuggestScale() * zoomOutFactor;
        // Example: a suggested scale of 1, zoomOutFactor 2 and a current scale of 0.5 give a
        // relative factor of 4.
        float deltaZoomFactor = nextZoomFactor / curZoomFactor;
        scale(deltaZoomFactor, focusX, focusY);
        notifyInvalidate();
    }

    public synchronized RectF zoomToRect(RectF rectF) {
        RectF outBound = zoomIn(rectF);
        GLog.d(TAG, null, new DeferredComputation(rectF, outBound, 2));
        updateOutBoundFromRect(outBound);
        finalClipRect.set(outBound);
        GLog.d(TAG, null, new TaskDispatchFunction(this, 2));
        changeClipRect(outBound);
        // The image is scaled back before it is scrolled back, so the scroll uses the final scale.
        scaleImageBack();
        scrollImageBack();
        return outBound;
    }

    /**
     * Hide clip rect.
     *
     * @param animation Animation will be implemented while this param is true.
     */
    public final void hideClipRect(boolean animation) {
        // Log for debug
        LogAndStringHelper.logDebugWithFlag("[hideClipRect] withAnimation ", animation, TAG);
        clipRectAlphaSmoother.setDestinationValue(ALPHA_HIDE);
        // Without animation, the smoother is bypassed, so the alpha jumps straight to the target.
        clipRectAlphaSmoother.setBypassed(!animation);
        if (!animation) {
            clipRectChangePending = true;
        }
        notifyInvalidate();
    }

    /**
     * revert the image to fill the screen and still see it clearly.
     *
     * @param animation Animation will be implemented while this param is true.
     * @param notifyInvalidate Invalidate image matrix while this param is true.
     */
    public synchronized void revert(boolean animation, boolean notifyInvalidate) {
        if (!isReadyToAnimate()) {
            return;
        }
        layoutImageInDisplay();
        drawTransform.setDrawPartialArea(false);
        // The mirror angle is reset on every revert.
        mirrorAnimator.setStartEnd(0, 0);
        GLog.d(TAG, null, new AnimationFlagLogSupplier(animation, 1));

        if (animation && animationEnabled) {
            finalTransform.reset();
            // An odd number of horizontal flips is undone through reverseAxisAngle instead of a
            // plain pose reset.
            if (flipCount % 2 == 0) {
                currentPose.apply(drawTransform.getFinalMatrix());
                currentPose.affine(drawTransform, getDisplayCenterX(), getDisplayCenterY());
                finalPose.set(defaultPose);
                finalPose.affine(finalTransform, getDisplayCenterX(), getDisplayCenterY());
            } else {
                reverseAxisAngle();
            }
            startRotateAnimation(false);
            RectF finalDrawingOutBound = getFinalDrawingOutBound();
            RectF toClipRect = new RectF();
            // when clip rect need to cover the mCurrentDrawingOutBound
            // and the clip rect maybe need to
            // larger than the display rect, for return to normal
            if (!toClipRect.setIntersect(finalDrawingOutBound, displayRect)) {
                toClipRect.set(finalDrawingOutBound);
            }
            clipRectSmoother.setDestinationValue(toClipRect);
            finalClipRect.set(toClipRect);
        } else {
            // The non-animated path snaps everything, including the flip depth, the poses and the
            // clip rect, to the default layout.
            transformMaxZ = 1f;
            drawTransform.reset();
            finalTransform.reset();
            currentPose.set(defaultPose);
            finalPose.set(defaultPose);
            currentPose.affine(drawTransform, getDisplayCenterX(), getDisplayCenterY());
            finalPose.affine(finalTransform, getDisplayCenterX(), getDisplayCenterY());
            RectF finalDrawingOutBound = getFinalDrawingOutBound();
            RectF toClipRect = new RectF();
            if (!toClipRect.setIntersect(finalDrawingOutBound, displayRect)) {
                toClipRect.set(finalDrawingOutBound);
            }
            clipRectSmoother.setDestinationValue(toClipRect);
            clipRectSmoother.forceFinish();
            finalClipRect.set(toClipRect);
            currentClipRect.set(toClipRect);
        }
        // The flip count is cleared on both paths, even while the animated revert is still
        // running.
        flipCount = 0;
        if (notifyInvalidate) {
            notifyInvalidate();
        }
    }

    /**
     * Show clip rect.
     *
     * @param animation Animation will be implemented while this param is true.
     */
    public final void showClipRect(boolean animation) {
        // Log for debug
        LogAndStringHelper.logDebugWithFlag("[showClipRect] withAnimation ", animation, TAG);
        clipRectAlphaSmoother.setDestinationValue(ALPHA_SHOW);
        // Without animation, the smoother is bypassed, so the alpha jumps straight to the target.
        clipRectAlphaSmoother.setBypassed(!animation);
        if (!animation) {
            clipRectChangePending = true;
        }
        notifyInvalidate();
    }

    /**
     * Rotate image with given params.
     *
     * @param degree rotation degree
     * @param pivotX rotate pivotX
     * @param pivotY rotate pivotY
     */
    public synchronized void rotateWithoutAnimation(float degree, float pivotX, float pivotY) {
        GLog.d(TAG, null, new TransformDescription(degree, pivotX, pivotY, 0));
        deltaTransform.reset();
        deltaTransform.rotate(degree, pivotX, pivotY);
        finalTransform.postConcat(deltaTransform);
        finalPose.apply(finalTransform);
        // The drawing is set to the final transform, so no animation follows.
        drawTransform.set(finalTransform);
        currentPose.set(finalPose);
        notifyInvalidate();
    }

    /**
     * Scale image with given params.
     *
     * @param scaleFactor scale factor
     * @param pivotX scale pivotX
     * @param pivotY scale pivotY
     */
    public synchronized void scale(float scaleFactor, float pivotX, float pivotY) {
        GLog.d(TAG, null, new TransformDescription(scaleFactor, pivotX, pivotY, 2));
        deltaTransform.reset();
        deltaTransform.scale(scaleFactor, scaleFactor, scaleFactor, pivotX, pivotY);
        finalTransform.postConcat(deltaTransform);
        finalPose.apply(finalTransform);
        notifyInvalidate();
    }

    /**
     * Rotate current image.
     *
     * @param degree The degree that to rotate.
     * @param px the horizontal coordinate
     * @param py the vertical coordinate
     */
    public synchronized void rotate(float degree, float px, float py) {
        GLog.d(TAG, null, new TransformDescription(degree, px, py, 1));
        deltaTransform.reset();
        deltaTransform.rotate(degree, px, py);
        finalTransform.postConcat(deltaTransform);
        finalPose.apply(finalTransform);
        notifyInvalidate();
    }

    /**
     * Turns the image a quarter anticlockwise around (pivotX, pivotY) and scales it there by scale,
     * animated, while the clip rect moves to targetClipRect; the clip rect shows again after 433 ms.
     */
    public synchronized void rotateAnticlockwise(RectF targetClipRect, float pivotX, float pivotY, float scale) {
        changeClipRect(targetClipRect);
        startRotateAnimation(true);
        rotate(-90f, pivotX, pivotY);
        scale(scale, pivotX, pivotY);
        showClipRectDelay(433L);
    }

    /**
     * Change clip rect
     *
     * @param rect the new clip rect
     */
    public final void changeClipRect(RectF rect) {
        changeClipRect(rect.left, rect.top, rect.right, rect.bottom);
    }

    /**
     * Set the clip rect
     *
     * @param rect the new clip rect
     */
    public final void setClipRect(RectF rect) {
        setClipRect(rect.left, rect.top, rect.right, rect.bottom);
    }

    public float getCurrentSuggestScale(RectF clipRect) {
        return 1f;
    }

    /**
     * Animation Event listener that should be used to listen the animation event.
     */
    public interface OnAnimatedListener {
        void onAnimationStart(int animation);

        void onAnimationStop(int animation);

        void onAnimationUpdated(int animation);
    }

    /**
     * The invalidate listener will callback when matrix changed.
     */
    public interface OnInvalidateListener {
        void onInvalidate();
    }

    /**
     * The ClipRectAnimated Listener that listen to callback the animate state of clip rectF.
     */
    public interface OnClipRectAnimatedListener {
        void onClipRectChanged(RectF clipRect, int gridLineAlpha, int clipRectAlpha, RectF maxClipRect);
    }

    /**
     * The animate listener that will callback while animation status changed.
     */
    public interface OnAnimateClipRectListener {
        void onAnimateClipRectAnimationFinish();
    }
}
