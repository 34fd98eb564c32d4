/*
 * Presents a set of local images, built from paths, as an album whose item list is swapped whole
 * under the object's lock. Readers page through it with getSubMediaItem, which leaves items whose
 * file is gone out of the returned page and starts a background RemoveItemsJob to build a list
 * without them. When that job finishes, onFutureDone parks the result in mLoadBuffer and posts
 * notifyContentChanged to the main thread. The next reload call then installs the buffer and bumps
 * the data version. updateMediaItems instead splices new images in place of one entry directly and
 * discards any pending buffer.
 */
package com.oplus.gallery.business_lib.model.data.map;

import android.content.Context;
import android.os.Handler;

import com.oplus.aiunit.vision.VisionUtils;
import com.oplus.aiunit.vision.AiUnitUtils;
import com.oplus.aiunit.vision.ListAppender;
import com.oplus.aiunit.vision.TextFormatter;
import com.oplus.aiunit.vision.LogMessageBuilder;
import com.oplus.aiunit.vision.OwnerActionConsumer;
import com.oplus.gallery.business_lib.model.data.base.MediaObject;
import com.oplus.gallery.business_lib.model.data.base.Path;
import com.oplus.gallery.business_lib.model.data.base.item.LocalImage;
import com.oplus.gallery.business_lib.model.data.base.item.LocalMediaItem;
import com.oplus.gallery.business_lib.model.data.base.item.MediaItem;
import com.oplus.gallery.business_lib.model.data.base.set.MediaAlbum;
import com.oplus.gallery.business_lib.model.data.base.source.DataManager;
import com.oplus.gallery.business_lib.model.data.common.dbaccess.convert.MediaItemListConvert;
import com.oplus.gallery.foundation.database.store.GalleryStore;
import com.oplus.gallery.foundation.taskscheduling.ext.CoroutineScopeExtKt;
import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.framework.datatmp.R;
import com.oplus.gallery.standard_lib.app.AppScope;
import com.oplus.gallery.standard_lib.app.ScopeDomainKt;
import com.oplus.gallery.standard_lib.file.File;
import com.oplus.gallery.standard_lib.thread.Future;
import com.oplus.gallery.standard_lib.thread.FutureListener;
import com.oplus.gallery.standard_lib.thread.ThreadPool;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Deferred;
import kotlinx.coroutines.Dispatchers;

import org.jetbrains.annotations.NotNull;

public class MapAlbum extends MediaAlbum implements FutureListener<ArrayList<LocalImage>> {
    /**
     * Bound to the main looper in the constructor; onFutureDone posts its content-change
     * notification through it.
     */
    public final Handler mHandler;
    /**
     * In this class it is reassigned only by the constructor and replaceItems, so readers copy the
     * reference inside synchronized and then read that list outside it.
     */
    public ArrayList<LocalImage> mItems;
    /**
     * Result of the last accepted RemoveItemsJob, waiting for reload to install it; null when
     * nothing is pending.
     */
    public ArrayList<LocalImage> mLoadBuffer;
    /**
     * The latest removal task; onFutureDone keeps a finished result only when its job is this
     * object.
     */
    public volatile Deferred<ArrayList<LocalImage>> mLoadTask;
    /**
     * Sort order passed to the id query in countMatchingItems.
     */
    public String mOrderClause;
    public String mTitle;

    /**
     * Builds a copy of the album items without the given unavailable items.
     */
    public class RemoveItemsJob implements ThreadPool.Job {
        public final ArrayList<LocalImage> mItems;

        public RemoveItemsJob(ArrayList<LocalImage> items) {
            mItems = items;
        }

        @Override
        public Object run(ThreadPool.JobContext jc) {
            // The album list is cloned when the job runs, not when it is scheduled, and then each
            // given item is removed; ArrayList.remove drops only the first equal element per call.
            ArrayList<LocalImage> itemList;
            synchronized (MapAlbum.this) {
                itemList = (ArrayList) MapAlbum.this.mItems.clone();
            }
            Iterator it = mItems.iterator();
            while (it.hasNext()) {
                itemList.remove((LocalImage) it.next());
            }
            return itemList;
        }
    }

    public MapAlbum(Context context, Path path) {
        super(context);
        mOrderClause = "date_modified DESC, local_media._id DESC";
        mItems = new ArrayList();
        mHandler = new Handler(context.getMainLooper());
        registerNotifier(GalleryStore.GalleryMedia.getLocalContentUri());
        mTitle = context.getResources().getString(R.string.common_map_album_title);
        setPath(path);
    }

