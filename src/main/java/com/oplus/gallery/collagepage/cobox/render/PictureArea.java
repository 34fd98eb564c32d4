package com.oplus.gallery.collagepage.cobox.render;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;

import com.oplus.gallery.collagepage.cobox.animation.PictureAlphaAnimator;
import com.oplus.gallery.collagepage.cobox.kernel.Transform;
import com.oplus.gallery.collagepage.cobox.view.CollageView;

import java.util.ArrayList;
import java.util.List;

/**
 * A region of a joint collage that holds a list of photo pictures. The pictures are drawn in the
 * area's own coordinates, get their gestures through the area, and report hover and long press
 * to the area, which hands them on to the item listeners. Subclasses place the pictures in
 * layout().
 */
public class PictureArea extends Picture implements Picture.OnLongPressedListener, Picture.OnHoveredListener {

    public List<Picture> pictureList = new ArrayList<>();

    public String maskSrc = null;

    public String hintSrc = null;

    public float spacing = 0.0f;

    public int backgroundColor = Color.TRANSPARENT;

    public Paint backgroundPaint = new Paint();

    public boolean layouted = false;

    public Picture.OnHoveredListener itemHoveredListener = null;

    public Picture.OnLongPressedListener itemLongPressedListener = null;

    public CollageView.OnContentChangedListener contentChangedListener = null;

    public PictureAlphaAnimator alphaAnimator = new PictureAlphaAnimator();

    /**
     * Set when a down hit one of the pictures, so the area owns the gesture until the next down.
     */
    public boolean pictureTouched = false;

    public PictureArea() {
        super();
        this.backgroundPaint.setStyle(Paint.Style.FILL);
        this.backgroundPaint.setAntiAlias(true);
    }

    /**
     * The list is kept, not copied: reordering during a drag changes the caller's list too.
     */
    public void setPhotoPictureSet(List<Picture> pictures) {
        this.pictureList = (pictures != null) ? pictures : new ArrayList<Picture>();
        for (Picture picture : this.pictureList) {
            picture.setParent(this);
            picture.setCoBox(getCoBox());
            picture.setOnHoveredListener(this);
            picture.setOnLongPressedListener(this);
        }
        requestPostLayout();
    }

    public List<Picture> getPictureList() {
        return this.pictureList;
    }

    public String getMaskSrc() {
        return this.maskSrc;
    }

    public void setMaskSrc(String maskSrc) {
        this.maskSrc = maskSrc;
    }

    public String getHintSrc() {
        return this.hintSrc;
    }

    public void setHintSrc(String hintSrc) {
        this.hintSrc = hintSrc;
    }

    public float getSpacing() {
        return this.spacing;
    }

    public void setSpacing(float spacing) {
        this.spacing = spacing;
    }

    public void setBackgroundColor(int color) {
        this.backgroundColor = color;
    }

    public int getBackgroundColor() {
        return this.backgroundColor;
    }

    public void setOnItemHoveredListener(Picture.OnHoveredListener listener) {
        this.itemHoveredListener = listener;
    }

    public void setOnItemLongPressedListener(Picture.OnLongPressedListener listener) {
        this.itemLongPressedListener = listener;
    }

    public void setOnContentChangedListener(CollageView.OnContentChangedListener listener) {
        this.contentChangedListener = listener;
    }

    public void fireOnContentChanged() {
        CollageView.OnContentChangedListener listener = this.contentChangedListener;
        if (listener != null) {
            listener.onContentChangedListener();
        }
    }

    /**
     * Restarts the fade-in of the whole area.
     */
    public void resetAlphaAnimation() {
        this.alphaAnimator = new PictureAlphaAnimator();
        this.alphaAnimator.debut();
    }

    /**
     * Called after the mask or hint bitmap changed.
     */
    public void notifyMaskInvalidate() {
        onMaskInvalidate();
    }

    public void onMaskInvalidate() {
    }

    public final boolean isLayouted() {
        return this.layouted;
    }

    public final void setLayoutedFlag(boolean layouted) {
        this.layouted = layouted;
    }

    /**
     * Places the pictures; this base places nothing.
     * @return true while the placement is not final, so another pass is needed
     */
    public boolean layout() {
        if (isLayouted()) {
            return false;
        }
        setLayoutedFlag(true);
        return false;
    }

    /**
     * Lays this area out again on a later frame; safe from any thread. The owning layout is asked
     * to lay out too, because the area height moves everything below it.
     */
    public void requestPostLayout() {
        setLayoutedFlag(false);
        Renderable parent = getParent();
        if (parent instanceof CollageLayout) {
            ((CollageLayout) parent).requestPostLayout();
        } else {
            postInvalidate();
        }
    }

    @Override
    public void setCoBox(CoBox box) {
        super.setCoBox(box);
        for (Picture picture : this.pictureList) {
            picture.setCoBox(box);
        }
    }

    @Override
    public void onLongPressed(Picture picture, float x, float y) {
        Picture.OnLongPressedListener listener = this.itemLongPressedListener;
        if (listener != null) {
            listener.onLongPressed(picture, x, y);
        }
    }

    @Override
    public void onHovered(Picture picture, float x, float y) {
        Picture.OnHoveredListener listener = this.itemHoveredListener;
        if (listener != null) {
            listener.onHovered(picture, x, y);
        }
    }

