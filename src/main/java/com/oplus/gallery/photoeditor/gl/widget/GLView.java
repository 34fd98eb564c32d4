package com.oplus.gallery.photoeditor.gl.widget;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View.MeasureSpec;

import com.oplus.gallery.foundation.opengl.renderer.GLCanvas;

import java.util.ArrayList;

/**
 * A view drawn with a {@link GLCanvas} on the GL surface of a {@link GLRoot}: it measures, lays
 * out, draws and takes touches like an Android view, and holds child views (components) drawn
 * over it in order. Changes from other threads are made between lockRendering() and
 * unlockRendering().
 */
public class GLView {
    public static final int VISIBLE = 0;
    public static final int INVISIBLE = 1;

    private static final int FLAG_INVISIBLE = 1;
    private static final int FLAG_SET_MEASURED_SIZE = 1 << 1;
    private static final int FLAG_LAYOUT_REQUESTED = 1 << 2;

    public final Rect mBounds = new Rect();
    public final Rect mPaddings = new Rect();
    public GLRoot mRoot;
    public GLView mParent;
    public ArrayList<GLView> mComponents;
    public GLView mMotionTarget;
    public int mViewFlags = 0;
    public int mMeasuredWidth = 0;
    public int mMeasuredHeight = 0;
    public int mLastWidthSpec = -1;
    public int mLastHeightSpec = -1;
    public int mScrollX = 0;
    public int mScrollY = 0;
    private int mId = 0;
    private boolean mEnabled = true;
    private boolean mPressed = false;
    private boolean mChecked = false;

    // ---- tree ----

    public void attachToRoot(GLRoot root) {
        mRoot = root;
        for (int i = 0, n = getComponentCount(); i < n; i++) {
            getComponent(i).attachToRoot(root);
        }
        onAttachToRoot(root);
    }

    public void detachFromRoot() {
        onDetachFromRoot();
        for (int i = 0, n = getComponentCount(); i < n; i++) {
            getComponent(i).detachFromRoot();
        }
        mRoot = null;
    }

    protected void onAttachToRoot(GLRoot root) {
    }

    protected void onDetachFromRoot() {
    }

    public GLRoot getGLRoot() {
        return mRoot;
    }

    public int getComponentCount() {
        return (mComponents == null) ? 0 : mComponents.size();
    }

    public GLView getComponent(int index) {
        if (mComponents == null) {
            throw new ArrayIndexOutOfBoundsException(index);
        }
        return mComponents.get(index);
    }

    /**
     * Adds a child drawn over this view, after the children added before it.
     */
    public void addComponent(GLView component) {
        if (component.mParent != null) {
            throw new IllegalStateException("the view already has a parent");
        }
        if (mComponents == null) {
            mComponents = new ArrayList<>();
        }
        mComponents.add(component);
        component.mParent = this;
        if (mRoot != null) {
            component.attachToRoot(mRoot);
        }
    }

    public boolean removeComponent(GLView component) {
        if ((mComponents == null) || !mComponents.remove(component)) {
            return false;
        }
        removeOneComponent(component);
        return true;
    }

    public void removeAllComponents() {
        if (mComponents == null) {
            return;
        }
        for (GLView component : new ArrayList<>(mComponents)) {
            removeOneComponent(component);
        }
        mComponents.clear();
    }

    private void removeOneComponent(GLView component) {
        if (mMotionTarget == component) {
            long now = android.os.SystemClock.uptimeMillis();
            MotionEvent cancel = MotionEvent.obtain(now, now, MotionEvent.ACTION_CANCEL, 0, 0, 0);
            dispatchTouchEvent(cancel);
            cancel.recycle();
        }
        component.detachFromRoot();
        component.mParent = null;
    }

    // ---- state ----

    public void setVisibility(int visibility) {
        if (visibility == getVisibility()) {
            return;
        }
        if (visibility == VISIBLE) {
            mViewFlags &= ~FLAG_INVISIBLE;
        } else {
            mViewFlags |= FLAG_INVISIBLE;
        }
        invalidate();
    }

