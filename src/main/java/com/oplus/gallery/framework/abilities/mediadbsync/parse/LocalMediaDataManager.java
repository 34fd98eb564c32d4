/*
 * Runs location parses of media items one at a time on a single named thread, and keeps every
 * queued or running parse in a list so it can be cancelled. submitTimeLineTask wraps each loader
 * in a FutureTask that takes itself off the list when it finishes. clearAllTimeLineTasks cancels
 * what is listed and empties the list. Entry turns one cursor row into fields by column position,
 * so its projection and newLocalEntry must change together.
 */
package com.oplus.gallery.framework.abilities.mediadbsync.parse;

import android.database.Cursor;

import com.oplus.gallery.business_lib.model.data.base.item.MediaItem;
import com.oplus.gallery.foundation.util.debug.GLog;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Rows of the local media table as the parsers read them, and the timeline's location tasks:
 * the location of an item is parsed from its file off the main thread and handed to a listener.
 */
public class LocalMediaDataManager {
    private static final String TAG = "LocalMediaDataManager";
    /**
     * Volatile so that the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private static volatile LocalMediaDataManager sInstance;

    /**
     * One worker thread, so parses run in submission order and never in parallel.
     */
    private final ExecutorService mTimeLineExecutor = Executors.newSingleThreadExecutor(
            runnable -> new Thread(runnable, "TimeLineLatLngParse"));
    /**
     * Copy-on-write, so the parse thread can remove finished tasks while clearAllTimeLineTasks
     * iterates.
     */
    private final CopyOnWriteArrayList<Future<?>> mTimeLineTasks = new CopyOnWriteArrayList<>();

    public static LocalMediaDataManager getInstance() {
        if (sInstance == null) {
            synchronized (LocalMediaDataManager.class) {
                if (sInstance == null) {
                    sInstance = new LocalMediaDataManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * Parses the item's latitude and longitude from its file and hands them to the listener, on
     * the parse thread; an item without a location gives NaN.
     */
    public void submitTimeLineTask(MediaItem item, LocalMediaExpandParseLoader.Listener listener) {
        // A null item or listener submits nothing, and the listener is never called.
        if ((item == null) || (listener == null)) {
            return;
        }
        LocalMediaExpandParseLoader loader = new LocalMediaExpandParseLoader(
                item.getMediaId(), item.getFilePath(), item.getMediaType(), listener);
        // The lambda needs the task that wraps it, which exists only after the lambda is built, so
        // it reads the task from this one-slot array.
        Future<?>[] holder = new Future<?>[1];
        FutureTask<Void> task = new FutureTask<>(() -> {
            try {
                loader.run();
            } finally {
                // In finally so that a throwing loader still leaves the list; the FutureTask keeps
                // the exception and the thread goes on.
                mTimeLineTasks.remove(holder[0]);
            }
        }, null);
        holder[0] = task;
        // Listed before execute, so the removal in the task's finally cannot come before the add
        // and leave a finished task listed.
        mTimeLineTasks.add(task);
        mTimeLineExecutor.execute(task);
    }

    /**
     * Cancels the location tasks that haven't run yet.
     */
    public void clearAllTimeLineTasks() {
        int count = mTimeLineTasks.size();
        for (Future<?> task : mTimeLineTasks) {
            // false does not interrupt a running parse, whose listener still gets its result; a
            // queued task is marked cancelled and never runs.
            task.cancel(false);
        }
        // Cleared here because a cancelled task never runs its finally and so never removes
        // itself.
        mTimeLineTasks.clear();
        GLog.d(TAG, "clearAllTimeLineTasks, count = " + count);
    }

    /**
     * One row of the local media table with the columns that the expand parsers compare.
     */
    public static class Entry {
        /**
         * Array position is the cursor index that newLocalEntry reads; for example, latitude is 13
         * and longitude is 14.
         */
        private static final String[] LOCAL_PROJECTIONS = new String[]{
                "media_id", "_data", "media_type", "mime_type", "datetaken", "date_modified",
                "tagflags", "ext_tag_flags", "title", "sync_status", "scan_error", "resolution",
                "orientation", "latitude", "longitude", "duration", "description", "codec_type",
                "bit_format"
        };

        public int mMediaId;
        public String mPath;
        public int mType;
        public String mMimeType;
        public long mDateTaken;
        public long mDateModified;
        public int mTagFlags;
        public long mExtTagFlags;
        public String mTitle;
        public int mSyncStatus;
        public int mScanError;
        public String mResolution;
        public int mOrientation;
        public double mLatitude = Double.NaN;
        public double mLongitude = Double.NaN;
        public int mDuration;
        public String mDescription;
        public String mCodecType;
        public int mBitFormat;

        public static String[] getLocalProjections() {
            return LOCAL_PROJECTIONS.clone();
        }

        /**
         * Reads a row queried with getLocalProjections().
         */
        public static Entry newLocalEntry(Cursor cursor) {
            Entry entry = new Entry();
            entry.mMediaId = cursor.getInt(0);
            entry.mPath = cursor.getString(1);
            entry.mType = cursor.getInt(2);
            entry.mMimeType = cursor.getString(3);
            entry.mDateTaken = cursor.getLong(4);
            entry.mDateModified = cursor.getLong(5);
            entry.mTagFlags = cursor.getInt(6);
            entry.mExtTagFlags = cursor.getLong(7);
            entry.mTitle = cursor.getString(8);
            entry.mSyncStatus = cursor.getInt(9);
            entry.mScanError = cursor.getInt(10);
            entry.mResolution = cursor.getString(11);
            entry.mOrientation = cursor.getInt(12);
            // A NULL column becomes NaN rather than a number that could pass for a real
            // coordinate.
            entry.mLatitude = cursor.isNull(13) ? Double.NaN : cursor.getDouble(13);
            entry.mLongitude = cursor.isNull(14) ? Double.NaN : cursor.getDouble(14);
            entry.mDuration = cursor.getInt(15);
            entry.mDescription = cursor.getString(16);
            entry.mCodecType = cursor.getString(17);
            entry.mBitFormat = cursor.getInt(18);
            return entry;
        }

        @Override
        public String toString() {
            return "Entry{mediaId=" + mMediaId + ", type=" + mType + ", mimeType=" + mMimeType + "}";
        }
    }
}
