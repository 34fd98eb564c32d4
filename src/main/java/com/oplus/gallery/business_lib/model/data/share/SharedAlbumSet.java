/*
 * Shows the shared albums as one virtual album set whose sub-sets are SharedAlbum objects loaded
 * in the background. When the set is dirty, reload() cancels any running load and starts an
 * AlbumReloadJob on the IO dispatcher, with this object as the listener. onFutureDone keeps the
 * result only if it came from the current task, stores it in mPendingAlbums and posts a
 * loading-off and content-changed notification to the main thread. A later reload() swaps that
 * result into mAlbums, reloads each album and bumps the data version, so callers keep seeing the
 * old list until then. Covers come from the first cover of at most four albums.
 */
package com.oplus.gallery.business_lib.model.data.share;

import android.os.Handler;

import com.oplus.aiunit.vision.CommonUtils2;
import com.oplus.aiunit.vision.LogAndStringHelper;
import com.oplus.aiunit.vision.LogFormatUtils;
import com.oplus.aiunit.vision.LogMessageBuilder;
import com.oplus.gallery.business_lib.api.ApiDmManager;
import com.oplus.gallery.business_lib.model.data.base.IMediaInputEntry;
import com.oplus.gallery.business_lib.model.data.base.MediaObject;
import com.oplus.gallery.business_lib.model.data.base.Path;
import com.oplus.gallery.business_lib.model.data.base.item.MediaItem;
import com.oplus.gallery.business_lib.model.data.base.set.MediaAlbumSet;
import com.oplus.gallery.business_lib.model.data.base.set.MediaSet;
import com.oplus.gallery.business_lib.model.data.base.utils.MediaSetUtils;
import com.oplus.gallery.business_lib.model.data.utils.TypeFilterUtils;
import com.oplus.gallery.business_lib.model.sortablemodel.sort.Mergeable;
import com.oplus.gallery.foundation.database.helper.Constants;
import com.oplus.gallery.foundation.database.store.GalleryStore;
import com.oplus.gallery.foundation.taskscheduling.ext.CoroutineScopeExtKt;
import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.framework.datatmp.R;
import com.oplus.gallery.standard_lib.app.AppScope;
import com.oplus.gallery.standard_lib.thread.Future;
import com.oplus.gallery.standard_lib.thread.FutureListener;
import com.oplus.gallery.standard_lib.thread.ThreadPool;
import com.oplus.gallery.standard_lib.util.os.ContextGetter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Deferred;
import kotlinx.coroutines.Dispatchers;

import org.jetbrains.annotations.NotNull;

public class SharedAlbumSet extends MediaAlbumSet implements FutureListener<List<SharedAlbum>> {
    private static final String TAG = "SharedAlbumSet";
    public int mAlbumId = 0;
    /**
     * The list readers see; reload() is the only method here that replaces it, taking
     * mPendingAlbums.
     */
    public List<SharedAlbum> mAlbums = new ArrayList<>();
    public String mCachedName;
    /**
     * -1 until a reload job has read the count; it is written from the background job thread.
     */
    public int mNotificationCount = -1;
    public final IMediaInputEntry mSharedAlbumvirtualInputEntry = new VirtualAlbumInputEntry();
    /**
     * Hand-off slot between onFutureDone and reload(), both synchronized; null means no new result
     * is waiting.
     */
    public List<SharedAlbum> mPendingAlbums;
    /**
     * Identifies the newest load, so onFutureDone can drop results from tasks that have been
     * cancelled or replaced.
     */
    public Deferred<List<SharedAlbum>> mReloadTask;
    public final Handler mMainHandler = new Handler(ContextGetter.context.getMainLooper());
    /**
     * Starts null so the first getName() call loads the string; it is compared by reference
     * against Locale.getDefault().
     */
    public Locale mCachedLocale = null;
    /**
     * When false, every cover slot is filled with MediaItem.EMPTY_ITEM; the reload job can turn it
     * back on but never off.
     */
    public boolean mCoverShow = true;

    public static final int VIRTUAL_BUCKET_ID = Constants.Album.VirtualAlbum.getSHARED_ALBUM_VIRTUAL_BUCKET_ID();

    /**
     * Notifies so observers pick up the changed cover placeholders.
     */
    public void setCoverShow(boolean show) {
        mCoverShow = show;
        notifyContentChanged();
    }

    /**
     * Registers the shared-album content URI with this set's change notifier.
     */
    public SharedAlbumSet(Path path) {
        super(MediaObject.nextVersionNumber());
        setPath(path);
        registerNotifier(GalleryStore.SharedAlbum.getContentUri());
    }

    public int getAlbumId() {
        return mAlbumId;
    }

    public void setAlbumId(int id) {
        mAlbumId = id;
    }

    @Override
    public List<MediaItem> getCoverItems() {
        if (mAlbums == null) {
            GLog.w(TAG, "getCoverItems mAlbums is null");
            return Collections.emptyList();
        }
        ArrayList<MediaItem> mediaItemList = new ArrayList<>();
        for (MediaSet mediaSet : mAlbums) {
            List<MediaItem> covers = mediaSet.getCoverItems();
            if (mCoverShow && covers != null && !covers.isEmpty()) {
                mediaItemList.add(covers.get(0));
            } else {
                mediaItemList.add(MediaItem.EMPTY_ITEM);
            }
            if (mediaItemList.size() == 4) { // Select first four group covers.
                break;
            }
        }
        return mediaItemList;
    }

