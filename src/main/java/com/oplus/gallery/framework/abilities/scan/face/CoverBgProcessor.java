/*
 * Producer-consumer queue that builds face cover bitmaps on one background thread and writes them
 * to the face disk cache. The constructor starts the worker, addTask appends a task and wakes it,
 * and existWhenFinished sets a flag so the worker exits once the queue is empty. The worker takes
 * tasks in FIFO order under the mTasks lock, then does the work outside the lock. That work is
 * requesting the item's bitmap through the resourcing ability, cropping the face region for one
 * media type, and writing the result under a key made of path, person id and modification time.
 */
package com.oplus.gallery.framework.abilities.scan.face;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;

import com.oplus.aiunit.vision.VisionUtils;
import com.oplus.gallery.business_lib.cache.CacheType;
import com.oplus.gallery.business_lib.cache.FaceCacheKey;
import com.oplus.gallery.business_lib.cache.diskcache.CoverCachedHelper;
import com.oplus.gallery.business_lib.model.data.base.item.MediaItem;
import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.foundation.util.ext.ObjectExtKt;
import com.oplus.gallery.framework.abilities.caching.CacheOperation;
import com.oplus.gallery.framework.abilities.resourcing.IResourcingAbility;
import com.oplus.gallery.framework.abilities.resourcing.crop.CropParams;
import com.oplus.gallery.framework.abilities.resourcing.key.ResourceKey;
import com.oplus.gallery.framework.abilities.resourcing.key.ResourceKeyFactory;
import com.oplus.gallery.framework.abilities.resourcing.options.ResourceGetOptions;
import com.oplus.gallery.framework.abilities.resourcing.options.SourceOperation;
import com.oplus.gallery.framework.abilities.resourcing.result.ImageResult;
import com.oplus.gallery.framework.app.GalleryApplication;
import com.oplus.gallery.standard_lib.util.os.ContextGetter;

import java.util.ArrayList;

public class CoverBgProcessor {
    private static final String TAG = "CoverBgProcessor";
    /**
     * Task queue, and also the monitor for wait and notify; every read and write happens while
     * holding its lock.
     */
    public ArrayList<CoverTask> mTasks = new ArrayList<>();
    /**
     * Once set, the worker stops as soon as it finds the queue empty; it is only touched under the
     * mTasks lock.
     */
    public boolean mfinished = false;

    /**
     * Each instance starts its own worker thread at once.
     */
    public CoverBgProcessor(Context context) {
        CoverTaskThread coverTaskThread = new CoverTaskThread(TAG);
        coverTaskThread.start();
    }

    public void addTask(CoverTask coverTask) {
        synchronized (mTasks) {
            mTasks.add(coverTask);
            try {
                mTasks.notifyAll();
            } catch (Exception e) {
                GLog.w(TAG, e);
            }
        }
    }

    /**
     * Tasks still queued are processed before the worker exits.
     */
    public void existWhenFinished() {
        synchronized (mTasks) {
            mfinished = true;
            try {
                mTasks.notifyAll();
            } catch (Exception e) {
                GLog.w(TAG, e);
            }
        }
    }

    /**
     * Plain data holder; mThumbW and mThumbH are the requested bitmap size, and mFaceRect is only
     * used for the cropping branch.
     */
    public static class CoverTask {
        public MediaItem mMediaItem;
        public long mPersonId;
        public Rect mFaceRect;
        public int mThumbW;
        public int mThumbH;
        public Bitmap mThumbnail;
    }

    public class CoverTaskThread extends Thread {
        public CoverTaskThread(String name) {
            super(name);
        }

        @Override
        public void run() {
            while (true) {
                // Calls to interrupt() below set this flag, so the next pass of the loop returns
                // here.
                if (isInterrupted()) {
                    return;
                }
                CoverTask coverTask = null;
                synchronized (mTasks) {
                    try {
                        if (!mTasks.isEmpty()) {
                            // Removing from index 0 keeps tasks in insertion order.
                            coverTask = mTasks.remove(0);
                        } else if (!mfinished) {
                            // After waking, the loop checks the queue and the flag again, so a
                            // wakeup with nothing queued just goes round once more.
                            ObjectExtKt.waitWithoutInterrupt(mTasks);
                        } else {
                            interrupt();
                        }
                    } catch (Exception e) {
                        // Any exception ends the worker, and any tasks still queued are left
                        // unprocessed.
                        interrupt();
                    }
                }

                // The request and cache write happen outside the lock, so addTask is not blocked
                // during decoding.
                if (coverTask != null) {
                    Bitmap value = null;
                    MediaItem mediaItem = coverTask.mMediaItem;
                    GLog.i(TAG, VisionUtils.newLogBuilder("CoverTask, thumbNail: ").append(coverTask.mThumbnail)
                            .append(", personId: ").append(coverTask.mPersonId).append(", thumbW: ")
                            .append(coverTask.mThumbW).append(", thumbH: ").append(coverTask.mThumbH).append(", faceRect: ")
                            .append(coverTask.mFaceRect).append(", modifyTime: ")
                            .append(mediaItem.getDateModifiedInSec()).toString());
                    // Tasks that already carry a thumbnail are dequeued but produce no cache
                    // entry.
                    if (coverTask.mThumbnail == null) {
                        // Type 1 requests the thumbnail and crops the face rectangle from it; type
                        // 3 stores the whole bitmap; any other type writes nothing.
                        if (coverTask.mMediaItem.getMediaType() == 1) {
                            value = CoverCachedHelper.getFaceDataFromThumb(
                                    requestFaceBitmap(coverTask.mMediaItem, coverTask.mThumbW, coverTask.mThumbH),
                                    coverTask.mThumbW, coverTask.mThumbH, coverTask.mFaceRect);
                        } else if (mediaItem.getMediaType() == 3) {
                            value = requestFaceBitmap(coverTask.mMediaItem, coverTask.mThumbW, coverTask.mThumbH);
                        }
                        if (value != null) {
                            // hasAlpha is true only when getSupportFormat reports the 65536 bit
                            // set.
                            boolean hasAlpha = mediaItem.getSupportFormat(65536) == 65536;
                            // The key includes the modification time, so an item modified later
                            // gets a different cache key.
                            CoverCachedHelper.writeFaceDataToCache(value,
                                    new FaceCacheKey(mediaItem.getPath(), CacheType.FACE_BLOB_CACHE, coverTask.mPersonId,
                                            mediaItem.getDateModifiedInSec()),
                                    hasAlpha);
                        }
                    }
                }
            }
        }

        /**
         * Returns null when no resource key can be made for the item, when the ability is missing,
         * or when the request yields no result.
         */
        public final Bitmap requestFaceBitmap(final MediaItem mediaItem, final int thumbW, final int thumbH) {
            ResourceKey key = ResourceKeyFactory.createResourceKey(mediaItem);
            IResourcingAbility resourcingAbility = ((GalleryApplication) ContextGetter.context.getApplicationContext())
                    .getAppAbility(IResourcingAbility.class);
            // Asks for a centre-cropped bitmap of thumbW by thumbH, reading and writing all
            // caches, from a local source only.
            ResourceGetOptions options = new ResourceGetOptions(1,
                    thumbW, thumbH, CropParams.centerRectCrop(), CacheOperation.ReadWriteAllCache.INSTANCE,
                    SourceOperation.ReadLocal.INSTANCE);
            if (key == null || resourcingAbility == null) {
                return null;
            }
            try {
                ImageResult<Bitmap> result = resourcingAbility.requestBitmap(key, options, null, null);
                return result != null ? result.getResult() : null;
            } finally {
                resourcingAbility.close();
            }
        }
    }
}