    public int getVisibility() {
        return ((mViewFlags & FLAG_INVISIBLE) == 0) ? VISIBLE : INVISIBLE;
    }

    public void setId(int id) {
        mId = id;
    }

    public int getId() {
        return mId;
    }

    public void setEnabled(boolean enabled) {
        mEnabled = enabled;
    }

    public boolean isEnabled() {
        return mEnabled;
    }

    public void setPressed(boolean pressed) {
        mPressed = pressed;
    }

    public boolean isPressed() {
        return mPressed;
    }

    public void setChecked(boolean checked) {
        mChecked = checked;
    }

    public boolean isChecked() {
        return mChecked;
    }

    /**
     * Called by the root, on the GL thread, when its surface takes a new size.
     */
    public void onSurfaceChanged(int width, int height) {
    }

    /**
     * Asks the root for a new frame.
     */
    public void invalidate() {
        GLRoot root = getGLRoot();
        if (root != null) {
            root.requestRender();
        }
    }

    /**
     * Measures and lays this view out again before the next frame.
     */
    public void requestLayout() {
        mViewFlags |= FLAG_LAYOUT_REQUESTED;
        mLastHeightSpec = -1;
        mLastWidthSpec = -1;
        if (mParent != null) {
            mParent.requestLayout();
        } else {
            GLRoot root = getGLRoot();
            if (root != null) {
                root.requestLayoutContentPane();
            }
        }
    }

    /**
     * Lays this view out again on its next layout() call, even with unchanged bounds.
     */
    public void forceLayout() {
        addForceLayoutFlag();
        invalidate();
    }

    public void addForceLayoutFlag() {
        mViewFlags |= FLAG_LAYOUT_REQUESTED;
    }

    public void lockRendering() {
        if (mRoot != null) {
            mRoot.lockRenderThread();
        }
    }

    public void unlockRendering() {
        if (mRoot != null) {
            mRoot.unlockRenderThread();
        }
    }

    /**
     * Locks the render thread when there is a root; the caller unlocks only when true came back.
     */
    public boolean tryLockRendering() {
        if (mRoot == null) {
            return false;
        }
        mRoot.lockRenderThread();
        return true;
    }

    // ---- measure and layout ----

    public void measure(int widthSpec, int heightSpec) {
        if ((widthSpec == mLastWidthSpec) && (heightSpec == mLastHeightSpec)
                && ((mViewFlags & FLAG_LAYOUT_REQUESTED) == 0)) {
            return;
        }
        mLastWidthSpec = widthSpec;
        mLastHeightSpec = heightSpec;
        mViewFlags &= ~FLAG_SET_MEASURED_SIZE;
        onMeasure(widthSpec, heightSpec);
        if ((mViewFlags & FLAG_SET_MEASURED_SIZE) == 0) {
            throw new IllegalStateException(getClass().getName() + " should call setMeasuredSize() in onMeasure()");
        }
    }

    /**
     * The default takes the sizes the specs give, or 0 where they give none.
     */
    public void onMeasure(int widthSpec, int heightSpec) {
        int width = (MeasureSpec.getMode(widthSpec) == MeasureSpec.UNSPECIFIED) ? 0 : MeasureSpec.getSize(widthSpec);
        int height = (MeasureSpec.getMode(heightSpec) == MeasureSpec.UNSPECIFIED) ? 0 : MeasureSpec.getSize(heightSpec);
        setMeasuredSize(width, height);
    }

    public void setMeasuredSize(int width, int height) {
        mViewFlags |= FLAG_SET_MEASURED_SIZE;
        mMeasuredWidth = width;
        mMeasuredHeight = height;
    }

    public int getMeasuredWidth() {
        return mMeasuredWidth;
    }

    public int getMeasuredHeight() {
        return mMeasuredHeight;
    }