    public int getNotificationCount() {
        return mNotificationCount;
    }

    @Override
    public IMediaInputEntry getInputEntry() {
        return mSharedAlbumvirtualInputEntry;
    }

    @Override
    public String getName() {
        if (mCachedLocale != Locale.getDefault()) {
            mCachedLocale = Locale.getDefault();
            mCachedName = ContextGetter.context.getResources().getString(R.string.model_cloud_share_album_set);
        }
        return mCachedName;
    }

    @Override
    public int getSortId() {
        return VIRTUAL_BUCKET_ID;
    }

    @Override
    public MediaSet getSubMediaSet(int index) {
        CommonUtils2.logDebug("getSubMediaSet index: ", index, TAG);
        if (mAlbums != null && index < mAlbums.size()) {
            return mAlbums.get(index);
        } else {
            return null;
        }
    }

    @Override
    public int getSubMediaSetCount() {
        return mAlbums == null ? 0 : mAlbums.size();
    }

    @Override
    @NotNull
    public String getTag() {
        return "SharedAlbumSet";
    }

    @Override
    public synchronized void onFutureDone(@NotNull Future<List<SharedAlbum>> future) {
        if (mReloadTask != future.getJob()) {
            return; // Old job is canceled. Ignore it.
        }
        mPendingAlbums = future.get();

        if (mPendingAlbums == null) {
            mPendingAlbums = new ArrayList<>();
        }

        // Posted to the main looper so the loading flag and the change notification run on the UI
        // thread.
        mMainHandler.post(() -> {
            setLoading(false);
            notifyContentChanged();
        });
    }

    @Override
    public synchronized long reload() {
        if (isDirty()) {
            if (mReloadTask != null) {
                mReloadTask.cancel(null);
            }
            setLoading(true);
            mReloadTask = CoroutineScopeExtKt.async(AppScope.INSTANCE, Dispatchers.getIO(), CoroutineStart.DEFAULT,
                    new AlbumReloadJob(), this);
        }
        // if async did not finished, we still use the old mAlbums
        if (mPendingAlbums != null) {
            mAlbums = mPendingAlbums;
            mPendingAlbums = null;
            // Each newly published album is reloaded once, right as it becomes visible.
            for (MediaSet mediaSet : mAlbums) {
                mediaSet.reload();
            }
            mDataVersion = MediaObject.nextVersionNumber();
        }
        return mDataVersion;
    }

    /**
     * Describes the whole set as a query input: a single virtual bucket id, no sort order, an
     * empty projection, and a where clause built from the media types the outer path supports.
     * copy() returns the given entry itself when it is already of this type, so no new object is
     * made.
     */
    public class VirtualAlbumInputEntry implements IMediaInputEntry, Mergeable {
        public VirtualAlbumInputEntry() {
        }

        @Override
        public IMediaInputEntry copy(IMediaInputEntry entry) {
            if (entry instanceof VirtualAlbumInputEntry) {
                return (VirtualAlbumInputEntry) entry;
            }
            return new VirtualAlbumInputEntry();
        }

        @Override
        public List<Integer> getBucketIds() {
            ArrayList<Integer> buckets = new ArrayList<>();
            buckets.add(VIRTUAL_BUCKET_ID);
            return buckets;
        }

        @Override
        public int getMediaTypeSupport() {
            return TypeFilterUtils.getMediaTypeSupport(0, mPath);
        }

        @Override
        public String getWhere() {
            return MediaSetUtils.constraintWhere(getMediaTypeSupport(), null);
        }

        @Override
        public String getOrder() {
            return null;
        }

        @Override
        public void setOrder(String order) {
            // ignore
        }

        @Override
        public String[] getProjection() {
            return new String[0];
        }
    }

    /**
     * Runs on the IO dispatcher. It returns null when the shared-album switch is closed, which
     * onFutureDone turns into an empty list. Otherwise it refreshes the notification count and may
     * re-enable covers from the cloud online state before fetching the albums.
     */
    public class AlbumReloadJob implements ThreadPool.Job {
        @Override
        public List<SharedAlbum> run(ThreadPool.JobContext jc) {
            GLog.d(TAG, "run");
            if (!ApiDmManager.getSharedSyncDM().isSharedAlbumSwitchOpen()) {
                return null;
            }
            mNotificationCount = ApiDmManager.getSharedSyncDM().getNotificationCount();
            LogFormatUtils.logIntMessage(LogMessageBuilder.newLogBuilder("run, newUpdateCount:"), mNotificationCount, TAG);
            if (!mCoverShow) {
                mCoverShow = ApiDmManager.getCloudSyncDM().isSharedAlbumOnline();
            }
            List<SharedAlbum> albums = ApiDmManager.getSharedSyncDM().getSharedAlbums(8);
            return albums;
        }
    }

    @Override
    public List<MediaSet> getSubMediaSet(int start, int count) {
        if (mAlbums == null) {
            GLog.w(TAG, "getSubMediaSet mAlbums is null");
            return new ArrayList<>();
        }
        int length = mAlbums.size();
        if (start < 0 || count < 1 || start + count > length) {
            LogAndStringHelper.logWarnConcat("getSubMediaSet exception, start:", start, "count:",
                    count, TAG);
            return null;
        }
        return new ArrayList<>(mAlbums.subList(start, start + count));
    }
}
