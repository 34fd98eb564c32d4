/*
 * Presents one MTP-connected device as an album of the JPEG images found on its storages. When the
 * album is dirty, reload() cancels any running listing and starts ListObjectsJob on the IO
 * dispatcher, which walks each storage of the device through collectObjects. onFutureDone keeps
 * only the result of the latest task, stores it in mPendingObjects and posts a runnable for this
 * album to the main thread. A later reload() call moves the pending list into mObjects and
 * mItemCount and bumps the data version. reload() and onFutureDone share that state under the
 * album's lock, and items are resolved from paths built from the device id and each object handle.
 */
package com.oplus.gallery.business_lib.model.data.mtp.set;

import android.content.Context;
import android.mtp.MtpConstants;
import android.mtp.MtpObjectInfo;
import android.mtp.MtpStorageInfo;
import android.os.Handler;

import androidx.annotation.WorkerThread;

import com.oplus.aiunit.vision.BitmapSizeAppender;
import com.oplus.aiunit.vision.BusinessActionRunnable;
import com.oplus.aiunit.vision.LogMessageBuilder;
import com.oplus.gallery.business_lib.model.data.base.MediaObject;
import com.oplus.gallery.business_lib.model.data.base.Path;
import com.oplus.gallery.business_lib.model.data.base.item.MediaItem;
import com.oplus.gallery.business_lib.model.data.base.item.MtpItem;
import com.oplus.gallery.business_lib.model.data.base.set.MediaAlbum;
import com.oplus.gallery.business_lib.model.data.base.source.DataManager;
import com.oplus.gallery.business_lib.model.data.base.source.SourceConstants;
import com.oplus.gallery.business_lib.model.data.mtp.MtpContext;
import com.oplus.gallery.foundation.taskscheduling.ext.CoroutineScopeExtKt;
import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.standard_lib.app.AppScope;
import com.oplus.gallery.standard_lib.thread.Future;
import com.oplus.gallery.standard_lib.thread.FutureListener;
import com.oplus.gallery.standard_lib.thread.ThreadPool;

import java.util.ArrayList;
import java.util.List;

import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Deferred;
import kotlinx.coroutines.Dispatchers;

import org.jetbrains.annotations.NotNull;

public class MtpAlbum extends MediaAlbum implements FutureListener<List<MtpObjectInfo>> {
    private static final String TAG = "MtpAlbum";
    public String mAlbumName;
    public String mDeviceName;
    public final int mDeviceId;
    public final MtpContext mMtpContext;
    /**
     * Objects currently published to callers; replaced as a whole in reload(), and index i here is
     * the position used by getPaths and getSubMediaItem.
     */
    public List<MtpObjectInfo> mObjects;
    /**
     * Most recently started listing; onFutureDone compares against it to drop results of tasks
     * that a later reload() replaced.
     */
    public Deferred<List<MtpObjectInfo>> mLoadTask;
    /**
     * Read without the lock by getSubMediaItemCount and getSubMediaItem; written only in reload(),
     * together with mObjects.
     */
    public volatile int mItemCount;
    public final Handler mMainHandler;
    /**
     * Hand-off between a finished listing and the next reload(); non-null means a fresh result
     * that has not been published yet.
     */
    public List<MtpObjectInfo> mPendingObjects;

    public class ListObjectsJob implements ThreadPool.Job {
        @Override
        public Object run(ThreadPool.JobContext jobContext) {
            ArrayList<MtpObjectInfo> objectInfos = new ArrayList<>();
            // Uses mDeviceName, so updateDeviceName must run before this job; a null storage list
            // yields an empty result.
            List<MtpStorageInfo> storageInfos = mMtpContext.getMtpClient().getStorageList(mDeviceName);
            if (storageInfos != null) {
                for (MtpStorageInfo info : storageInfos) {
                    // Parent handle 0 starts the walk at the storage root.
                    collectObjects(info.getStorageId(), 0, objectInfos);
                }
            }
            return objectInfos;
        }
    }

    public MtpAlbum(Path path, Context context, int deviceId, MtpContext mtpContext) {
        super(context);
        this.mApplication = context;
        // Bound to the main looper so the completion runnable posted in onFutureDone runs on the
        // main thread.
        mMainHandler = new Handler(context.getMainLooper());
        mDeviceId = deviceId;
        mMtpContext = mtpContext;
        mObjects = new ArrayList<>();
        setPath(path);
        registerNotifier(MtpContext.MTP_URI);
    }

    @NotNull
    @Override
    public List<MediaItem> getCoverItems() {
        // The cover is the first published object; this is empty until a listing has been
        // published.
        List<MediaItem> items = getSubMediaItem(0, 1);
        GLog.d(TAG, LogMessageBuilder.newLogBuilder("getCoverItems items.size()")
                .append(items.size()).toString());
        return items;
    }

    @Override
    public String getName() {
        return mAlbumName;
    }

    @Override
    public List<Path> getPaths(int start, int count) {
        ArrayList<Path> paths = new ArrayList<>();
        // Clamped to the list size, e.g. start 5, count 10 and 8 objects give indices 5 to 7, so 3
        // paths; a start past the end gives an empty list.
        for (int i = start, size = Math.min(count + start, mObjects.size()); i < size; i++) {
            paths.add(SourceConstants.Mtp.PATH_ITEM_ANY.appendParams(
                    String.valueOf(mDeviceId), String.valueOf(mObjects.get(i).getObjectHandle())));
        }
        return paths;
    }

