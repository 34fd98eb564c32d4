/*
 * Wraps a GL texture together with the bitmap or existing texture id it comes from, plus the
 * display and crop rectangles used when drawing. A bitmap-backed texture uploads lazily on first
 * draw or through upload, which then drops the bitmap reference; an id-backed texture wraps one
 * that already exists. The id can be swapped for another while the first id is kept in mBackupId,
 * and revert, releaseBackupId and release decide which of the two ids gets deleted. The id methods
 * are synchronized on the instance, so swaps and reads happen as one step.
 */
package com.oplus.gallery.photoeditor.gl.texure;

import android.graphics.Bitmap;
import android.graphics.ColorSpace;
import android.graphics.RectF;

import com.oplus.gallery.foundation.opengl.renderer.GLCanvas;
import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.standard_lib.codec.ImageData;

import org.jetbrains.annotations.Nullable;

public class Texture {
    public static final String TAG = "Texture";

    public CommonTexture mTexture = null;
    /**
     * Destination rectangle in canvas coordinates, set to the source size by the id constructor,
     * upload and updateBitmap.
     */
    public RectF mDisplayBounds = new RectF();
    /**
     * Source rectangle, used only by drawCropTexture.
     */
    public RectF mCropBounds = new RectF();
    public Bitmap mBitmap = null;
    /**
     * Zero means no swap is pending; otherwise it holds the id the texture had before the first
     * updateId.
     */
    public int mBackupId = 0;
    /**
     * True when the GL id came from another Texture, so release does not delete that id.
     */
    public boolean mSharedId = false;

    public Texture(Bitmap bitmap) {
        mBitmap = bitmap;
        mTexture = new BitmapTexture2();
    }

    public Texture(GLCanvas canvas, int id, int width, int height) {
        mTexture = createPureTexture(canvas, id, width, height);
        mDisplayBounds.set(0, 0, width, height);
    }

    public Texture(Texture texture) {
        Bitmap bitmap = texture.getBitmap();
        // A source with no bitmap, including one whose upload already cleared its bitmap, has its
        // GL id reused rather than uploaded again, and the copy is marked shared.
        if (bitmap == null) {
            GLCanvas glCanvas = texture.mTexture.getGLCanvas();
            int id = texture.getId();
            int width = texture.getWidth();
            int height = texture.getHeight();
            mTexture = createPureTexture(glCanvas, id, width, height);
            mDisplayBounds.set(0, 0, width, height);
            mSharedId = true;
        } else {
            mBitmap = bitmap;
            mTexture = new BitmapTexture2();
        }
        // The colour space and the backup id carry over in both branches.
        setUploadColorSpace(texture.mTexture.mColorSpace);
        synchronized (this) {
            mBackupId = texture.mBackupId;
        }
    }

    public CommonTexture createPureTexture(GLCanvas canvas, int id, int width, int height) {
        return new PureTexture(canvas, id, width, height);
    }

    public static class PureTexture extends CommonTexture {
        @Override
        public Bitmap onGetBitmap() {
            return null;
        }

        @Override
        public void onFreeBitmap(Bitmap bitmap) {
        }

        @Nullable
        @Override
        public ImageData onGetImageData() {
            return null;
        }

        @Override
        public void onFreeImageData(@Nullable ImageData imageData) {

        }

        public PureTexture(GLCanvas canvas, int id, int width, int height) {
            setAssociatedCanvas(canvas);
            setup(id, width, height);
        }
    }

    /**
     * This inner class is non-static, so it reads the outer mBitmap at upload time; once upload
     * sets mBitmap to null, onGetImageData returns null.
     */
    public class BitmapTexture2 extends CommonTexture {
        @Override
        public Bitmap onGetBitmap() {
            return mBitmap;
        }

        @Override
        public void onFreeBitmap(Bitmap bitmap) {
        }

        @Nullable
        @Override
        public ImageData onGetImageData() {
            return mBitmap == null ? null : new ImageData(mBitmap);
        }

        @Override
        public void onFreeImageData(@Nullable ImageData imageData) {

        }