    @Override
    public boolean onDraw(Canvas canvas) {
        boolean reRender = false;
        boolean allReady = true;
        Transform transform = getTransform();
        float alpha = this.alphaAnimator.getAlpha();

        int saveCount = canvas.save();
        if (alpha < 1.0f) {
            canvas.saveLayerAlpha(null, (int) (alpha * Transform.SHOW_ALPHA));
        }
        if (Color.alpha(this.backgroundColor) != 0) {
            this.backgroundPaint.setColor(this.backgroundColor);
            canvas.drawRect(transform.mTranslate, this.backgroundPaint);
        }
        canvas.concat(transform.computeTransformMatrix());
        canvas.getMatrix(transform.mRenderMatrix);
        transform.updateAABBBox();

        for (Picture picture : this.pictureList) {
            reRender |= picture.draw(canvas);
            // A picture without a usable photo takes no space and is never drawn, so it does not
            // hold the area back.
            if (picture.getPictureDrum().isPhotoValid() && !picture.isReadyToRender()) {
                allReady = false;
            }
        }
        canvas.restoreToCount(saveCount);

        if (allReady) {
            readyToRender();
        }
        return reRender;
    }

    @Override
    public boolean onDrawOverlay(Canvas canvas) {
        boolean reRender = false;
        Transform transform = getTransform();

        canvas.save();
        canvas.concat(transform.computeTransformMatrix());
        for (Picture picture : this.pictureList) {
            reRender |= picture.drawOverlay(canvas);
        }
        canvas.restore();
        return reRender;
    }

    @Override
    public boolean updateTransform(long gtoken, long tlimits) {
        boolean updated = this.alphaAnimator.compute();
        for (Picture picture : this.pictureList) {
            updated |= picture.updateTransform(gtoken, tlimits);
        }
        return updated;
    }

    @Override
    public void onOffscreenStart() {
        for (Picture picture : this.pictureList) {
            picture.onOffscreenStart();
        }
    }

    @Override
    public void onOffscreenEnd() {
        for (Picture picture : this.pictureList) {
            picture.onOffscreenEnd();
        }
    }

    @Override
    public void onResetReadyToRender() {
        setLayoutedFlag(false);
        for (Picture picture : this.pictureList) {
            picture.dispatchResetReadyToRenderEvent();
        }
        super.onResetReadyToRender();
    }

    @Override
    public void recycle() {
        super.recycle();
        for (Picture picture : this.pictureList) {
            picture.recycle();
        }
    }

    /**
     * The layout that holds this area, when it listens to gestures.
     */
    private GestureListener parentListener() {
        return getParent();
    }

    /**
     * Every picture sees the down. When one is hit, the area takes the gesture; the owning layout
     * still gets the down and every later callback, so scrolling keeps working.
     */
    @Override
    public boolean onDown(MotionEvent event) {
        boolean hit = false;
        for (Picture picture : this.pictureList) {
            hit |= picture.onDown(event);
        }
        this.pictureTouched = hit;
        if (hit) {
            GestureListener parent = parentListener();
            if (parent != null) {
                parent.onDown(event);
            }
        }
        return hit;
    }

    @Override
    public void onLongPress(MotionEvent event) {
        for (Picture picture : this.pictureList) {
            picture.onLongPress(event);
        }
        GestureListener parent = parentListener();
        if (parent != null) {
            parent.onLongPress(event);
        }
    }

    @Override
    public boolean onUp(MotionEvent event) {
        boolean handled = false;
        for (Picture picture : this.pictureList) {
            handled |= picture.onUp(event);
        }
        this.pictureTouched = false;
        GestureListener parent = parentListener();
        if (parent != null) {
            handled |= parent.onUp(event);
        }
        return handled;
    }

    @Override
    public boolean onHover(float x, float y) {
        boolean handled = false;
        for (Picture picture : this.pictureList) {
            handled |= picture.onHover(x, y);
        }
        return handled;
    }

    @Override
    public boolean onHoverLeave(float x, float y) {
        boolean handled = false;
        for (Picture picture : this.pictureList) {
            handled |= picture.onHoverLeave(x, y);
        }
        return handled;
    }

    @Override
    public boolean onScroll(MotionEvent event1, MotionEvent event2, float distanceX, float distanceY) {
        GestureListener parent = parentListener();
        return (parent != null) && parent.onScroll(event1, event2, distanceX, distanceY);
    }

    @Override
    public boolean onFling(MotionEvent event1, MotionEvent event2, float velocityX, float velocityY) {
        GestureListener parent = parentListener();
        return (parent != null) && parent.onFling(event1, event2, velocityX, velocityY);
    }

    @Override
    public boolean onSingleTapUp(MotionEvent event) {
        GestureListener parent = parentListener();
        return (parent != null) && parent.onSingleTapUp(event);
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent event) {
        GestureListener parent = parentListener();
        return (parent != null) && parent.onSingleTapConfirmed(event);
    }

    @Override
    public boolean onDoubleTap(MotionEvent event) {
        GestureListener parent = parentListener();
        return (parent != null) && parent.onDoubleTap(event);
    }
}