    @Override
    public long reload() {
        long dataVersion;
        synchronized (this) {
            synchronized (this) {
                // A pending removal result is installed before isDirty is checked, so a finished
                // job yields a new version number even when isDirty() reports false.
                if (this.mLoadBuffer != null) {
                    replaceItems(this.mLoadBuffer);
                    this.mLoadBuffer = null;
                    this.mDataVersion = MediaObject.nextVersionNumber();
                }
            }
            if (isDirty()) {
                this.mDataVersion = MediaObject.nextVersionNumber();
            }
            dataVersion = this.mDataVersion;
        }
        return dataVersion;
    }

    public void setMediaItems(ArrayList<Path> pathList) {
        this.mPaths = pathList;
        ArrayList<LocalImage> items = new ArrayList();
        Iterator it = pathList.iterator();
        while (it.hasNext()) {
            MediaObject fileObject = DataManager.getMediaObject((Path) it.next());
            // Paths that don't resolve to a LocalImage are skipped, so the item list can be
            // shorter than pathList.
            if (fileObject instanceof LocalImage) {
                items.add((LocalImage) fileObject);
            }
        }
        synchronized (this) {
            replaceItems(items);
        }
    }

    public void updateMediaItems(ArrayList<Path> pathList, long imagePathMediaId) {
        Iterator it;
        ArrayList<LocalImage> updateItemList = new ArrayList();
        int i = 0;
        ArrayList<LocalImage> items;
        synchronized (this) {
            items = (ArrayList) this.mItems.clone();
        }
        int insertPos = 0;
        // Keeps available items except those with imagePathMediaId; insertPos ends as that entry's
        // index in the kept list, the last match if there are several, or 0 if there is none. E.g.
        // items [a, x, b] with x matching give kept [a, b] and insertPos 1.
        while (i < items.size()) {
            LocalImage item = (LocalImage) items.get(i);
            // This skips the entry that has the given media id and remembers its index in the
            // filtered list as the insertion point.
            if (!isFileAvailable(item) || item.getMediaId() == imagePathMediaId) {
                if (item.getMediaId() == imagePathMediaId) {
                    insertPos = updateItemList.size();
                }
            } else {
                updateItemList.add(item);
            }
            i++;
        }
        StringBuffer itemString = new StringBuffer();
        itemString.append("(");
        it = pathList.iterator();
        while (it.hasNext()) {
            MediaObject fileObject = DataManager.getMediaObject((Path) it.next());
            if (!(fileObject == null || !(fileObject instanceof LocalImage))) {
                LocalImage localImage = (LocalImage) fileObject;
                // Every new image goes in at the same insertPos, so the images end up in reverse
                // path order: paths P, Q turn [a, b] into [a, Q, P, b].
                updateItemList.add(insertPos, localImage);
                itemString.append(localImage.getId());
                itemString.append(",");
            }
        }
        // Nothing changes unless at least one path resolved to an image; resetting mLoadBuffer
        // keeps a removal result built from the old list from overwriting this one on the next
        // reload.
        if (itemString.lastIndexOf(",") != -1) {
            itemString.deleteCharAt(itemString.lastIndexOf(","));
            countMatchingItems(itemString.append(")"));
            synchronized (this) {
                replaceItems(updateItemList);
                this.mLoadBuffer = null;
            }
        }
    }

    @Override
    public List<Path> getAllPath() {
        return new ArrayList(this.mPaths);
    }

    @Override
    @NotNull
    public List<MediaItem> getSubMediaItem(int start, int count) {
        List<MediaItem> outList = new ArrayList();
        ArrayList<LocalImage> allItems;
        synchronized (this) {
            // Only the reference is read under the lock; the rest works on that list even if
            // replaceItems swaps in a new one meanwhile.
            allItems = this.mItems;
        }
        int allItemSize = allItems.size();
        // A start at or past the end returns an empty list after logging.
        if (start >= allItemSize) {
            VisionUtils.logListSize(outList, AiUnitUtils.newBuilderConcat("getSubMediaItem, start=", start, "; end=", allItemSize, "; items.size="), "MapAlbum");
        } else {
            TextFormatter.logDebugConcat("getSubMediaItem, start=", start, "; count=", count, "MapAlbum");
            refreshItemsRange(start, count);
            List<LocalImage> delItems = new ArrayList();
            int addSize = 0;
            // Missing files don't count toward count, so the page can reach past start + count:
            // start 0, count 3 with item 1 missing returns items 0, 2 and 3.
            for (int i = start; i < allItemSize && addSize < count; i++) {
                LocalImage mediaItem = (LocalImage) allItems.get(i);
                if (isFileAvailable(mediaItem)) {
                    outList.add(mediaItem);
                    addSize++;
                } else {
                    delItems.add(mediaItem);
                }
            }
            GLog.d("MapAlbum", LogMessageBuilder.newLogBuilder("getSubMediaItem, del.size() : ").append(delItems.size()).toString());
            // Each call that finds missing files starts a new job and replaces mLoadTask.
            if (delItems.size() > 0) {
                this.mLoadTask = CoroutineScopeExtKt.async(AppScope.INSTANCE, ScopeDomainKt.getCPU(Dispatchers.INSTANCE), CoroutineStart.DEFAULT, new RemoveItemsJob((ArrayList) delItems), this);
            }
        }
        return outList;
    }