        @Override
        public void setSize(int width, int height) {
            mWidth = width;
            mHeight = height;
            // Sizes from 1 up to just below 1073741824 (2^30) are kept. A value of 0 or -1 resets
            // the texture size to 0 silently, and any other value, such as -5, resets it with a
            // log line. mWidth and mHeight keep the given value in every case.
            if (width > 0 && width < 1073741824) {
                mTextureWidth = width;
            } else {
                if (width != 0 && width != -1) {
                    GLog.d(TAG, "setSize, width:" + width + " invalid! , mTextureWidth:" + mTextureWidth);
                }
                mTextureWidth = 0;
            }

            if (height > 0 && height < 1073741824) {
                mTextureHeight = mHeight;
            } else {
                if (height != 0 && height != -1) {
                    GLog.d(TAG, "setSize, height:" + height + " invalid! , mTextureHeight:" + mTextureHeight);
                }
                mTextureHeight = 0;
            }
        }
    }

    public void setBounds(RectF destRect) {
        mDisplayBounds.set(destRect);
    }

    public void setBounds(float left, float top, float right, float bottom) {
        mDisplayBounds.set(left, top, right, bottom);
    }

    public void setCropBounds(RectF cropBounds) {
        mCropBounds.set(cropBounds);
    }

    public Bitmap getBitmap() {
        return mBitmap;
    }

    public void setOpaque(Boolean isOpaque) {
        mTexture.setOpaque(isOpaque);
    }

    public Boolean isOpaque() {
        return mTexture.isOpaque();
    }

    public RectF getDisplayBounds() {
        return mDisplayBounds;
    }

    public RectF getCropBounds() {
        return mCropBounds;
    }

    public UploadedTexture getTexture() {
        return mTexture;
    }

    public void setUploadColorSpace(ColorSpace colorSpace) {
        mTexture.mColorSpace = colorSpace;
    }

    public ColorSpace getUploadColorSpace() {
        return mTexture.mColorSpace;
    }

    public final int getWidth() {
        return mTexture.getWidth();
    }

    public final int getHeight() {
        return mTexture.getHeight();
    }

    public void drawRegion(GLCanvas canvas, int copyTextureId, float[] fillColor) {
        // Uploads lazily before the first draw, so the region draw sees valid content.
        if (!mTexture.isContentValid()) {
            mTexture.updateContent(canvas);
        }
        canvas.drawRegionTexture(mTexture, copyTextureId, fillColor,
                (int) mDisplayBounds.left,
                (int) mDisplayBounds.top,
                (int) mDisplayBounds.width(),
                (int) mDisplayBounds.height());
    }

    public void drawCropTexture(GLCanvas canvas) {
        // Uses uploadToCanvas here, where draw and drawRegion use updateContent.
        if (!mTexture.isContentValid()) {
            mTexture.uploadToCanvas(canvas);
            GLog.d(TAG, "[drawCropTexture],mTexture invalidate id: " + mTexture.getId() + ",mTexture:w-h" + mTexture.getWidth() + "-" + mTexture.getHeight() +
                    " mDisplayBounds->" + mDisplayBounds + ",mCropBounds->" + mCropBounds);
        }
        mTexture.drawTexture(canvas, mCropBounds, mDisplayBounds);
    }

    public void draw(GLCanvas canvas) {
        if (!mTexture.isContentValid()) {
            mTexture.updateContent(canvas);
        }
        // Bounds are truncated to int, so a fractional position such as 10.7 lands on pixel 10.
        mTexture.draw(canvas, (int) mDisplayBounds.left, (int) mDisplayBounds.top,
                (int) mDisplayBounds.width(), (int) mDisplayBounds.height());
    }

    public boolean isContentValid() {
        return mTexture.isContentValid();
    }

