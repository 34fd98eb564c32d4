/*
 * Base class for a collage page: a Renderable that owns an ordered list of child renderables and
 * passes transform updates, touch events and drawing down to them in that order. Children are
 * re-sorted by renderableSorter after each add. One GestureRecognizer is built lazily once a CoBox
 * is set, and each child added afterwards receives it. layoutSelf sizes and places the page
 * against the Environment canvas once, until requestLayout clears the layouted flag. The
 * mScaleMode and mScaleModeProgress pair feeds the scale computation, and three listener fields
 * report solution-loaded, content-changed and user-operated events.
 */
package com.oplus.gallery.collagepage.cobox.render;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.os.Handler;
import android.view.MotionEvent;

import com.garberex.appcompat.animation.COUIMoveEaseInterpolator;
import com.oplus.aiunit.vision.UpdateDispatchListener;
import com.oplus.aiunit.vision.VisionLogHelper;
import com.oplus.aiunit.vision.LogTextBuilderUtils;
import com.oplus.aiunit.vision.ZoomAnimationListener;
import com.oplus.gallery.collagepage.Config;
import com.oplus.gallery.collagepage.cobox.dataset.CollageSolution;
import com.oplus.gallery.collagepage.cobox.kernel.Transform;
import com.oplus.gallery.collagepage.cobox.render.view.MaskedPicture;
import com.oplus.gallery.collagepage.cobox.utils.GLog;
import com.oplus.gallery.collagepage.cobox.view.CollageView;
import com.oplus.gallery.foundation.util.graphic.ImageUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class CollageLayout extends Renderable {
    private static final String TAG = "Layout";

    /**
     * Children in draw and dispatch order; re-sorted by renderableSorter after each addRenderable.
     */
    public List<Renderable> renderables = null;
    public RenderableSorter<Renderable> renderableSorter = null;
    /**
     * Set by layoutSelf and cleared by requestLayout, requestPostLayout or setLayoutedFlag; while
     * it is true, layoutSelf does nothing.
     */
    public boolean layouted = false;
    /**
     * Created on demand by checkGesturer, and only when a CoBox is present.
     */
    public GestureRecognizer gestureRecognizer = null;
    /**
     * Accumulates the page transform, through concat, each time layoutSelf runs.
     */
    public Transform layoutedTransform = null;
    public String solutionName = null;
    public CollageSolution solution = null;
    public CollageView.OnCollageSolutionLoadedCompletedListener onCollageSolutionLoadedCompletedListener = null;
    public CollageView.OnContentChangedListener onContentChangedListener = null;
    public CollageView.OnUserOperatedListener onUserOperatedListener = null;

    /**
     * A value of 2 makes calculateScaleModeProgress start from fillScale; any other value makes it
     * start from includeScale.
     */
    public int mScaleMode = 2;
    /**
     * Blend factor between the two candidate scales: 0 gives the base scale and 1 the target
     * scale.
     */
    public float mScaleModeProgress = 0;
    /**
     * Built by the first startZoomAnimation and dropped by recycle.
     */
    public ValueAnimator zoomAnimator = null;
    public Handler mainThreadHandler = null;

    public CollageLayout() {
        renderableSorter = new RenderableSorter<Renderable>();
        renderables = new ArrayList<Renderable>();
        layoutedTransform = new Transform();
    }

    /**
     * Runs the no-arg constructor first, so the list, sorter and transform exist before setCoBox
     * registers this layout for gestures.
     */
    public CollageLayout(final CoBox box) {
        this();
        this.setCoBox(box);
    }

    public void onInflatedCompleted() {
    }

    @Override
    public void onOffscreenStart() {
    }

    @Override
    public void onOffscreenEnd() {
    }

    public boolean needShowZoomButton() {
        return false;
    }

    /**
     * Builds the 0 to 1, 400 ms animator only once and reuses it; each call restarts it from the
     * beginning.
     */
    public void startZoomAnimation() {
        GLog.d(TAG, "[startZoomAnimation] scaleMode=" + mScaleMode + ", progress=" + mScaleModeProgress);
        if (null == zoomAnimator) {
            zoomAnimator = ValueAnimator.ofFloat(0, 1);
            zoomAnimator.setDuration(400L);
            zoomAnimator.setInterpolator(new COUIMoveEaseInterpolator());
            zoomAnimator.addUpdateListener(new UpdateDispatchListener(this, 15));
            zoomAnimator.addListener(new ZoomAnimationListener(this));
        }
        zoomAnimator.start();
    }

    /**
     * Plays the existing animator backwards; does nothing before the first startZoomAnimation or
     * after recycle.
     */
    public void reverseZoomAnimation() {
        if (null == zoomAnimator) {
            GLog.w(TAG, "[reverseZoomAnimation] animation not init, do nothing");
            return;
        }
        GLog.d(TAG, "[reverseZoomAnimation] scaleMode=" + mScaleMode + ", progress=" + mScaleModeProgress);
        zoomAnimator.reverse();
    }

    /**
     * Marks the layout ready to render before notifying. The listener is read into a local once,
     * so the null check and the call use the same reference.
     */
    public void fireOnSolutionLoadedCompleted() {
        readyToRender();
        CollageView.OnCollageSolutionLoadedCompletedListener lister = onCollageSolutionLoadedCompletedListener;
        if (null != lister) {
            lister.onCollageSolutionLoadedCompleted();
        }
    }

    public void fireOnContentChanged() {
        CollageView.OnContentChangedListener lister = onContentChangedListener;
        if (null != lister) {
            lister.onContentChangedListener();
        }
    }

    public void fireOnUserOperated() {
        CollageView.OnUserOperatedListener lister = onUserOperatedListener;
        if (null != lister) {
            lister.onUserOperatedListener();
        }
    }

    /**
     * Sets target.mScale for the current canvas size. It evaluates the scale at the start and
     * destination canvas sizes, then passes both to scaledDelta along with how far the current
     * size has moved between them. currentOffset divided by the target width is a lower bound for
     * both scales; layoutSelf passes 0, so the bound is 0. The first inset trims widths and the
     * second trims heights.
     */
    public void calculateScale(Transform target, Environment environment, float startInset, float destinationInset, float currentOffset) {

        // Compute scale to keep present condition.

        float resultScaleX = 1;

        float rectWidth = target.getWidth();
        float rectHeight = target.getHeight();

        float canvasWidth = environment.mCanvasSize.mCurrent.getWidth();
        float canvasHeight = environment.mCanvasSize.mCurrent.getHeight();

        float startWidth = environment.mCanvasSize.mStart.getWidth();
        float startHeight = environment.mCanvasSize.mStart.getHeight();

        float destinationWidth = environment.mCanvasSize.mDestination.getWidth();
        float destinationHeight = environment.mCanvasSize.mDestination.getHeight();

        float scale = currentOffset / rectWidth;

        float startScale = this.calculateScaleModeProgress(rectWidth, rectHeight, startWidth * (1 - startInset), startHeight * (1 - destinationInset), scale);
        float destinationScale = this.calculateScaleModeProgress(rectWidth, rectHeight, destinationWidth * (1 - startInset), destinationHeight * (1 - destinationInset), scale);

        //Target
        float destDeltaX = destinationWidth - startWidth;
        float destDeltaY = destinationHeight - startHeight;

        // The axis whose canvas size changes more between start and destination supplies the
        // progress ratio. Example: start width 1000, destination 2000 and current 1500 give (1500
        // - 1000) / 1000 = 0.5.
        if (Math.abs(destDeltaX) > Math.abs(destDeltaY)) {

            if (destDeltaX == 0) {
                resultScaleX = destinationScale;
            } else {
                resultScaleX = LogTextBuilderUtils.scaledDelta(destinationScale, startScale, (canvasWidth - startWidth) / destDeltaX, startScale);
            }
        } else {

            // Reached with destDeltaY equal to 0 only when neither size changes, so the
            // destination scale is used directly.
            if (destDeltaY == 0) {
                resultScaleX = destinationScale;
            } else {
                resultScaleX = LogTextBuilderUtils.scaledDelta(destinationScale, startScale, (canvasHeight - startHeight) / destDeltaY, startScale);
            }
        }

        target.mScale = resultScaleX;
    }

    /**
     * Computes two candidate scales with scaleImage modes 2 and 1 and raises each to at least
     * offsetScale. It then interpolates linearly by mScaleModeProgress. Example: mScaleMode 2,
     * fillScale 1.5, includeScale 1.0 and progress 0.25 give (1.0 - 1.5) * 0.25 + 1.5 = 1.375.
     */
    public float calculateScaleModeProgress(float rectWidth, float rectHeight, float canvasAvailableWidth,
                                            float canvasAvailableHeight, float offsetScale) {
        float fillScale = ImageUtils.scaleImage(rectWidth, rectHeight, canvasAvailableWidth,
                canvasAvailableHeight, 2);
        if (fillScale < offsetScale) {
            fillScale = offsetScale;
        }
        float includeScale = ImageUtils.scaleImage(rectWidth, rectHeight, canvasAvailableWidth,
                canvasAvailableHeight, 1);
        if (includeScale < offsetScale) {
            includeScale = offsetScale;
        }
        boolean isFill = 2 == mScaleMode;
        float baseScale = isFill ? fillScale : includeScale;
        float targetScale = isFill ? includeScale : fillScale;
        return ((targetScale - baseScale) * mScaleModeProgress) + baseScale;
    }

    /**
     * Places the target rect on the canvas from its scale and the align fractions. layoutSelf
     * passes 0 for both fractions, so the full canvas width and height go to solveLinear.
     */
    public void calculateRect(Transform target, Environment env, float alignX, float alignY) {

        float w = target.getWidth();
        float h = target.getHeight();

        float canvasWidth = env.mCanvasSize.mCurrent.getWidth();
        float canvasHeight = env.mCanvasSize.mCurrent.getHeight();

        RectF rect = target.mTranslate;
        // The canvasWidth * 0 term adds nothing, so left comes entirely from solveLinear; the same
        // holds for top.
        rect.left = canvasWidth * 0.0F
                + VisionLogHelper.solveLinear(w, target.mScale, canvasWidth - alignX * canvasWidth, 2);
        // right and bottom are rebuilt from the size read at the top, so placing the rect moves it
        // without resizing it.
        rect.right = rect.left + w;
        rect.top = canvasHeight * 0.0F
                + VisionLogHelper.solveLinear(target.mScale, h, canvasHeight - alignY * canvasHeight, 2);
        rect.bottom = rect.top + h;
    }

    public final List<Renderable> getChildren() {
        return renderables;
    }

    /**
     * Clearing the flag makes the next updateTransform rerun layoutSelf; the invalidate then
     * schedules that frame.
     */
    public final void requestLayout() {
        setLayoutedFlag(false);
        invaliate();
    }

    /**
     * Same as requestLayout, but the invalidation is posted.
     */
    public final void requestPostLayout() {
        setLayoutedFlag(false);
        postInvalidate();
    }

    /**
     * Wiring order is: gesture registration, list insertion, parent, CoBox, shared recognizer,
     * subclass hook, then re-sort. A null argument is skipped.
     */
    public void addRenderable(Renderable renderable) {
        if (renderable instanceof MaskedPicture) {
            ((MaskedPicture) (renderable)).identity();
        }
        if (null != renderable) {
            attachToGestureListener(renderable);
            renderables.add(renderable);
            renderable.setParent(this);
            renderable.setCoBox(this.getCoBox());
            renderable.setGestureRecognizer(gestureRecognizer);
            onRenderableAdded(renderable);

            // Sorting after each insertion keeps renderables ordered for drawing and event
            // dispatch, at the cost of one full sort per add.
            sortRenderable();
        }
    }

    public void onRenderableAdded(Renderable renderable) {
    }

    /**
     * May create the recognizer first; if no CoBox is set yet, the renderable is not registered.
     */
    public void attachToGestureListener(Renderable renderable) {
        checkGesturer();
        if (null != gestureRecognizer) {
            this.gestureRecognizer.registerGestureListener(renderable);
        }
    }

    /**
     * Only empties the list; the removed children are not recycled.
     */
    public final void clear() {
        renderables.clear();
    }

    public final void sortRenderable() {
        Collections.sort(renderables, this.renderableSorter);
    }

    /**
     * Builds the recognizer once, with rotate and scale smoothing off and the center point as both
     * pivots, and also assigns it to this layout.
     */
    public final void checkGesturer() {
        if (null == this.gestureRecognizer) {
            CoBox box = this.getCoBox();
            if (null != box) {
                this.gestureRecognizer = new GestureRecognizer(box.getContext());
                this.gestureRecognizer.setLongPressEnabled(Config.Gesture.getLongPressEnable());
                this.gestureRecognizer.setRotateSmoothEnabled(false);
                this.gestureRecognizer.setScaleSmoothEnabled(false);
                this.gestureRecognizer.setCenterPointAsRotatePivot(true);
                this.gestureRecognizer.setCenterPointAsScalePivot(true);
                this.setGestureRecognizer(this.gestureRecognizer);
            }
        }
    }

    /**
     * Runs at most once per layout pass: it sets the flag, computes scale and then rect against
     * the environment, and folds the result into layoutedTransform. Always returns false, so
     * layout alone never reports a change.
     */
    public boolean layoutSelf() {
        if (this.layouted) {
            return false;
        }
        this.layouted = true;

        Transform transform = getTransform();
        Environment env = getEnvironment();

        calculateScale(transform, env, 0, 0, 0);

        calculateRect(transform, env, 0, 0);

        layoutedTransform.concat(transform);
        return false;
    }

    /**
     * Lays out this page before its children. Using |= instead of || makes every child update even
     * after one reports a change.
     */
    @Override
    public boolean updateTransform(long timeTick, long lastTimeTick) {
        boolean updated = false;

        updated |= layoutSelf();

        for (Renderable child : this.renderables) {
            updated |= child.updateTransform(timeTick, lastTimeTick);
        }

        return updated;
    }

    /**
     * Every child receives the event even after one consumes it; the layout's own gesture handling
     * runs only if no child did.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        boolean disposed = false;
        for (Renderable renderable : renderables) {
            disposed |= renderable.dispatchTouchEvent(event);
        }
        if (!disposed) {
            return onTouchEvent(event);
        }
        return disposed;
    }

    /**
     * Each touch that reaches the layout reports a content change and invalidates before the
     * recognizer handles it.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        fireOnContentChanged();
        this.checkGesturer();
        this.invaliate();
        return this.gestureRecognizer.onTouchEvent(event);
    }

    @SuppressLint("WrongCall")
    @Override
    public boolean draw(Canvas canvas) {
        return this.onDraw(canvas);
    }

    @Override
    public boolean drawOverlay(Canvas canvas) {
        return this.onDrawOverlay(canvas);
    }

    /**
     * The debug block is drawn before the page transform is applied. getMatrix then copies the
     * whole accumulated canvas matrix, parent transforms included, into mRenderMatrix before the
     * bounding box is refreshed. Children draw in list order, and restore keeps the transform from
     * leaking to siblings. Returns true if any child asked for another frame.
     */
    @Override
    public boolean onDraw(Canvas canvas) {
        boolean reRender = false;
        Transform transform = getTransform();

        canvas.save();
        drawDebug(canvas);
        canvas.concat(transform.computeTransformMatrix());
        canvas.getMatrix(transform.mRenderMatrix);
        transform.updateAABBBox();

        for (Renderable renderable : renderables) {
            reRender |= renderable.draw(canvas);
        }
        canvas.restore();
        return reRender;
    }

    /**
     * Same transform setup as onDraw, but each child draws its overlay layer.
     */
    @Override
    public boolean onDrawOverlay(Canvas canvas) {
        boolean reRender = false;
        Transform transform = getTransform();

        canvas.save();
        drawDebug(canvas);
        canvas.concat(transform.computeTransformMatrix());
        canvas.getMatrix(transform.mRenderMatrix);
        transform.updateAABBBox();

        for (Renderable renderable : renderables) {
            reRender |= renderable.drawOverlay(canvas);
        }
        canvas.restore();
        return reRender;
    }

    public void drawDebug(Canvas canvas) {
        Transform transform = this.getTransform();
        GLog.drawBlock(canvas, transform.mTranslate, 2013200639);
        GLog.drawText(canvas, transform.mTranslate.left + 30, transform.mTranslate.top + 30,
                "Layout - " + this.solutionName, 30, Color.WHITE);

    }

    public final Transform getLayoutedTransform() {
        return layoutedTransform;
    }

    public final void setSolutionName(String string) {
        solutionName = string;
    }

    public final boolean isLayouted() {
        return layouted;
    }

    /**
     * A layout counts as valid only while a solution is referenced; recycle clears it.
     */
    public final boolean isValid() {
        return solution != null;
    }

    public final void setLayoutedFlag(boolean layouted) {
        this.layouted = layouted;
    }

    /**
     * Cancels and drops the animator, so a later startZoomAnimation builds a new one, then
     * recycles each child; the list itself is kept.
     */
    @Override
    public final void recycle() {
        solution = null;
        if (null != zoomAnimator) {
            zoomAnimator.cancel();
            zoomAnimator = null;
        }
        for (Renderable renderable : renderables) {
            renderable.recycle();
        }
    }

    public void finishInflate() {
        this.onInflatedCompleted();
    }

    public void setSolutionRef(CollageSolution solution) {
        this.solution = solution;
    }

    public CollageSolution getSolution() {
        return this.solution;
    }

    /**
     * Compares solutions by reference, so layouts built from distinct but equal solution objects
     * differ; returns true when both hold null.
     */
    public boolean hasSameSolution(CollageLayout aLayout) {
        if (aLayout == null) {
            return false;
        }
        return this.solution == aLayout.getSolution();
    }

    /**
     * Reparenting resets readiness for this layout and each child, so a moved page waits until its
     * content reports ready again.
     */
    @Override
    public void setParent(Renderable aParent) {
        super.setParent(aParent);
        notReadyToRender();
        for (Renderable child : this.renderables) {
            child.dispatchResetReadyToRenderEvent();
        }
    }

    /**
     * Pushes the page to depth -100 and registers it with the gesture recognizer, which this call
     * also creates if needed.
     */
    @Override
    public void setCoBox(CoBox box) {
        super.setCoBox(box);
        this.getTransform().setDepth(-100);

        this.attachToGestureListener(this);
    }

    public boolean isAnimating() {
        return zoomAnimator != null && zoomAnimator.isRunning();
    }

    public int getScaleMode() {
        return mScaleMode;
    }

    public void setScaleMode(int scaleMode) {
        this.mScaleMode = scaleMode;
    }

    public void setOnCollageSolutionLoadedCompletedListener(
            CollageView.OnCollageSolutionLoadedCompletedListener onCollageSolutionLoadedCompletedListener) {
        this.onCollageSolutionLoadedCompletedListener = onCollageSolutionLoadedCompletedListener;
    }

    public void setOnContentChangedListener(
            CollageView.OnContentChangedListener onContentChangedListener) {
        this.onContentChangedListener = onContentChangedListener;
    }

    public void setOnUserOperatedListener(
            CollageView.OnUserOperatedListener onUserOperatedListener) {
        this.onUserOperatedListener = onUserOperatedListener;
    }

    public void setMainThreadHandler(Handler mainThreadHandler) {
        this.mainThreadHandler = mainThreadHandler;
    }

    public Handler getMainThreadHandler() {
        return mainThreadHandler;
    }

    /**
     * Returns the first Picture, in current sorted order, whose ID equals id, or null when none
     * matches.
     */
    public Picture findPictureById(String id) {
        for (Renderable renderable : this.renderables) {
            if (renderable instanceof Picture) {
                Picture picture = (Picture) (renderable);
                if (picture.getID().equals(id)) {
                    return picture;
                }
            }
        }
        return null;
    }
}
