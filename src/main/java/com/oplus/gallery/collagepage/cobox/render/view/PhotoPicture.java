/*
 * Renders one collage photo on a canvas. The photo, cut to its mask when one is valid, is first
 * drawn into an off-screen render buffer, and each frame draws that buffer with the transform's
 * scale, translation and alpha. The animator drives position: floatTo, jumpTo and moveTo set its
 * target, and updateTransform copies its current point into the transform each frame. Touch and
 * hover pass a region check and then a mask hit test. A long press turns on the floating style
 * that onDrawOverlay draws. The photo, mask and render buffer live in the picture drum, and the
 * buffer is locked while it is filled or drawn.
 */
package com.oplus.gallery.collagepage.cobox.render.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;

import com.oplus.gallery.collagepage.Config;
import com.oplus.gallery.collagepage.cobox.animation.PhotoPictureAnimator;
import com.oplus.gallery.collagepage.cobox.dataset.Photo;
import com.oplus.gallery.collagepage.cobox.kernel.Transform;
import com.oplus.gallery.collagepage.cobox.render.Picture;
import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.foundation.util.graphic.BitmapUtils;
import com.oplus.gallery.foundation.util.graphic.ImageUtils;

public class PhotoPicture extends Picture {
    /**
     * Reused clip rectangle for the overlay draw, so no RectF is allocated per frame.
     */
    public RectF photoBounds;
    public Paint bitmapPaint;
    public Paint maskPaint;
    /**
     * Starts true so the first onDraw fills the buffer. It is cleared only at the end of a
     * successful fill, so any early return in rebuildRenderBuffer leads to another try on the next
     * draw.
     */
    public boolean needsRebuffer;
    public boolean hovered;
    /**
     * Ratio of buffer size to transformed size when the mask is not valid. It is capped at 1, and
     * onDraw divides by it to stretch the buffer back to full size.
     */
    public float renderScale;
    public PhotoPictureAnimator animator;
    /**
     * Shared source and destination rectangle, reset before every drawBitmap call.
     */
    public Rect renderRect;

    public PhotoPicture(final Photo photo) {
        this.photoBounds = new RectF();
        this.bitmapPaint = new Paint();
        this.maskPaint = new Paint();
        this.needsRebuffer = true;
        this.hovered = false;
        this.renderScale = 1.0f;
        this.animator = new PhotoPictureAnimator();
        this.renderRect = new Rect();
        // Stays not ready until a draw finds a usable buffer or photo and calls readyToRender.
        this.notReadyToRender();
        this.bitmapPaint.setFilterBitmap(true);
        this.bitmapPaint.setAntiAlias(true);
        this.maskPaint.setFilterBitmap(true);
        this.maskPaint.setAntiAlias(true);
        // DST_IN keeps the pixels already in the buffer only where the mask is opaque, scaled by
        // mask alpha. Drawing the mask after the photo therefore cuts the photo to the mask's
        // shape.
        this.maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        this.getPictureDrum().mPhoto = photo;
        final Transform transform = this.getTransform();
        final RectF mTranslate = transform.mTranslate;
        // Sizes the translate rect to the photo from its current left and top. setMask later
        // replaces this with the mask's size.
        mTranslate.right = mTranslate.left + photo.getWidth();
        mTranslate.bottom = mTranslate.top + photo.getHeight();
    }

    // A point counts as a hit unless it falls on a transparent pixel of the mask.
    public final boolean hitTest(final float n, final float n2) {
        // Maps the screen point back into the picture's own unscaled space, where mask pixels line
        // up.
        final PointF unprojectToOrginal = this.getTransform().unprojectToOrginal(n, n2);
        boolean b = true;
        if (this.getPictureDrum().mMask != null) {
            final int width = this.getPictureDrum().mMask.getWidth();
            final int height = this.getPictureDrum().mMask.getHeight();
            // Clamping keeps getPixel in range for points off the mask, so the nearest edge pixel
            // decides. For a mask 200 wide, x = 250 reads column 199.
            unprojectToOrginal.x = BitmapUtils.clamp(unprojectToOrginal.x, 0.0f, (float)(width - 1));
            unprojectToOrginal.y = BitmapUtils.clamp(unprojectToOrginal.y, 0.0f, (float)(height - 1));
            // A pixel value of 0 is fully transparent. Without a mask every point inside the
            // region counts as a hit.
            if (this.getPictureDrum().mMask.getPixel((int)unprojectToOrginal.x, (int)unprojectToOrginal.y) == 0) {
                b = false;
            }
        }
        return b;
    }

