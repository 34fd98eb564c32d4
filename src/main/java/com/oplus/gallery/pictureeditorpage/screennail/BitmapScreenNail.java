/*
 * Holds one decoded bitmap and the GL texture made from it, or, when built without data, stands in
 * as a sized placeholder that paints a flat color. combine lets a placeholder take over the bitmap
 * and image data of a later decoded screen nail, so callers keep one object while content arrives.
 * When a quick image is given it gets its own texture and fade animation, and draw lays it over
 * the real texture with falling alpha until the fade ends. ensureTexture builds the texture lazily
 * on first draw, and recycle frees the texture, the quick image and the image data.
 */
package com.oplus.gallery.pictureeditorpage.screennail;

import android.graphics.Bitmap;
import android.graphics.RectF;

import com.oplus.gallery.foundation.opengl.renderer.GLCanvas;
import com.oplus.gallery.foundation.ui.animation.AnimationTime;
import com.oplus.gallery.photoeditor.gl.texure.BitmapTexture;
import com.oplus.gallery.photoeditor.screennail.ScreenNail;
import com.oplus.gallery.pictureeditorpage.widget.animation.QuickPhotoAlphaAnimation;
import com.oplus.gallery.standard_lib.codec.ImageData;

/**
 * A screen nail backed by one decoded bitmap. Made without data it is a placeholder of the item's
 * size that draws a flat color; combine moves a later decoded screen nail into it. A camera quick
 * image, when given, is drawn over the real one and faded out.
 */
public class BitmapScreenNail implements ScreenNail {
    private static final String TAG = "BitmapScreenNail";

    /**
     * Size used while the item reports no size.
     */
    private static final int PLACEHOLDER_WIDTH = 640;
    private static final int PLACEHOLDER_HEIGHT = 480;
    private static final int PLACEHOLDER_COLOR = 0xFF222222;

    public int mWidth;
    public int mHeight;
    public int mRotation;
    public boolean mHasAlpha;
    public ImageData mImageData = null;
    public Bitmap mBitmap = null;
    public BitmapTexture mTexture = null;

    public ImageData mQuickImageData = null;
    public BitmapTexture mQuickTexture = null;
    public QuickPhotoAlphaAnimation mQuickPhotoAlphaAnimation = null;
    public QuickPhotoAlphaAnimation.QuickPhotoAlphaAnimationListener mQuickPhotoAlphaAnimationListener = null;

    public BitmapScreenNail(ImageData data, int rotation, boolean hasAlpha) {
        this(data, rotation, hasAlpha, null);
    }

    public BitmapScreenNail(ImageData data, int rotation, boolean hasAlpha, ImageData quickImageData) {
        mImageData = data;
        // Without data mBitmap stays null and the size stays 0 x 0 here, unlike the placeholder
        // constructor, which falls back to the placeholder size.
        mBitmap = (data != null) ? data.getBitmap() : null;
        mRotation = rotation;
        mHasAlpha = hasAlpha;
        if (mBitmap != null) {
            mWidth = mBitmap.getWidth();
            mHeight = mBitmap.getHeight();
        }
        // Runs after mHasAlpha is set, because the quick texture's opacity is read from it.
        setQuickImageData(quickImageData);
    }

    /**
     * A placeholder of the given size.
     */
    public BitmapScreenNail(int width, int height, int rotation, boolean hasAlpha) {
        mRotation = rotation;
        mHasAlpha = hasAlpha;
        setSize(width, height);
    }

    private void setSize(int width, int height) {
        // Either side being 0 replaces both sides. For example, 0 x 300 becomes 640 x 480, so a
        // placeholder never covers an empty area.
        if (width == 0 || height == 0) {
            width = PLACEHOLDER_WIDTH;
            height = PLACEHOLDER_HEIGHT;
        }
        mWidth = width;
        mHeight = height;
    }

    private void setQuickImageData(ImageData quickImageData) {
        mQuickImageData = quickImageData;
        Bitmap quickBitmap = (quickImageData != null) ? quickImageData.getBitmap() : null;
        // A missing or recycled quick bitmap leaves the quick texture and the animation null, so
        // drawQuick returns at once.
        if (quickBitmap != null && !quickBitmap.isRecycled()) {
            mQuickTexture = new BitmapTexture(quickBitmap);
            mQuickTexture.setOpaque(!mHasAlpha);
            mQuickPhotoAlphaAnimation = new QuickPhotoAlphaAnimation();
            mQuickPhotoAlphaAnimation.start();
        }
    }

    /**
     * Only a placeholder follows the item's size.
     */
    public void updatePlaceholderSize(int width, int height) {
        // Once a bitmap is set, the size comes from that bitmap. A zero width or height is
        // ignored, so the previous size stays.
        if (mBitmap != null) {
            return;
        }
        if (width == 0 || height == 0) {
            return;
        }
        mWidth = width;
        mHeight = height;
    }