    @Override
    public long getSupportedOperations() {
        return 2048L;
    }

    @Override
    public int getSubMediaItemCount(boolean isIncludedHiddenAlbum) {
        return mItemCount;
    }

    /**
     * Recursively collects JPEG objects below the given parent, skipping hidden folders.
     */
    @WorkerThread
    public final void collectObjects(int storageId, int parentId, ArrayList<MtpObjectInfo> results) {
        List<MtpObjectInfo> children;
        // Subfolders are gathered first and walked after the loop, so a folder's images come
        // before those of its subfolders in the result.
        ArrayList<MtpObjectInfo> folders = new ArrayList<>();
        children = mMtpContext.getMtpClient().getObjectList(mDeviceName, storageId, parentId);
        if (children != null) {
            for (MtpObjectInfo info : children) {
                int format = info.getFormat();
                if (format == MtpConstants.FORMAT_ASSOCIATION) {
                    // Folders whose names start with a dot are skipped together with everything
                    // below them.
                    if (!info.getName().startsWith(".")) {
                        folders.add(info);
                    }
                } else if (format == MtpConstants.FORMAT_EXIF_JPEG || format == MtpConstants.FORMAT_JFIF) {
                    results.add(info);
                } else {
                    GLog.w(TAG, LogMessageBuilder.newLogBuilder("other type: name = ").append(info.getName())
                            .append(", format = ").append(format).toString());
                }
            }
        }
        for (int i = 0, size = folders.size(); i < size; i++) {
            collectObjects(storageId, folders.get(i).getObjectHandle(), results);
        }
    }

    @WorkerThread
    @Override
    public boolean mediaImport(MediaObject.ImportPosition position) {
        // Copies the published mObjects snapshot, so objects still waiting in mPendingObjects are
        // not included.
        return mMtpContext.copyAlbum(mDeviceName, mAlbumName, mObjects);
    }

    @Override
    public synchronized void onFutureDone(Future<List<MtpObjectInfo>> future) {
        // A cancelled or replaced task can still complete; its result is discarded so it cannot
        // overwrite the newer listing.
        if (mLoadTask != future.getJob()) {
            GLog.e(TAG, LogMessageBuilder.newLogBuilder("onFutureDone ! mLoadTask=").append(mLoadTask)
                    .append(" future.getJob()=").append(future.getJob()).toString());
            return;
        }
        mPendingObjects = future.get();
        // A null result becomes an empty list, so the next reload() still publishes it and clears
        // the album.
        if (mPendingObjects == null) {
            mPendingObjects = new ArrayList<>();
        }
        mMainHandler.post(new BusinessActionRunnable(this, 16));
    }

    @Override
    public synchronized long reload() {
        // Only a dirty album starts a new listing; the previous in-flight task is cancelled first.
        if (isDirty()) {
            if (mLoadTask != null) {
                mLoadTask.cancel(null);
            }
            mLoadTask = CoroutineScopeExtKt.async(AppScope.INSTANCE, Dispatchers.getIO(), CoroutineStart.DEFAULT,
                    new ListObjectsJob(), this);
        }

        // onFutureDone needs the same lock, so a task started just above can't publish in this
        // call; its result appears in a later reload(), and until then the old version is
        // returned.
        if (mPendingObjects != null) {
            mObjects = mPendingObjects;
            mItemCount = mObjects.size();
            updateCount(-1, mItemCount, 0);
            // A new version number tells callers that the object list changed.
            mDataVersion = MediaObject.nextVersionNumber();
            mPendingObjects = null;
        }
        return mDataVersion;
    }

    public void updateDeviceName(String deviceName) {
        mDeviceName = deviceName;
    }

    public void updateName(String name) {
        mAlbumName = name;
    }

    @NotNull
    @Override
    public ArrayList<MediaItem> getSubMediaItem(int start, int count) {
        ArrayList<MediaItem> result = new ArrayList<>();
        // Bounded by mItemCount rather than mObjects.size(); reload() sets both together.
        for (int i = start; i < Math.min(start + count, mItemCount); ++i) {
            MtpObjectInfo info = mObjects.get(i);
            // Resolved through DataManager with the same device-id/handle path as getPaths; null
            // lookups are skipped, so the result can be shorter than count.
            MtpItem item = (MtpItem) DataManager.getMediaObject(SourceConstants.Mtp.PATH_ITEM_ANY.appendParams(
                    String.valueOf(mDeviceId), String.valueOf(info.getObjectHandle())));
            if (item != null) {
                // Refreshes the cached item with the latest object info from this listing.
                item.updateContent(info);
                result.add(item);
            }
        }
        BitmapSizeAppender.logIntMessage(LogMessageBuilder.newLogBuilder("getSubMediaItem result.size()=").append(result.size())
                .append(" begin=").append(start).append(" end=").append(Math.min(start + count, mItemCount))
                .append(" mJpegChildren.size()="), mItemCount, TAG);
        return result;
    }

    @NotNull
    @Override
    public String getTag() {
        return TAG;
    }

    @Override
    public boolean isVirtualAlbum() {
        return true;
    }

    @Override
    public boolean isAlbumContentLoadAsync() {
        return true;
    }
}