    public void floatTo(final float n, final float n2) {
        // Each of these three movers hands the target to the animator and invalidates. The new
        // position reaches the transform through updateTransform on the next frame.
        this.animator.floatTo(n, n2);
        this.invaliate();
    }

    public void jumpTo(final float n, final float n2) {
        this.animator.jumpTo(n, n2);
        this.invaliate();
    }

    public void moveTo(final float n, final float n2) {
        this.animator.moveTo(n, n2);
        this.invaliate();
    }

    @Override
    public boolean onDown(final MotionEvent motionEvent) {
        final float x = motionEvent.getX();
        final float y = motionEvent.getY();
        // The region test runs first, so the pixel lookup only happens inside the picture's area.
        // A hit marks the picture hovered and consumes the down event.
        if (this.getRegionDetecter().inArea(x, y) && this.hitTest(x, y)) {
            this.hovered = true;
            return true;
        }
        return false;
    }

    @Override
    public boolean onDraw(final Canvas canvas) {
        final Bitmap mRenderBuffer = this.getPictureDrum().mRenderBuffer;
        // The buffer reference was read before this call, so a buffer created here is drawn from
        // the next frame on. The canvas's maximum bitmap size bounds the buffer that
        // rebuildRenderBuffer creates.
        this.rebuildRenderBuffer(canvas.getMaximumBitmapWidth(), canvas.getMaximumBitmapHeight());
        if (this.getSrc() != null) {
            if (mRenderBuffer != null && !mRenderBuffer.isRecycled()) {
                this.readyToRender();
                // This is the same lock rebuildRenderBuffer holds while filling, so a half-drawn
                // buffer is never blitted.
                synchronized (mRenderBuffer) {
                    canvas.save();
                    final Transform transform = this.getTransform();
                    // Combined alpha is truncated to int, for example 255 × 0.5 gives 127. Zero
                    // skips the bitmap draw but still updates the matrix.
                    final int n = (int)(transform.getAlpha() * this.animator.getOrignalAlpha());
                    this.bitmapPaint.setAlpha(n);
                    final float mScale = transform.mScale;
                    // Scales about the centre of the translate rect, so zooming keeps the picture
                    // centred.
                    canvas.scale(mScale, mScale, transform.mTranslate.centerX(), transform.mTranslate.centerY());
                    canvas.translate((float)transform.getLeft(), (float)transform.getTop());
                    if (n > 0 && this.isVisible()) {
                        this.renderRect.set(0, 0, mRenderBuffer.getWidth(), mRenderBuffer.getHeight());
                        canvas.drawBitmap(mRenderBuffer, this.renderRect, this.renderRect, this.bitmapPaint);
                    }
                    // Stores the matrix in effect for this draw into the transform before the
                    // bounding box is updated.
                    canvas.getMatrix(transform.mRenderMatrix);
                    transform.updateAABBBox();
                    canvas.restore();
                }
            }
        }
        else {
            canvas.save();
            final Transform transform2 = this.getTransform();
            final int n2 = (int)(transform2.getAlpha() * this.animator.getOrignalAlpha());
            // Without a source, the buffer may be smaller than the transform by renderScale. n4
            // and n5 stretch it to the transform size, and n3 undoes the shrink. For a width of
            // 1000, renderScale 0.5 and a buffer 500 wide: n4 = 1000 / (500 / 0.5) = 1, and n3 = 2
            // draws 500 pixels as 1000.
            final float n3 = 1.0f / this.renderScale;
            float n4;
            if (mRenderBuffer != null) {
                n4 = transform2.getWidth() / (mRenderBuffer.getWidth() / this.renderScale);
            }
            else {
                n4 = 1.0f;
            }
            float n5;
            if (mRenderBuffer != null) {
                n5 = transform2.getHeight() / (mRenderBuffer.getHeight() / this.renderScale);
            }
            else {
                n5 = 1.0f;
            }
            // With no buffer, the width and height stay 0, so the bounding box passed below is
            // empty.
            float width;
            if (mRenderBuffer != null) {
                width = (float)mRenderBuffer.getWidth();
            }
            else {
                width = 0.0f;
            }
            float height;
            if (mRenderBuffer != null) {
                height = (float)mRenderBuffer.getHeight();
            }
            else {
                height = 0.0f;
            }
            this.bitmapPaint.setAlpha(n2);
            final float mScale2 = transform2.mScale;
            canvas.scale(n4 * mScale2, n5 * mScale2, transform2.mTranslate.centerX(), transform2.mTranslate.centerY());
            canvas.translate((float)transform2.getLeft(), (float)transform2.getTop());
            if (mRenderBuffer != null && !mRenderBuffer.isRecycled()) {
                this.readyToRender();
                if (this.isVisible() && n2 > 0) {
                    canvas.scale(n3, n3);
                    this.renderRect.set(0, 0, mRenderBuffer.getWidth(), mRenderBuffer.getHeight());
                    canvas.drawBitmap(mRenderBuffer, this.renderRect, this.renderRect, this.bitmapPaint);
                }
            }
            canvas.getMatrix(transform2.mRenderMatrix);
            transform2.updateAABBBox(0.0f, 0.0f, width, height);
            canvas.restore();
        }
        return false;
    }