    /**
     * Places this view in its parent; onLayout runs when the size changed or a layout was asked
     * for.
     */
    public void layout(int left, int top, int right, int bottom) {
        boolean sizeChanged = setBounds(left, top, right, bottom);
        mViewFlags &= ~FLAG_LAYOUT_REQUESTED;
        onLayout(sizeChanged, left, top, right, bottom);
    }

    private boolean setBounds(int left, int top, int right, int bottom) {
        boolean sizeChanged = ((right - left) != (mBounds.right - mBounds.left))
                || ((bottom - top) != (mBounds.bottom - mBounds.top));
        mBounds.set(left, top, right, bottom);
        return sizeChanged;
    }

    public void onLayout(boolean changeSize, int left, int top, int right, int bottom) {
    }

    public Rect bounds() {
        return mBounds;
    }

    public int getWidth() {
        return mBounds.right - mBounds.left;
    }

    public int getHeight() {
        return mBounds.bottom - mBounds.top;
    }

    public Rect getPaddings() {
        return mPaddings;
    }

    // ---- drawing ----

    /**
     * Draws the background, then the children in their bounds.
     */
    public void render(GLCanvas canvas) {
        renderBackground(canvas);
        canvas.save();
        for (int i = 0, n = getComponentCount(); i < n; i++) {
            renderChild(canvas, getComponent(i));
        }
        canvas.restore();
    }

    public void renderBackground(GLCanvas canvas) {
    }

    public void renderChild(GLCanvas canvas, GLView component) {
        if (component.getVisibility() != VISIBLE) {
            return;
        }
        int xOffset = component.mBounds.left - mScrollX;
        int yOffset = component.mBounds.top - mScrollY;
        canvas.translate(xOffset, yOffset);
        component.render(canvas);
        canvas.translate(-xOffset, -yOffset);
    }

    // ---- touch ----

    /**
     * Handles a touch on this view itself; true when used.
     */
    public boolean onTouch(MotionEvent event) {
        return false;
    }

    /**
     * Gives the touch to the topmost visible child under it that takes it, else to onTouch. The
     * child that took the down gets the rest of the gesture.
     */
    public boolean dispatchTouchEvent(MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();
        int action = event.getAction();
        if (mMotionTarget != null) {
            if (action == MotionEvent.ACTION_DOWN) {
                MotionEvent cancel = MotionEvent.obtain(event);
                cancel.setAction(MotionEvent.ACTION_CANCEL);
                dispatchTouchEvent(cancel, x, y, mMotionTarget, false);
                cancel.recycle();
                mMotionTarget = null;
            } else {
                dispatchTouchEvent(event, x, y, mMotionTarget, false);
                if ((action == MotionEvent.ACTION_CANCEL) || (action == MotionEvent.ACTION_UP)) {
                    mMotionTarget = null;
                }
                return true;
            }
        }
        if (action == MotionEvent.ACTION_DOWN) {
            for (int i = getComponentCount() - 1; i >= 0; --i) {
                GLView component = getComponent(i);
                if (component.getVisibility() != VISIBLE) {
                    continue;
                }
                if (dispatchTouchEvent(event, x, y, component, true)) {
                    mMotionTarget = component;
                    return true;
                }
            }
        }
        return onTouch(event);
    }

    private boolean dispatchTouchEvent(MotionEvent event, int x, int y, GLView component, boolean checkBounds) {
        Rect rect = component.mBounds;
        int left = rect.left;
        int top = rect.top;
        if (!checkBounds || rect.contains(x, y)) {
            event.offsetLocation(-left, -top);
            if (component.dispatchTouchEvent(event)) {
                event.offsetLocation(left, top);
                return true;
            }
            event.offsetLocation(left, top);
        }
        return false;
    }

    /**
     * Receives clicks and long presses on the items of a GL menu or action bar.
     */
    public interface OnGLItemClickListener {
        void onGLItemClick(GLView item);

        /**
         * @return true when the long press is handled, so no click follows
         */
        boolean onGLItemLongPress(GLView item);
    }
}
