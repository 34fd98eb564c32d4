/*
 * Holds the bitmaps used for one picture slot: a reference to the source Photo plus hint, mask,
 * image and render buffer bitmaps. Separate read-write locks for photo, mask and hint let those
 * parts be read or written independently, and callers must pair each lock call with its unlock.
 * recycle frees the four bitmaps this object holds but leaves the Photo, whose bitmap the photo
 * set recycles.
 */
package com.oplus.gallery.collagepage.cobox.dataset;

import android.graphics.Bitmap;

import com.oplus.aiunit.vision.CommonMathUtils;
import com.oplus.aiunit.vision.CommonUtils;

import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class PictureDrum {
    public Photo mPhoto = null;
    public Bitmap mHint = null;
    public Bitmap mMask = null;
    public Bitmap mImage = null;
    public Bitmap mRenderBuffer = null;
    /**
     * Non-fair locks. Unlike Photo's helpers, these wrappers let exceptions through, so unlocking
     * a lock that is not held throws IllegalMonitorStateException.
     */
    public ReadWriteLock photoLock = new ReentrantReadWriteLock(false);
    public ReadWriteLock maskLock = new ReentrantReadWriteLock(false);
    public ReadWriteLock hintLock = new ReentrantReadWriteLock(false);

    public PictureDrum() {
        mPhoto = null;
        mHint = null;
        mMask = null;
        mImage = null;
        mRenderBuffer = null;
    }

    public final boolean isBitmapValid(Bitmap bitmap) {
        return (bitmap != null) && (!bitmap.isRecycled());
    }

    /**
     * Locks on the bitmap's own monitor, the same monitor Photo's size and validity checks take on
     * their bitmap.
     */
    public final void recycleBitmap(Bitmap bitmap) {
        if (bitmap != null) {
            if (!bitmap.isRecycled()) {
                synchronized (bitmap) {
                    bitmap.recycle();
                }
            }
        }
    }

    public Photo getPhoto() {
        return mPhoto;
    }

    public final boolean isHintValid() {
        return isBitmapValid(mHint);
    }

    public final boolean isImageValid() {
        return isBitmapValid(mImage);
    }

    public final boolean isMaskValid() {
        return isBitmapValid(mMask);
    }

    /**
     * Delegates to Photo.isValid, so this is false when no photo is set or its bitmap is gone or
     * recycled.
     */
    public final synchronized boolean isPhotoValid() {
        return (mPhoto != null) && (mPhoto.isValid());
    }

    public final boolean isRenderBufferValid() {
        return isBitmapValid(mRenderBuffer);
    }

    public final void readHintLock() {
        hintLock.readLock().lock();
    }

    public final void readHintUnlock() {
        hintLock.readLock().unlock();
    }

    public final void readMaskLock() {
        maskLock.readLock().lock();
    }

    public final void readMaskUnlock() {
        maskLock.readLock().unlock();
    }

    public final void readPhotoLock() {
        photoLock.readLock().lock();
    }

    public final void readPhotoUnlock() {
        photoLock.readLock().unlock();
    }

    /**
     * Each field is nulled after recycling, so the matching validity check returns false
     * afterwards. The source Photo is not touched.
     */
    public void recycle() {
        recycleBitmap(mRenderBuffer);
        mRenderBuffer = null;
        recycleBitmap(mHint);
        mHint = null;
        recycleBitmap(mMask);
        mMask = null;
        recycleBitmap(mImage);
        mImage = null;
    }

    public void setPhoto(Photo photo) {
        this.mPhoto = photo;
    }

    @Override
    public String toString() {
        // These flags report only non-null fields, so a recycled bitmap still shows as true.
        boolean hintValid = mHint != null;
        boolean maskValid = mMask != null;
        boolean photoValid = mPhoto != null;
        boolean imageValid = mImage != null;
        boolean renderBufferValid = mRenderBuffer != null;
        StringBuilder builder = CommonMathUtils.buildMixedStringBuilder("[PictureDrum] mPhoto = ", photoValid, ", mMask = ",
                maskValid, ", mHint = ");
        CommonUtils.appendBooleans(builder, hintValid, ", mImage = ", imageValid, ", mRenderBuffer = ");
        String information = builder.append(renderBufferValid).toString();
        return String.format(information);
    }

    public final void writeHintLock() {
        hintLock.writeLock().lock();
    }

    public final void writeHintUnlock() {
        hintLock.writeLock().unlock();
    }

    public final void writeMaskLock() {
        maskLock.writeLock().lock();
    }

    public final void writeMaskUnlock() {
        maskLock.writeLock().unlock();
    }

    public final void writePhotoLock() {
        photoLock.writeLock().lock();
    }

    public final void writePhotoUnlock() {
        photoLock.writeLock().unlock();
    }
}