    /**
     * Takes the decoded content of a newer screen nail. The newer one is returned as is when it
     * is not a bitmap screen nail; otherwise it is emptied and this one is returned.
     */
    public ScreenNail combine(ScreenNail other, ImageData quickImageData) {
        if (other == null) {
            return this;
        }
        // A screen nail of another kind replaces this one. This one is freed here, so the caller
        // must go on with the returned value.
        if (!(other instanceof BitmapScreenNail)) {
            recycle();
            return other;
        }
        BitmapScreenNail newer = (BitmapScreenNail) other;
        // Size, rotation and alpha are taken over even when the newer one has no bitmap yet.
        mWidth = newer.mWidth;
        mHeight = newer.mHeight;
        mRotation = newer.mRotation;
        mHasAlpha = newer.mHasAlpha;
        // The bitmap and image data move into this object, and the newer one's fields are nulled
        // so that its recycle below does not free them. The old texture was built from the old
        // bitmap, so it is dropped, and ensureTexture makes a new one on the next draw.
        if (newer.mBitmap != null) {
            if (mTexture != null) {
                mTexture.recycle();
                mTexture = null;
            }
            if (mImageData != null) {
                mImageData.recycle();
            }
            mImageData = newer.mImageData;
            mBitmap = newer.mBitmap;
            newer.mImageData = null;
            newer.mBitmap = null;
        }
        // The quick image is replaced only when a new one is passed in; otherwise any running fade
        // goes on.
        if (quickImageData != null) {
            recycleQuick();
            setQuickImageData(quickImageData);
        }
        // Frees whatever the newer one still holds, such as its texture and its quick image.
        newer.recycle();
        return this;
    }

    public void setQuickPhotoAlphaAnimationListener(
            QuickPhotoAlphaAnimation.QuickPhotoAlphaAnimationListener listener) {
        mQuickPhotoAlphaAnimationListener = listener;
    }

    @Override
    public int getWidth() {
        return mWidth;
    }

    @Override
    public int getHeight() {
        return mHeight;
    }

    @Override
    public Bitmap getBitmap() {
        return mBitmap;
    }

    @Override
    public ImageData getImageData() {
        return mImageData;
    }

    public boolean isPlaceholder() {
        // A recycled bitmap counts as a placeholder, so draw paints the flat color instead of
        // building a texture from it.
        return (mBitmap == null) || mBitmap.isRecycled();
    }

    /**
     * Creates the texture on first use.
     */
    public synchronized BitmapTexture ensureTexture() {
        // This method shares its lock with recycle, so a texture is not created while the content
        // is being freed.
        if (mTexture == null && !isPlaceholder()) {
            mTexture = new BitmapTexture(mBitmap);
            mTexture.setOpaque(!mHasAlpha);
        }
        return mTexture;
    }

    @Override
    public void draw(GLCanvas canvas, RectF source, RectF target) {
        BitmapTexture texture = ensureTexture();
        if (texture == null) {
            // With no texture the target is filled with the placeholder color, and the quick image
            // is not drawn either.
            canvas.fillRect(target.left, target.top, target.width(), target.height(), PLACEHOLDER_COLOR);
            return;
        }
        texture.drawTexture(canvas, source, target);
        drawQuick(canvas, source, target);
    }

    /**
     * Draws the content mixed with the placeholder color by ratio, as tiles fading in do.
     */
    public void draw(GLCanvas canvas, RectF source, RectF target, int placeholderColor, float ratio) {
        BitmapTexture texture = ensureTexture();
        if (texture == null) {
            canvas.fillRect(target.left, target.top, target.width(), target.height(), placeholderColor);
            return;
        }
        texture.drawMixed(canvas, placeholderColor, ratio, source, target);
    }

    /**
     * The quick image lies over the real one and fades out; the listener hears the end once.
     */
    private void drawQuick(GLCanvas canvas, RectF source, RectF target) {
        QuickPhotoAlphaAnimation animation = mQuickPhotoAlphaAnimation;
        if (mQuickTexture == null || animation == null) {
            return;
        }
        // While calculate returns true, the quick image is drawn at the canvas alpha times one
        // minus the progress; for example, progress 0.25 on alpha 1 gives 0.75. Once it returns
        // false the quick texture is freed, so later draws return early and the listener is called
        // only at that point.
        if (animation.calculate(AnimationTime.get())) {
            // Saving with the alpha flag lets restore undo the setAlpha below.
            canvas.save(GLCanvas.SAVE_FLAG_ALPHA);
            canvas.setAlpha(canvas.getAlpha() * (1f - animation.getProgress()));
            mQuickTexture.drawTexture(canvas, source, target);
            canvas.restore();
        } else {
            recycleQuick();
            if (mQuickPhotoAlphaAnimationListener != null) {
                mQuickPhotoAlphaAnimationListener.onAlphaAnimationListener(true);
            }
        }
    }

    private void recycleQuick() {
        if (mQuickTexture != null) {
            mQuickTexture.recycle();
            mQuickTexture = null;
        }
        mQuickImageData = null;
        mQuickPhotoAlphaAnimation = null;
    }

    @Override
    public synchronized void recycle() {
        if (mTexture != null) {
            mTexture.recycle();
            mTexture = null;
        }
        recycleQuick();
        if (mImageData != null) {
            mImageData.recycle();
            mImageData = null;
        }
        // The bitmap belongs to the image data recycled above. After this, isPlaceholder is true,
        // while the width and height are kept.
        mBitmap = null;
    }
}