    @Override
    public boolean onDrawOverlay(final Canvas canvas) {
        final Photo mPhoto = this.getPictureDrum().mPhoto;
        final Bitmap mRenderBuffer = this.getPictureDrum().mRenderBuffer;
        if (this.getSrc() != null) {
            if (mRenderBuffer != null && !mRenderBuffer.isRecycled()) {
                synchronized (mRenderBuffer) {
                    canvas.save();
                    final Transform transform = this.getTransform();
                    // The overlay uses the floating alpha instead of the original alpha, so it
                    // shows only while the animator is floating.
                    final int n = (int)(transform.getAlpha() * this.animator.getFloatingAlpha());
                    this.bitmapPaint.setAlpha(n);
                    final float mScale = transform.mScale;
                    canvas.scale(mScale, mScale, transform.mTranslate.centerX(), transform.mTranslate.centerY());
                    canvas.translate((float)transform.getLeft(), (float)transform.getTop());
                    if (n > 0 && this.isVisible()) {
                        this.renderRect.set(0, 0, mRenderBuffer.getWidth(), mRenderBuffer.getHeight());
                        canvas.drawBitmap(mRenderBuffer, this.renderRect, this.renderRect, this.bitmapPaint);
                    }
                    canvas.restore();
                }
            }
        }
        else {
            canvas.save();
            final Transform transform2 = this.getTransform();
            final int n2 = (int)(transform2.getAlpha() * this.animator.getFloatingAlpha());
            // The tint alpha grows with the floating alpha. The colour has zero RGB, so it darkens
            // the photo.
            final int n3 = (int)(this.animator.getFloatingAlpha() * 34.0f);
            this.bitmapPaint.setAlpha(n2);
            final float mScale2 = transform2.mScale;
            final RectF mTranslate = transform2.mTranslate;
            // Unlike onDraw, this scales about the top-left of the translate rect.
            canvas.scale(mScale2, mScale2, mTranslate.left, mTranslate.top);
            canvas.translate((float)transform2.getLeft(), (float)transform2.getTop());
            // The overlay draws the original photo bitmap directly, not the render buffer, so it
            // has no mask or renderScale reduction.
            if (mPhoto.mPhoto != null) {
                this.readyToRender();
                if (n2 > 0 && this.isVisible()) {
                    this.photoBounds.set(0.0f, 0.0f, (float)mPhoto.mPhoto.getWidth(), (float)mPhoto.mPhoto.getHeight());
                    // The clip limits the tint drawn below to the photo's bounds.
                    canvas.clipRect(this.photoBounds);
                    // The read lock guards the shared photo bitmap only for the duration of the
                    // draw.
                    this.getPictureDrum().readPhotoLock();
                    this.renderRect.set(0, 0, mPhoto.mPhoto.getWidth(), mPhoto.mPhoto.getHeight());
                    canvas.drawBitmap(mPhoto.mPhoto, this.renderRect, this.renderRect, this.bitmapPaint);
                    this.getPictureDrum().readPhotoUnlock();
                    canvas.drawColor(n3 << 24 | 0x22000000);
                }
            }
            canvas.restore();
        }
        return false;
    }

