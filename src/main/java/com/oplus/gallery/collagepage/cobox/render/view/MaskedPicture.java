/*
 * Draws a photo clipped to a mask bitmap and lets touch gestures pan, scale and rotate the photo
 * inside that mask. Gesture callbacks feed a MaskedPictureAnimator and call requestRebuffer, which
 * sets needsRebuffer and asks for a redraw. updateTransform advances the animator each frame.
 * onDraw first allocates the render buffer when needed, then draws the transformed photo and
 * composites the mask over it with DST_IN inside one layer. onDrawOverlay draws a tinted hint
 * while the picture is hovered. The pressed, hovered, scaling and selectFired flags are shared
 * across the touch callbacks and are cleared together in onUp.
 */
package com.oplus.gallery.collagepage.cobox.render.view;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorSpace;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.Log;
import android.view.MotionEvent;

import com.oplus.aiunit.vision.CompositeCallbackDispatcher;
import com.oplus.gallery.collagepage.CollageTrackHelper;
import com.oplus.gallery.collagepage.Config;
import com.oplus.gallery.collagepage.R;
import com.oplus.gallery.collagepage.cobox.animation.MaskedPictureAnimator;
import com.oplus.gallery.collagepage.cobox.dataset.Photo;
import com.oplus.gallery.collagepage.cobox.dataset.loader.DecodeState;
import com.oplus.gallery.collagepage.cobox.render.CoBox;
import com.oplus.gallery.collagepage.cobox.render.GestureRecognizer;
import com.oplus.gallery.collagepage.cobox.render.Picture;
import com.oplus.gallery.collagepage.cobox.render.ScaleRotateDetector;
import com.oplus.gallery.collagepage.cobox.utils.GLog;
import com.oplus.gallery.foundation.util.debug.GProperty;
import com.oplus.gallery.foundation.util.graphic.BitmapUtils;
import com.oplus.gallery.foundation.util.graphic.ImageUtils;
import com.oplus.gallery.foundation.util.typeface.TypefaceUtil;

public class MaskedPicture extends Picture {

    /**
     * Only stored and returned here; no drawing code in this class reads it.
     */
    public String hintSrc = null;

    public Paint photoPaint = null;

    /**
     * Gets a DST_IN transfer mode in the constructor, so drawing the mask keeps the photo pixels
     * only where the mask has alpha.
     */
    public Paint maskPaint = null;

    public Paint hintPaint = null;

    /**
     * Sum of the raw scroll deltas since the last onDown. These deltas run opposite to the finger,
     * so a self swap can scroll the photo back by exactly this amount.
     */
    public PointF offset = new PointF();

    /**
     * Set by a mask hit in onDown and cleared in onUp; onHover reads it to decide whether leaving
     * the mask fires a select.
     */
    public boolean pressed = false;

    public boolean hovered = false;

    /**
     * Records that a hovered event was fired, so a hover-leave event fires at most once for each
     * entry.
     */
    public boolean hoverEntered = false;

    /**
     * Set by the scale/rotate callbacks and cleared only in onUp; while set, leaving the mask does
     * not fire a select.
     */
    public boolean scaling = false;

    /**
     * Limits the select event to one per press; onUp clears it.
     */
    public boolean selectFired = false;

    /**
     * Starts true so the first onDraw tries to build the render buffer. onDraw sets it false only
     * after a full masked draw, and every failed step sets it true again.
     */
    public boolean needsRebuffer = true;

    /**
     * Null until setCoBox creates it and null again after recycle, so every use checks it first.
     */
    public MaskedPictureAnimator photoAnimator = null;

    public GestureRecognizer.GestureStatistics gestureStatistics = null;

    /**
     * Reused on each draw as both source and destination rect, so every bitmap is drawn at its own
     * pixel size in the canvas's current coordinates.
     */
    public Rect drawRect = new Rect();

