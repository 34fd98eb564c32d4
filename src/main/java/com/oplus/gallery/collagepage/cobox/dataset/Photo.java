/*
 * Represents one source image: its Uri, its decoded Bitmap, a decode state, a read-write lock and
 * an optional recycle listener. The size and validity checks copy the bitmap field into a local
 * once and then synchronize on that bitmap, so a concurrent recycle that nulls the field cannot
 * cause a null dereference mid-check. recycle lets the listener decide whether the bitmap is freed
 * here, frees it under the write lock, then notifies the listener. The decode state is read and
 * written under the object's own monitor.
 */
package com.oplus.gallery.collagepage.cobox.dataset;

import android.graphics.Bitmap;
import android.net.Uri;

import com.oplus.aiunit.vision.BitmapLogUtils;
import com.oplus.aiunit.vision.LogTextBuilderUtils;
import com.oplus.gallery.collagepage.cobox.dataset.loader.DecodeState;
import com.oplus.gallery.collagepage.cobox.utils.GLog;

import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class Photo {
    /**
     * onRecycling returning true keeps recycle from freeing the bitmap itself; onRecycled is
     * called afterwards in either case.
     */
    public interface OnRecycleListener {
        void onRecycled(Photo photo);

        boolean onRecycling(Photo photo);
    }

    public Uri mFilePath = null;
    public Bitmap mPhoto = null;
    public DecodeState mDecodeState = DecodeState.UNINITIALIZED;
    public ReadWriteLock lock = new ReentrantReadWriteLock();
    public OnRecycleListener recycleListener = null;

    /**
     * Decode state access is synchronized on the Photo, separate from the read-write lock that
     * guards the bitmap.
     */
    public final synchronized DecodeState getDecodeState() {
        return mDecodeState;
    }

    /**
     * Returns 0 when no bitmap is loaded.
     */
    public int getGenerationId() {
        Bitmap photo = mPhoto;
        if (photo != null) {
            return photo.getGenerationId();
        }
        return 0;
    }

    public final int getHeight() {
        int size = 0;
        Bitmap photo = mPhoto;
        if (photo != null) {
            synchronized (photo) {
                size = photo.getHeight();
            }
        }
        return size;
    }

    public final int getWidth() {
        int size = 0;
        Bitmap photo = mPhoto;
        if (photo != null) {
            synchronized (photo) {
                size = photo.getWidth();
            }
        }
        return size;
    }

    public synchronized boolean isErrored() {
        return mDecodeState == DecodeState.ERROR;
    }

    /**
     * Both sides must exceed 1 pixel. A 1x500 bitmap or a missing bitmap is not usable, though a
     * 1x1 bitmap still counts as valid.
     */
    public boolean isUsable() {
        boolean usable = false;
        Bitmap photo = mPhoto;
        if (photo != null) {
            synchronized (photo) {
                usable = (photo.getWidth() > 1) && (photo.getHeight() > 1);
            }
        }
        return usable;
    }

    /**
     * Only requires a loaded bitmap that has not been recycled; size is not checked.
     */
    public boolean isValid() {
        boolean valid = false;
        Bitmap photo = mPhoto;
        if (photo != null) {
            synchronized (photo) {
                valid = (!photo.isRecycled());
            }
        }
        return valid;
    }

    /**
     * Failures are logged and swallowed, so the caller carries on as if the lock were held. The
     * unlock methods likewise log, instead of throwing, the IllegalMonitorStateException raised
     * when the lock is not held.
     */
    public final void lockRead() {
        try {
            lock.readLock().lock();
        } catch (Exception e) {
            GLog.e("Photo", "lockRead" + e);
        }
    }

    public final void lockWrite() {
        try {
            lock.writeLock().lock();
        } catch (Exception e) {
            GLog.e("Photo", "lockWrite" + e);
        }
    }

    /**
     * The bitmap is freed only when no listener asked to skip. Either way the listener is told
     * afterwards, and the field is nulled at the end, so a skipped bitmap is left entirely to the
     * listener.
     */
    public void recycle() {
        boolean skipInternalRecycle = false;
        if (recycleListener != null) {
            skipInternalRecycle = recycleListener.onRecycling(this);
        }
        if (!skipInternalRecycle) {
            lockWrite();
            if (mPhoto != null && !mPhoto.isRecycled()) {
                mPhoto.recycle();
                mPhoto = null;
                GLog.i("Photo", "[recycle] mPhoto is physical recycled, mPhoto = " + this);
            }
            unlockWrite();
        }
        if (recycleListener != null) {
            recycleListener.onRecycled(this);
        }
        mPhoto = null;
    }

    public final synchronized void setDecodeState(DecodeState state) {
        mDecodeState = state;
    }

    public final void setOnRecycleListener(OnRecycleListener listener) {
        recycleListener = listener;
    }

    @Override
    public String toString() {
        // Logs only the Uri scheme and the bitmap size, not the full path.
        StringBuilder information = LogTextBuilderUtils.newLogBuilder("[mPhoto] scheme:")
                .append(mFilePath == null ? "null" : mFilePath.getScheme()).append(", inner bitmap is ");
        String bitmapInfo = "null";
        if (mPhoto != null) {
            StringBuilder sizeBuilder = LogTextBuilderUtils.newLogBuilder("loaded, size = (");
            BitmapLogUtils.appendWidth(mPhoto, sizeBuilder, ", ");
            bitmapInfo = sizeBuilder.append(mPhoto.getHeight()).append(")").toString();
        }
        return information.append(bitmapInfo).toString();
    }

    public final void unlockRead() {
        try {
            lock.readLock().unlock();
        } catch (Exception e) {
            GLog.e("Photo", "unlockRead" + e);
        }
    }

    public final void unlockWrite() {
        try {
            lock.writeLock().unlock();
        } catch (Exception e) {
            GLog.e("Photo", "unlockWrite" + e);
        }
    }
}