    public void upload(GLCanvas canvas) {
        // A missing or recycled bitmap makes this a no-op. Otherwise the bounds take the bitmap's
        // size, the data is uploaded, and the bitmap reference is dropped, so any later copy
        // shares the GL id.
        if (mBitmap != null && !mBitmap.isRecycled()) {
            mDisplayBounds.set(0, 0, mBitmap.getWidth(), mBitmap.getHeight());
            mTexture.updateContent(canvas);
            mBitmap = null;
            GLog.w(TAG, "upload, id: " + mTexture.getId());
        }
    }

    public void updateBitmap(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        mBitmap = bitmap;
        // Only the size and the bounds change here; this method does no upload.
        mTexture.setSize(width, height);
        mDisplayBounds.set(0, 0, width, height);
    }

    public synchronized boolean updateId(int id) {
        // A swap needs valid content and a non-zero id. The first swap saves the original id and
        // later swaps keep it; for example, id 5 swapped to 7 and then to 9 leaves mBackupId at 5
        // and the current id at 9.
        if (isContentValid() && 0 != id) {
            if (0 == mBackupId) {
                mBackupId = mTexture.getId();
            }
            mTexture.updateId(id);
            return true;
        } else {
            return false;
        }
    }

    public synchronized int getId() {
        // Returns 0 while the content is invalid, the same value that means no id.
        if (isContentValid()) {
            return mTexture.getId();
        }
        return 0;
    }

    public synchronized int getBackupId() {
        if (isContentValid()) {
            // With no swap pending, the current id doubles as the backup.
            if (0 == mBackupId) {
                return mTexture.getId();
            }
            return mBackupId;
        }
        return 0;
    }

    public synchronized boolean isTextureChanged() {
        if (isContentValid() && (0 != mBackupId) && mBackupId != mTexture.getId()) {
            return true;
        }
        return false;
    }

    public synchronized void revert(boolean bReleaseCurrent) {
        // Restores the saved id and clears the backup, and with bReleaseCurrent the swapped-in id
        // is deleted first. For example, from id 9 with backup 5, id 9 is deleted and 5 becomes
        // current.
        if (isContentValid() && 0 != mBackupId) {
            if (bReleaseCurrent) {
                mTexture.deleteId();
            }
            mTexture.updateId(mBackupId);
            mBackupId = 0;
            GLog.d(TAG, "revert, id: " + mTexture.getId());
        }
    }

    public synchronized void release() {
        int id = mTexture.getId();
        // A shared texture never deletes its GL id here; with no swap pending, the id is zeroed
        // before recycle so the source's texture is left alone.
        if (mSharedId) {
            if (mBackupId != 0) {
                mTexture.recycle();
                GLog.d(TAG, "release, id: " + id);
            } else {
                mTexture.updateId(0);
                mTexture.recycle();
            }
        } else {
            // An owned texture deletes the swapped-in id and restores the original before recycle,
            // so recycle acts on the id this object started with.
            if (mBackupId != 0) {
                mTexture.deleteId();
                mTexture.updateId(mBackupId);
            }
            mTexture.recycle();
            GLog.d(TAG, "release, id: " + id + ", mBackupId: " + mBackupId);
            mBackupId = 0;
        }
    }

    public synchronized void releaseBackupId() {
        if (isContentValid()) {
            int id = mTexture.getId();
            if (0 != mBackupId) {
                // Keeps the current id and drops the backup. An owned backup id is deleted by
                // switching to it briefly, while a shared one is left for its owner. Either way,
                // the object then owns the current id.
                if (!mSharedId) {
                    mTexture.updateId(mBackupId);
                    mTexture.deleteId();
                }
                mTexture.updateId(id);
                mSharedId = false;
                GLog.d(TAG, "releaseBackupId, mBackupId: " + mBackupId);
            }
            mBackupId = 0;
        } else {
            GLog.w(TAG, "releaseBackupId, content is invalid.");
        }
    }

    @Override
    public String toString() {
        return String.format("Texture [backupId = %d, id = %d, size = (%d, %d), " +
                        "isContentValid = %s, bitmap = %s, this = %s]",
                mBackupId,
                mTexture.getId(),
                getWidth(),
                getHeight(),
                isContentValid(),
                mBitmap,
                super.toString());
    }
}