    @Override
    public boolean onHover(final float n, final float n2) {
        // The hovered event fires only on a hit. A miss clears hovered, and the return value
        // reports the current state.
        if (this.getRegionDetecter().inArea(n, n2) && this.hitTest(n, n2)) {
            this.hovered = true;
            this.fireOnHoveredEvent(n, n2);
        }
        else {
            this.hovered = false;
        }
        return this.hovered;
    }

    @Override
    public boolean onHoverLeave(final float n, final float n2) {
        // Leaving always ends the floating style. The return is true only if the picture was
        // hovered.
        this.animator.setFloatingStyle(false);
        this.invaliate();
        if (this.hovered) {
            this.hovered = false;
            this.invaliate();
            return true;
        }
        return false;
    }

    @Override
    public void onLongPress(final MotionEvent motionEvent) {
        final float x = motionEvent.getX();
        final float y = motionEvent.getY();
        if (this.getRegionDetecter().inArea(x, y) && this.hitTest(x, y)) {
            // The long-press listener is notified before the animator switches to floating, and
            // the invalidate lets onDrawOverlay show the new style.
            this.fireOnLongPressedEvent(x, y);
            this.animator.setFloatingStyle(true);
            this.invaliate();
        }
    }

    @Override
    public void onOffscreenEnd() {
        super.onOffscreenEnd();
    }

    @Override
    public void onOffscreenStart() {
        super.onOffscreenStart();
    }

    @Override
    public boolean onUp(final MotionEvent motionEvent) {
        // Every up event is consumed, with no hit test.
        return true;
    }

