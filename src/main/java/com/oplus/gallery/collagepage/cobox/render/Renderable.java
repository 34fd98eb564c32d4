package com.oplus.gallery.collagepage.cobox.render;

import android.graphics.Canvas;
import android.view.MotionEvent;

import com.oplus.gallery.collagepage.cobox.kernel.Transform;

import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * Base of everything the CoBox draws: it owns a Transform chained to its parent's one, knows its
 * CoBox, keeps a ready-to-render flag and receives gestures. Every gesture callback does nothing
 * here and reports the event as not consumed; subclasses override the ones they need.
 */
public abstract class Renderable extends Touchable implements GestureListener {

    public Transform mTransform = null;

    public Renderable mParent = null;

    public CoBox mCoBox = null;

    /**
     * Set by readyToRender once there is something to show; cleared by notReadyToRender.
     */
    public volatile boolean mReadyToRender = true;

    public ReentrantReadWriteLock mLock = new ReentrantReadWriteLock(false);

    public Renderable() {
        super();
        this.mTransform = new Transform();
        setRegionTransformAreaReference(this.mTransform);
    }

    /**
     * Draws the content.
     * @param canvas The canvas
     * @return true if another frame is needed
     */
    public abstract boolean draw(Canvas canvas);

    /**
     * Draws the overlay, after every content has been drawn.
     * @param canvas The canvas
     * @return true if another frame is needed
     */
    public abstract boolean drawOverlay(Canvas canvas);

    public abstract boolean onDraw(Canvas canvas);

    public abstract boolean onDrawOverlay(Canvas canvas);

    public abstract void onOffscreenStart();

    public abstract void onOffscreenEnd();

    /**
     * Advances animations.
     * @return true while the transform still changes, so another frame is needed
     */
    public abstract boolean updateTransform(long gtoken, long tlimits);

    public Transform getTransform() {
        return this.mTransform;
    }

    public Renderable getParent() {
        return this.mParent;
    }

    /**
     * The transform is chained to the parent's one, so the global matrix follows the parent.
     */
    public void setParent(Renderable parent) {
        this.mParent = parent;
        this.mTransform.mParentTransform = (parent != null) ? parent.getTransform() : null;
    }

    public void setCoBox(CoBox box) {
        this.mCoBox = box;
    }

    /**
     * The own CoBox, else the parent's one; a CoBox is its own box.
     */
    public CoBox getCoBox() {
        if (this.mCoBox != null) {
            return this.mCoBox;
        }
        if (this instanceof CoBox) {
            return (CoBox) this;
        }
        return (this.mParent != null) ? this.mParent.getCoBox() : null;
    }

    public Environment getEnvironment() {
        CoBox box = getCoBox();
        return (box != null && box != this) ? box.getEnvironment() : null;
    }

    public final void readyToRender() {
        this.mReadyToRender = true;
    }

    public final void notReadyToRender() {
        this.mReadyToRender = false;
    }

    public final boolean isReadyToRender() {
        return this.mReadyToRender;
    }

    /**
     * Asks this object to start over as not ready, so it reports ready again only after its next
     * real draw.
     */
    public void dispatchResetReadyToRenderEvent() {
        onResetReadyToRender();
    }

    /**
     * Clears the ready flag; subclasses also drop their per-show state here.
     */
    public void onResetReadyToRender() {
        notReadyToRender();
    }

    /**
     * Hidden while fully transparent.
     */
    public boolean isVisible() {
        return this.mTransform.getAlpha() > Transform.HIDE_ALPHA;
    }

    /**
     * Asks the CoBox for a new frame; must be called on the UI thread.
     */
    public void invaliate() {
        CoBox box = getCoBox();
        if (box != null && box != this) {
            box.invaliate();
        }
    }

    /**
     * Asks the CoBox for a new frame from any thread.
     */
    public void postInvalidate() {
        CoBox box = getCoBox();
        if (box != null && box != this) {
            box.postInvalidate();
        }
    }

    public final void readLock() {
        this.mLock.readLock().lock();
    }

    public final void readUnlock() {
        this.mLock.readLock().unlock();
    }

    public final void writeLock() {
        this.mLock.writeLock().lock();
    }

    public final void writeUnlock() {
        this.mLock.writeLock().unlock();
    }

    public void recycle() {
    }

    @Override
    public float getDepth() {
        return this.mTransform.getDepth();
    }

    @Override
    public boolean onDoubleTap(MotionEvent event) {
        return false;
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent event) {
        return false;
    }

    @Override
    public boolean onDown(MotionEvent event) {
        return false;
    }

    @Override
    public boolean onFling(MotionEvent event1, MotionEvent event2, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public boolean onHover(float x, float y) {
        return false;
    }

    @Override
    public boolean onHoverLeave(float x, float y) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent event) {
    }

    @Override
    public boolean onScaleRotate(float focusX, float focusY, float spanX, float spanY,
            float scale, float rotate, ScaleRotateDetector detector) {
        return false;
    }

    @Override
    public boolean onScaleRotateBegin(float focusX, float focusY, float spanX, float spanY,
            float scale, float rotate, ScaleRotateDetector detector) {
        return false;
    }

    @Override
    public boolean onScaleRotateEnd(float focusX, float focusY, float spanX, float spanY,
            float scale, float rotate, ScaleRotateDetector detector) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent event1, MotionEvent event2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent event) {
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent event) {
        return false;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent event) {
        return false;
    }

    @Override
    public boolean onUp(MotionEvent event) {
        return false;
    }
}