    @Override
    public int getSubMediaItemCount(boolean isDelayLoad) {
        synchronized (this) {
            updateCount(-1, this.mItems.size(), 0);
            return this.mItems.size();
        }
    }

    @Override
    public void onFutureDone(Future<ArrayList<LocalImage>> future) {
        GLog.d("MapAlbum", LogMessageBuilder.newLogBuilder("onFutureDone, mLoadTask=").append(this.mLoadTask).append("; future.getJob()=").append(future.getJob()).toString());
        // The identity check drops results of jobs superseded by a later getSubMediaItem call.
        if (this.mLoadTask == future.getJob()) {
            synchronized (this) {
                this.mLoadBuffer = (ArrayList) future.get();
                // A null result becomes an empty list, which the next reload installs, leaving the
                // album empty.
                if (this.mLoadBuffer == null) {
                    this.mLoadBuffer = new ArrayList();
                }
                GLog.d("MapAlbum", "onFutureDone, mLoadBuffer.size=" + this.mLoadBuffer.size());
            }
            // Posted after the lock is released, so the notification runs on the main thread with
            // the buffer already set.
            this.mHandler.post(new Runnable() {
                @Override
                public void run() {
                    GLog.d("MapAlbum", "onFutureDone, notifyContentChanged");
                    MapAlbum.this.notifyContentChanged();
                }
            });
        }
    }

    @Override
    public String getName() {
        return this.mTitle;
    }

    @Override
    public void setName(String name) {
        this.mTitle = name;
    }

    @Override
    public long getSupportedOperations() {
        return 1029L;
    }

    public final int countMatchingItems(StringBuffer itemString) {
        // Counts the ids in itemString, a parenthesized comma-separated list such as (12,15), that
        // the query returns with media_type = 1.
        List<LocalImage> localImages = (List) ListAppender.createQueryBuilder(0, 0).setProjection(LocalMediaItem.getProjection()).setWhere("_id IN " + itemString + " AND media_type = 1").setOrderBy(this.mOrderClause).setConvert(new MediaItemListConvert()).build().exec();
        return localImages.size();
    }

    /**
     * Queries the range in batches of at most 32 ids, continuing after each partial match.
     */
    public final void refreshItemsRange(int index, int count) {
        ArrayList<LocalImage> items;
        synchronized (this) {
            items = this.mItems;
        }
        // Clamps count to the items left after index: size 10, index 8, count 5 gives 2.
        count = Math.min(items.size(), index + count) - index;
        StringBuffer itemString = new StringBuffer();
        itemString.append("(");
        // Each call queries only the first min(32, count) ids of the range.
        int min = Math.min(32, count) + index;
        for (int i = index; i < min; i++) {
            itemString.append(((LocalImage) items.get(i)).getId());
            itemString.append(",");
        }
        if (!(itemString.lastIndexOf(",") == -1)) {
            itemString.deleteCharAt(itemString.lastIndexOf(","));
            int matchCount = countMatchingItems(itemString.append(")"));
            // A partial match continues from index + matchCount with the remaining count, so later
            // calls can overlap ids already queried; a full match or no match stops. E.g. count 20
            // with 15 matches queries again from index + 15 with count 5, and count 50 with 32
            // matches continues with 18.
            if (!(matchCount == count || matchCount == 0)) {
                refreshItemsRange(index + matchCount, count - matchCount);
            }
        }
    }

    public final void replaceItems(ArrayList<LocalImage> newItems) {
        // mPaths is cleared on every swap, before the new list is installed.
        this.mPaths.clear();
        this.mItems = newItems;
        this.mItems.forEach(new OwnerActionConsumer(this, 9));
    }

    /**
     * Items with a local file status of 4 or more count only if their file still exists.
     */
    public static boolean isFileAvailable(LocalImage image) {
        // getSubMediaItem and updateMediaItems both use this to drop items; a status below 4
        // counts as available without touching the file system.
        if (image.getLocalFileStatus() >= 4) {
            return new File(image.getFilePath()).exists();
        }
        return true;
    }

    @Override
    @NotNull
    public String getTag() {
        return "MapAlbum";
    }
}