    public void rebuildRenderBuffer(final int i, final int j) {
        // Nothing is done unless a rebuffer was requested.
        if (!this.needsRebuffer) {
            return;
        }
        // An invalid mask is only logged. The photo is still drawn and simply left uncut.
        if (!this.getPictureDrum().isMaskValid()) {
            GLog.e("PhotoPicture", "[rebuildRenderBuffer] Mask isnot valid, resize photo to renderbuffer");
        }
        if (this.getPictureDrum().mPhoto == null) {
            GLog.e("PhotoPicture", "[rebuildRenderBuffer] mPhoto is null");
            // A missing or invalid photo keeps the flag set and invalidates, so the fill is
            // retried on the next frame.
            this.needsRebuffer = true;
            this.invaliate();
            return;
        }
        if (!this.getPictureDrum().mPhoto.isValid()) {
            GLog.e("PhotoPicture", new StringBuilder("[rebuildRenderBuffer] mPhoto isnot valid, mPhoto = ").append(this.getPictureDrum().mPhoto.toString()).toString());
            this.needsRebuffer = true;
            this.invaliate();
            return;
        }
        final Transform transform = this.getTransform();
        Bitmap bitmap = this.getPictureDrum().mRenderBuffer;
        // A new buffer is created only when none exists or it was recycled. Otherwise the existing
        // buffer is cleared and refilled at its current size.
        if (bitmap == null || bitmap.isRecycled()) {
            final boolean maskValid = this.getPictureDrum().isMaskValid();
            float n = 1.0f;
            int width;
            int n3;
            // With a valid mask, the buffer matches the unscaled transform size, which setMask set
            // to the mask size. This lets the mask be drawn one-to-one at the origin.
            if (maskValid) {
                final int n2 = (int)transform.getWidth();
                n3 = (int)transform.getHeight();
                width = n2;
                this.renderScale = 1.0f;
            }
            else {
                // Without a mask, the on-screen size is fitted to the canvas maximum and never
                // enlarged. For example, 800×600 at mScale 2 gives 1600×1200. A fit of 0.8 yields
                // a 1280×960 buffer, and a fit of 1.5 is capped to 1, giving 1600×1200.
                width = (int)(transform.getWidth() * transform.mScale);
                n3 = (int)(transform.getHeight() * transform.mScale);
                this.renderScale = ImageUtils.scaleImage(width, n3, i, j, 2);
                this.renderScale = ((this.renderScale > n) ? n : this.renderScale);
            }
            final int n4 = (int)(width * this.renderScale);
            final int n5 = (int)(n3 * this.renderScale);
            // Returns with the flag still set, so a zero-sized picture is retried on every draw.
            if (n4 <= 0 || n5 <= 0) {
                GLog.e("PhotoPicture", "[rebuildRenderBuffer] scaledWidth or scaledHeight is 0 ");
                return;
            }
            final Bitmap.Config bitmap_DISPLAY_COLOR_SIZE = Config.Render.BITMAP_DISPLAY_COLOR_SIZE;
            bitmap = Bitmap.createBitmap(n4, n5, bitmap_DISPLAY_COLOR_SIZE);
            this.getPictureDrum().mRenderBuffer = bitmap;
            GLog.w("PhotoPicture", String.format("[rebuildRenderBuffer] create RenderBuffer with %dx%d - " + bitmap_DISPLAY_COLOR_SIZE + ", Max RenderBuffer size = (%d, %d)", bitmap.getWidth(), bitmap.getHeight(), i, j));
        }
        final int width2 = this.getPictureDrum().mPhoto.getWidth();
        final int height = this.getPictureDrum().mPhoto.getHeight();
        final float scaleImage = ImageUtils.scaleImage((float)width2, (float)height, bitmap.getWidth(), bitmap.getHeight(), 1);
        // Offsets centre the scaled photo in the buffer. For a 1000×800 buffer, a 2000×1000 photo
        // and a scale of 0.5, the photo is 1000×500, so n6 = 0 and n7 = 150.
        final float n6 = (bitmap.getWidth() - width2 * scaleImage) * 0.5f;
        final float n7 = (bitmap.getHeight() - height * scaleImage) * 0.5f;
        synchronized (bitmap) {
            final Canvas canvas = new Canvas(bitmap);
            // Clearing first stops old content showing through the margins or the masked-out
            // areas.
            canvas.drawColor(0, PorterDuff.Mode.CLEAR);
            // The transform's alpha is baked into the buffer here.
            this.bitmapPaint.setAlpha(this.getTransform().mAlpha);
            canvas.save();
            canvas.translate(n6, n7);
            canvas.scale(scaleImage, scaleImage);
            this.getPictureDrum().readPhotoLock();
            this.renderRect.set(0, 0, this.getPictureDrum().mPhoto.mPhoto.getWidth(), this.getPictureDrum().mPhoto.mPhoto.getHeight());
            canvas.drawBitmap(this.getPictureDrum().mPhoto.mPhoto, this.renderRect, this.renderRect, this.bitmapPaint);
            this.getPictureDrum().readPhotoUnlock();
            canvas.restore();
            // The mask is drawn after the photo, unscaled at the origin, with the DST_IN paint.
            if (this.getPictureDrum().isMaskValid()) {
                this.getPictureDrum().readMaskLock();
                this.renderRect.set(0, 0, this.getPictureDrum().mMask.getWidth(), this.getPictureDrum().mMask.getHeight());
                canvas.drawBitmap(this.getPictureDrum().mMask, this.renderRect, this.renderRect, this.maskPaint);
                this.getPictureDrum().readMaskUnlock();
            }
        }
        this.needsRebuffer = false;
    }

    /**
     * Keeps the current buffer and only marks it for refilling on the next draw.
     */
    public final void requestRebuffer() {
        this.needsRebuffer = true;
        this.invaliate();
    }

    public void setHint(final Bitmap mHint) {
        this.getPictureDrum().mHint = mHint;
    }

    public void setMask(final Bitmap mMask) {
        // Setting the same mask again does nothing. A new mask is dereferenced directly, so it
        // must be non-null.
        if (this.getPictureDrum().mMask != mMask) {
            this.getPictureDrum().mMask = mMask;
            final float n = (float)mMask.getWidth();
            final float n2 = (float)mMask.getHeight();
            // Resets the translate rect to the origin at the mask's size. A buffer sized for the
            // old shape is recycled, so the next rebuild creates one that matches the mask.
            this.getTransform().mTranslate.set(0.0f, 0.0f, n, n2);
            if (this.getPictureDrum().isRenderBufferValid()) {
                this.getPictureDrum().mRenderBuffer.recycle();
                this.getPictureDrum().mRenderBuffer = null;
            }
            this.requestRebuffer();
        }
    }

    @Override
    public boolean updateTransform(final long n, final long n2) {
        // offsetTo moves the translate rect without changing its size. The return value is the
        // animator's compute result.
        final boolean compute = this.animator.compute();
        this.getTransform().mTranslate.offsetTo(this.animator.getCurrentX(), this.animator.getCurrentY());
        return compute;
    }
}