    /**
     * The picture is marked not ready to render until onDraw finds a valid render buffer and calls
     * readyToRender.
     */
    public MaskedPicture() {
        super();
        super.notReadyToRender();

        photoPaint = new Paint();
        maskPaint = new Paint();
        hintPaint = new Paint();

        photoPaint.setDither(true);
        photoPaint.setFilterBitmap(true);
        photoPaint.setAntiAlias(true);

        maskPaint.setDither(true);
        maskPaint.setFilterBitmap(true);
        maskPaint.setAntiAlias(true);
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));

        hintPaint.setFilterBitmap(true);
        hintPaint.setAntiAlias(true);

        gestureStatistics = new GestureRecognizer.GestureStatistics();
        gestureStatistics.setOnGestureStatisticsListener(CompositeCallbackDispatcher.SLOT_16);
    }

    /**
     * Maps the view point back into the picture's untransformed coordinates, then tests the mask
     * pixel there. The result is true only if that pixel is non-zero, and false when no mask
     * exists. Clamping sends points outside the mask to the nearest edge pixel: with a 200x100
     * mask, (-5, 50) becomes (0, 50). For that reason callers also check the region detector
     * first.
     */
    public final boolean hitTest(float x, float y) {
        PointF pt = super.getTransform().unprojectToOrginal(x, y);

        Bitmap mask = getPictureDrum().mMask;
        boolean hit = false;
        if (mask != null) {
            int width = getPictureDrum().mMask.getWidth();
            int height = getPictureDrum().mMask.getHeight();
            // keep the point inside the mask's pixel range
            pt.x = BitmapUtils.clamp(pt.x, 0.0F, width - 1);
            pt.y = BitmapUtils.clamp(pt.y, 0.0F, height - 1);
            hit = getPictureDrum().mMask.getPixel((int) pt.x, (int) pt.y) != 0;
        }

        return hit;
    }

    /**
     * Does nothing when no animator exists. Otherwise the snap-back is followed by a rebuffer so
     * the new photo position gets drawn.
     */
    public final void snapBack() {
        if (photoAnimator != null) {
            photoAnimator.snapback();
            requestRebuffer();
        }
    }

    @Override
    public boolean draw(Canvas canvas) {
        return super.draw(canvas);
    }

    public String getHintSrc() {
        return hintSrc;
    }
    public final MaskedPictureAnimator getPhotoAnimator() {
        return photoAnimator;
    }

    /**
     * Animator-driven hide followed by a redraw request. No rebuffer is requested here;
     * updateTransform marks one while the animator is still computing.
     */
    public void hidePhoto() {
        if (photoAnimator != null) {
            photoAnimator.hidePhoto();
            invaliate();
        }
    }

    /**
     * Resets the animator's transform without requesting a redraw.
     */
    public void identity() {
        if (photoAnimator != null) {
            photoAnimator.identity();
        }
    }

    @Override
    public boolean onDoubleTap(MotionEvent event) {
        snapBack();
        CollageTrackHelper.trackDoubleClickPhoto();
        return false;
    }

    @Override
    public boolean onDown(MotionEvent event) {
        if (!super.isVisible()) {
            return false;
        }

        float x = event.getX();
        float y = event.getY();

        offset.x = offset.y = 0;
        if (super.getRegionDetecter().inArea(x, y) && hitTest(x, y)) {
            hovered = true;
            pressed = true;
            gestureStatistics.onDown();
            return true;
        }
        return false;
    }

    @Override
    public boolean onDraw(Canvas canvas) {
        if (getPictureDrum() == null) {
            return false;
        }

        canvas.save();
        canvas.clipRect(super.getTransform().mTranslate);

        if (needsRebuffer) {
            // No photo yet, so the flag stays set and a redraw is requested to retry next frame.
            if (getPictureDrum().mPhoto == null) {
                GLog.e("MaskedPicture", "[createRenderBuffer] mPhoto is null, PictureId = " + super.getID());
                needsRebuffer = true;
                invaliate();
            } else {
                boolean photoReady = true;
                if (!getPictureDrum().mPhoto.isValid()) {
                    GLog.e("MaskedPicture", "[createRenderBuffer] mPhoto is not valid, mPhoto = "
                            + getPictureDrum().mPhoto.toString());
                    // A decode error would otherwise retry forever. Instead the photo gets a
                    // placeholder bitmap of the picture's size, filled with the background colour
                    // and showing the tip text centred. photoReady stays true, so buffer creation
                    // goes on in the same pass.
                    if (getPictureDrum().mPhoto.getDecodeState() == DecodeState.ERROR) {
                        Log.e("MaskedPicture", "makeFakePhotoForRenderBuffer");
                        Resources resources = super.getCoBox().getContext().getResources();
                        int backgroundColor = resources.getColor(R.color.collage_fake_photo_color, null);
                        int fontColor = resources.getColor(R.color.collage_fake_photo_font_color, null);
                        float textSize = resources.getDimensionPixelSize(R.dimen.collage_fake_photo_font_size);
                        String tipText = resources.getString(R.string.collage_fake_photo_tip);

                        Photo photo = getPictureDrum().mPhoto;
                        int width = (int) super.getTransform().getWidth();
                        int height = (int) super.getTransform().getHeight();
                        // RGB_565 has no alpha channel, which fits an opaque placeholder.
                        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
                        TextPaint textPaint = new TextPaint();
                        Canvas resultCanvas = new Canvas(result);

                        StaticLayout textLayout;
                        textPaint.setTextAlign(Paint.Align.LEFT);
                        textPaint.setTextSize(textSize);
                        textPaint.setColor(fontColor);
                        textPaint.setAntiAlias(true);
                        textPaint.setTypeface(TypefaceUtil.SANS_SERIF_MEDIUM);
                        // The text wraps to the picture width and each line is centred.
                        textLayout = StaticLayout.Builder.obtain(tipText, 0, tipText.length(), textPaint, width)
                                .setAlignment(Layout.Alignment.ALIGN_CENTER)
                                .setLineSpacing(0.0f, 1.0f)
                                .setIncludePad(true)
                                .build();

                        resultCanvas.drawColor(backgroundColor);
                        // Centres the text block vertically. For example, height 400 and layout
                        // height 60 give a shift of (400 - 60) * 0.5 = 170.
                        resultCanvas.translate(0, (height - textLayout.getHeight()) * 0.5f);
                        textLayout.draw(resultCanvas);
                        // The placeholder goes in under the photo's write lock, matching the read
                        // lock used while drawing.
                        photo.lockWrite();
                        photo.mPhoto = result;
                        photo.unlockWrite();
                    } else {
                        needsRebuffer = true;
                        invaliate();
                        photoReady = false;
                    }
                }
                if (photoReady) {
                    if (!getPictureDrum().isMaskValid()) {
                        GLog.e("MaskedPicture", "[createRenderBuffer] Mask is not valid, PictureId = " + super.getID());
                        needsRebuffer = true;
                        invaliate();
                    } else if (photoAnimator == null) {
                        GLog.e("MaskedPicture", "[createRenderBuffer] Photo animator is not ready, PictureId = " + super.getID());
                        needsRebuffer = true;
                        invaliate();
                    } else if (getPictureDrum().mRenderBuffer == null || getPictureDrum().mRenderBuffer.isRecycled()) {
                        int width = (int) super.getTransform().getWidth();
                        int height = (int) super.getTransform().getHeight();
                        Bitmap.Config config = Config.Render.BITMAP_DISPLAY_COLOR_SIZE;
                        getPictureDrum().mRenderBuffer = Bitmap.createBitmap(width, height, config);
                        GLog.w("MaskedPicture", String.format("[createRenderBuffer] " + super.getID()
                                + " create RenderBuffer with %dx%d - " + config, width, height));
                    }
                }
            }
        }

        // An invalid buffer sends the code to the else branch, which re-arms needsRebuffer.
        if (getPictureDrum().isRenderBufferValid()) {
            readyToRender();
            // The picture transform is applied first and the resulting matrix is captured into
            // mRenderMatrix before updateAABBBox is called.
            canvas.concat(super.getTransform().computeTransformMatrix());
            canvas.getMatrix(getTransform().mRenderMatrix);
            super.getTransform().updateAABBBox();

            if (super.isVisible()) {
                if (getPictureDrum().isPhotoValid() && getPictureDrum().isRenderBufferValid() && getPictureDrum().isMaskValid()) {
                    // The photo is scaled by ratio and centred in the buffer. For example, with a
                    // 400x300 buffer, an 800x400 photo and a ratio of 0.5, the scaled photo is
                    // 400x200, so dx = 0 and dy = (300 - 200) * 0.5 = 50.
                    float ratio = ImageUtils.computeFitScale(getPictureDrum().mPhoto.getWidth(),
                            getPictureDrum().mPhoto.getHeight(),
                            (int) super.getTransform().getWidth(),
                            (int) super.getTransform().getHeight());
                    float dx = (getPictureDrum().mRenderBuffer.getWidth() - getPictureDrum().mPhoto.getWidth() * ratio) * 0.5F;
                    float dy = (getPictureDrum().mRenderBuffer.getHeight() - getPictureDrum().mPhoto.getHeight() * ratio) * 0.5F;
                    // An offscreen layer, inset one pixel on each side and faded by the transform
                    // alpha. DST_IN then masks only what is drawn inside this layer, not the
                    // canvas beneath it.
                    int layer = canvas.saveLayerAlpha(1, 1,
                            getPictureDrum().mRenderBuffer.getWidth() - 1,
                            getPictureDrum().mRenderBuffer.getHeight() - 1,
                            super.getTransform().getAlpha());
                    // The inner save keeps the animator matrix, centring and scale on the photo
                    // only. It is restored before the mask is drawn, so the mask lands unscaled in
                    // picture coordinates.
                    canvas.save();
                    // The photo read lock is held through the draw and released in finally even if
                    // drawing throws.
                    getPictureDrum().readPhotoLock();
                    canvas.concat(photoAnimator.getTransformMatrix());
                    canvas.translate(dx, dy);
                    canvas.scale(ratio, ratio);
                    this.drawRect.set(0, 0, getPictureDrum().mPhoto.mPhoto.getWidth(), getPictureDrum().mPhoto.mPhoto.getHeight());
                    photoPaint.setAlpha(photoAnimator.getAlpha());
                    // Tags the render buffer with the photo's colour space whenever the photo
                    // reports one.
                    ColorSpace colorSpace = getPictureDrum().mPhoto.mPhoto.getColorSpace();
                    if (colorSpace != null) {
                        BitmapUtils.trySetBitmapColorSpace(getPictureDrum().mRenderBuffer, colorSpace, "rebuildRenderBuffer");
                    }
                    try {
                        canvas.drawBitmap(getPictureDrum().mPhoto.mPhoto, drawRect, drawRect, photoPaint);
                    } finally {
                        getPictureDrum().readPhotoUnlock();
                    }
                    canvas.restore();
                    getPictureDrum().readMaskLock();
                    this.drawRect.set(0, 0, getPictureDrum().mMask.getWidth(), getPictureDrum().mMask.getHeight());
                    try {
                        canvas.drawBitmap(getPictureDrum().mMask, drawRect, drawRect, maskPaint);
                    } finally {
                        getPictureDrum().readMaskUnlock();
                    }
                    // needsRebuffer is cleared only here, after both photo and mask were drawn.
                    photoAnimator.debut();
                    needsRebuffer = false;
                    canvas.restoreToCount(layer);
                } else if (GProperty.DEBUG_COLLAGE) {
                    GLog.d("MaskedPicture", "drawRenderBuffer: isPhotoValid: "
                            + getPictureDrum().isPhotoValid()
                            + ", isRenderBufferValid: "
                            + getPictureDrum().isRenderBufferValid()
                            + ", isMaskValid: "
                            + getPictureDrum().isMaskValid());
                }
            }
        } else {
            needsRebuffer = true;
        }

        canvas.restore();
        return false;
    }

    @Override
    public boolean onDrawOverlay(Canvas canvas) {
        canvas.save();
        canvas.concat(super.getTransform().computeTransformMatrix());
        canvas.getMatrix(super.getTransform().mRenderMatrix);
        super.getTransform().updateAABBBox();

        if (getPictureDrum().mHint != null && this.hovered && super.isVisible()) {
            this.drawRect.set(0, 0, getPictureDrum().mHint.getWidth(), getPictureDrum().mHint.getHeight());
            canvas.drawBitmap(getPictureDrum().mHint, drawRect, drawRect, hintPaint);
        }
        canvas.restore();

        return false;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
        return false;
    }

    @Override
    public boolean onHover(float x, float y) {
        if (!super.isVisible()) {
            return false;
        }

        if (super.getRegionDetecter().inArea(x, y) && hitTest(x, y)) {
            hovered = true;
            hoverEntered = true;
            super.fireOnHoveredEvent(x, y);
        } else {
            this.hovered = false;
            if (this.pressed && !selectFired && !scaling) {
                super.fireOnSelectedEvent();
                this.selectFired = true;
            }
            if (hoverEntered) {
                this.hoverEntered = false;
                super.fireOnHoveredLeaveEvent(x, y);
            }
        }

        return hovered;
    }

    @Override
    public boolean onHoverLeave(float x, float y) {
        if (!super.isVisible()) {
            return false;
        }
        if (hovered) {
            this.hovered = false;
            invaliate();
            return true;
        }

        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
        CollageTrackHelper.trackLongClickPhoto();
    }

    @Override
    public void onOffscreenEnd() {
        super.onOffscreenEnd();

        photoPaint.setDither(false);
        photoPaint.setFilterBitmap(false);
        photoPaint.setAntiAlias(false);
        photoPaint.setHinting(Paint.HINTING_OFF);

        maskPaint.setDither(false);
        maskPaint.setFilterBitmap(false);
        maskPaint.setAntiAlias(false);
        maskPaint.setHinting(Paint.HINTING_OFF);

        hintPaint.setFilterBitmap(false);
        hintPaint.setAntiAlias(false);
        hintPaint.setHinting(Paint.HINTING_OFF);
    }

    @Override
    public void onOffscreenStart() {
        super.onOffscreenStart();
        photoPaint.setDither(true);
        photoPaint.setFilterBitmap(true);
        photoPaint.setAntiAlias(true);
        photoPaint.setHinting(Paint.HINTING_ON);
        maskPaint.setDither(true);
        maskPaint.setFilterBitmap(true);
        maskPaint.setAntiAlias(true);
        maskPaint.setHinting(Paint.HINTING_ON);
        hintPaint.setFilterBitmap(true);
        hintPaint.setAntiAlias(true);
        hintPaint.setHinting(Paint.HINTING_ON);
    }

    @Override
    public boolean onScaleRotate(float focusX, float focusY, float angle, float ds, float ts, float ss, ScaleRotateDetector detector) {
        scaling = true;

        PointF t = super.getTransform().unprojectToOrginal(focusX, focusY);

        if (photoAnimator != null) {
            photoAnimator.scaleAndRotate(t.x, t.y, angle, ss);
            requestRebuffer();
        }

        gestureStatistics.onScale(ss);
        gestureStatistics.onRotate(angle);
        return false;
    }

    @Override
    public boolean onScaleRotateBegin(float focusX, float focusY, float angle, float ds, float ts, float ss, ScaleRotateDetector detector) {
        scaling = true;

        PointF t = super.getTransform().unprojectToOrginal(focusX, focusY);
        if (photoAnimator != null) {
            photoAnimator.scaleAndRotate(t.x, t.y, angle, ss);
            requestRebuffer();
        }

        return false;
    }

    @Override
    public boolean onScaleRotateEnd(float focusX, float focusY, float angle, float ds, float ts, float ss, ScaleRotateDetector detector) {
        PointF t = super.getTransform().unprojectToOrginal(focusX, focusY);
        if (photoAnimator != null) {
            photoAnimator.endScaleAndRotate(t.x, t.y, angle, ss);
            requestRebuffer();
        }
        gestureStatistics.onScaleAbsolute(ss);
        gestureStatistics.onRotateAbsolute(angle);
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
        offset.x += dx;
        offset.y += dy;
        dx = -dx;
        dy = -dy;
        if (photoAnimator != null) {
            photoAnimator.scroll(dx, dy);
            requestRebuffer();
        }
        gestureStatistics.onScroll(-dx, -dy);

        return true;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent event) {
        super.fireOnClickedEvent(event.getX(), event.getY());
        return true;
    }

    @Override
    public boolean onUp(MotionEvent event) {
        gestureStatistics.onUp();

        hovered = false;
        pressed = false;
        scaling = false;
        selectFired = false;

        invaliate();
        return false;
    }

    @Override
    public void recycle() {
        super.recycle();
        photoAnimator = null;
    }

    /**
     * Both gestures and swaps use this to force the buffer rebuild on the next onDraw.
     */
    public void requestRebuffer() {
        needsRebuffer = true;
        invaliate();
    }

    @Override
    public void reset() {
        super.reset();
        invaliate();
    }

    @Override
    public void setCoBox(CoBox coBox) {
        super.setCoBox(coBox);
        photoAnimator = new MaskedPictureAnimator(coBox.getContext());
        photoAnimator.identity();

        final int black = Config.Collage.getMaskHintColor(coBox.getContext());

        PorterDuffColorFilter colorFilter = new PorterDuffColorFilter(black, PorterDuff.Mode.SRC_ATOP);
        hintPaint.setColorFilter(colorFilter);
    }

    public void setHintSrc(String hintSrc) {
        this.hintSrc = hintSrc;
    }

    public void showPhoto() {
        if (photoAnimator != null) {
            photoAnimator.showPhoto();
            invaliate();
        }
    }

    /**
     * Takes the other picture's write lock first, then this one's. Swapping with itself scrolls
     * the photo back by the accumulated offset, which undoes the drag since the last onDown.
     * Otherwise both drums exchange photos, and each picture snaps back and is force-hidden and
     * then shown, so the new photo reappears through the animator. Both locks are released in
     * finally.
     */
    public void swapPhoto(MaskedPicture another) {
        if (another == null) {
            return;
        }

        another.writeLock();
        super.writeLock();

        if (another == this) {
            another.writeUnlock();
            super.writeUnlock();
            // undo the accumulated drag offset
            float dx = offset.x;
            float dy = offset.y;
            if (photoAnimator != null) {
                photoAnimator.scroll(dx, dy);
                requestRebuffer();
            }
            return;
        }

        try {
            if (getPictureDrum() != null && another.getPictureDrum() != null) {
                Photo tmpPhoto = getPictureDrum().getPhoto();
                getPictureDrum().setPhoto(another.getPictureDrum().getPhoto());
                another.getPictureDrum().setPhoto(tmpPhoto);
                another.snapBack();
                another.getPhotoAnimator().forceHidePhoto();
                another.getPhotoAnimator().showPhoto();
                another.requestRebuffer();

                snapBack();
                getPhotoAnimator().forceHidePhoto();
                getPhotoAnimator().showPhoto();
                requestRebuffer();
            }
        } finally {
            another.writeUnlock();
            super.writeUnlock();
        }
    }

    @Override
    public boolean updateTransform(long interval, long timeMargin) {
        if (photoAnimator != null && photoAnimator.compute()) {
            needsRebuffer = true;
            return true;
        }
        return false;
    }
}
