/*
 * Keeps cover thumbnails for one group of search recommendations in a ring of 88 entries, each at
 * its slot index modulo the ring size. onLoaderGroup takes a new item list and rebuilds changed or
 * new slots. onLoaderHeader and onLoaderFooter move the active range through setActiveRange, which
 * frees and prepares entries at the edges of a buffer window around it. refreshSlots loads active
 * slots first and buffer slots once none are pending. Each entry's ThumbnailLoader runs a
 * ThumbnailJob on the worker session and posts its result to a main-thread Handler, where
 * updateAlbumEntry stores the bitmap and notifies the BitmapListener.
 */
package com.oplus.gallery.searchpage;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.oplus.aiunit.vision.LogFormatUtils;
import com.oplus.gallery.basebiz.task.ThumbnailJob;
import com.oplus.gallery.business_lib.loader.BitmapLoader;
import com.oplus.gallery.business_lib.model.data.base.item.MediaItem;
import com.oplus.gallery.business_lib.model.data.base.item.MediaItemExtKt;
import com.oplus.gallery.business_lib.model.data.base.utils.SearchCommonUtils;
import com.oplus.gallery.business_lib.model.data.person.set.FaceItem;
import com.oplus.gallery.business_lib.model.data.search.item.ItemInfo;
import com.oplus.gallery.foundation.cache.ThumbnailSizeUtils;
import com.oplus.gallery.foundation.cache.memorycache.BitmapPools;
import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.standard_lib.scheduler.FutureListener;
import com.oplus.gallery.standard_lib.scheduler.session.WorkerSession;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Future;

public class SearchRecommendCoverLoader {

    /**
     * Window sizes: an active page of 20 slots, a buffer of 34 slots on each side, and a ring of
     * 20 + 2 × 34 = 88 entries.
     */
    public static final int PAGE_COUNT = 20;
    public static final int BUFFER_COUNT = PAGE_COUNT * 2 - 6;
    public static final int CACHE_SIZE = PAGE_COUNT + 2 * BUFFER_COUNT;
    /**
     * Null or empty means nothing is loaded yet, which onLoaderGroup treats as a first load.
     */
    public List<ItemInfo> itemList;
    public final AlbumEntry[] albumEntries;
    public int itemCount;
    /**
     * Half-open range [activeStart, activeEnd) of slots whose images are requested first.
     */
    public int activeStart, activeEnd;
    /**
     * Half-open range of slots that hold prepared entries. Every path that sets it keeps it at
     * most CACHE_SIZE wide, so no two buffered slots share a ring position.
     */
    public int bufferStart, bufferEnd;
    public WorkerSession workerSession;
    /**
     * Active-slot loads still running; refreshSlots resets it and updateAlbumEntry counts it down
     * on the main thread.
     */
    public int pendingCount = 0;
    public Context context;
    public BitmapListener bitmapListener;
    public String groupLabel;
    public final int thumbnailKey;

    public static final String STRING_TYPE_DATE = "[Date]";
    public static final String STRING_TYPE_PERSON = "[Person]";
    public static final String STRING_TYPE_LABEL = "[Label]";
    public static final String STRING_TYPE_LOCATION = "[Location]";
    public static final String STRING_TYPE_RECENT = "[Recent]";
    public static final String STRING_TYPE_EMPTY = "[]";

    public SearchRecommendCoverLoader(Context context, WorkerSession workerSession, BitmapListener bitmapListener) {
        thumbnailKey = ThumbnailSizeUtils.getMicroThumbnailKey();
        this.context = context;
        this.workerSession = workerSession;
        this.bitmapListener = bitmapListener;
        albumEntries = new AlbumEntry[CACHE_SIZE];
        // Load results arrive through this main-looper handler, so updateAlbumEntry and the
        // listener calls run on the main thread.
        handler = new Handler(context.getMainLooper()) {
            @Override
            public void handleMessage(Message message) {
                ThumbnailLoader loader = (ThumbnailLoader) message.obj;
                loader.updateAlbumEntry();
            }
        };
    }

    public AlbumEntry get(int slotIndex) {
        // Accepts slots up to PAGE_COUNT outside the active range. The entry can still be null
        // when the slot was never prepared or has been freed.
        if (slotIndex < activeStart - PAGE_COUNT || slotIndex >= activeEnd + PAGE_COUNT) {
            GLog.w("SearchRecommendCoverLoader", groupLabel + "-get, slotIndex: " + slotIndex
                    + " is not active slot!");
            return null;
        }
        return albumEntries[slotIndex % CACHE_SIZE];
    }

    public void freeBufferContent() {
        for (int i = bufferStart; i < bufferEnd; ++i) {
            freeSlotContent(i);
        }
        itemList = null;
    }

    public void onLoaderGroup(SearchRecommendDataLoader.GroupInfo groupInfo) {
        // Maps the group type code to a label used in logs and passed to refreshCover; any code
        // outside the five listed gives "[]".
        groupLabel = groupInfo.mGroupType == 16 ? STRING_TYPE_DATE :
                groupInfo.mGroupType == 2 ? STRING_TYPE_PERSON :
                        groupInfo.mGroupType == 8 ? STRING_TYPE_LABEL :
                                groupInfo.mGroupType == 32 ? STRING_TYPE_LOCATION :
                                        groupInfo.mGroupType == 2048 ? STRING_TYPE_RECENT : STRING_TYPE_EMPTY;
        List<ItemInfo> list = groupInfo.mItemList;
        if (list == null || list.isEmpty()) {
            // The listener is told only when the group had items before, so a group that was
            // already empty stays quiet.
            if (itemList != null && !itemList.isEmpty()) {
                bitmapListener.refreshGroup(groupInfo);
            }
            freeBufferContent();
            GLog.i("SearchRecommendCoverLoader", groupLabel + "-onLoaderStart, list is empty!");
            return;
        }

        itemCount = list.size();
        GLog.i("SearchRecommendCoverLoader", groupLabel + "onLoaderGroup, load data size is " + itemCount);
        // Derives both windows from the current activeStart. With activeStart 0 and 100 items, the
        // active range is [0, 20) and the buffer [0, 54); with 10 items both end at 10. Slots
        // outside the new buffer are freed.
        activeEnd = Math.max(Math.min(activeStart + PAGE_COUNT, itemCount), 0);
        int oldBufferStart = bufferStart;
        bufferStart = Math.max(activeStart - BUFFER_COUNT, 0);
        for (int i = oldBufferStart; i < bufferStart; ++i) {
            freeSlotContent(i);
        }
        int oldBufferEnd = bufferEnd;
        bufferEnd = Math.max(Math.min(activeEnd + BUFFER_COUNT, itemCount), 0);
        for (int i = bufferEnd; i < oldBufferEnd; ++i) {
            freeSlotContent(i);
        }
        boolean needRefresh = false;
        // On a first load every buffer slot is prepared and loaded, and the group refresh is
        // skipped for a fast loader. Rotation and crop snapshots are taken afterwards for the next
        // comparison.
        if (itemList == null || itemList.size() == 0) {
            itemList = list;
            for (int i = bufferStart; i < bufferEnd; ++i) {
                prepareSlotContent(i);
            }
            refreshSlots();
            if (!groupInfo.isFastLoader()) {
                bitmapListener.refreshGroup(groupInfo);
            }
            prepareItemInfo(itemList);
            return;
        }
        List<ItemInfo> prevList = new ArrayList(itemList);
        // The new items are snapshotted before comparing, so their current rotation and crop meet
        // the values stored on the previous items.
        prepareItemInfo(list);
        itemList = list;
        int oldCount = prevList.size();
        int newCount = list.size();
        needRefresh = oldCount != newCount;
        int n = Math.min(oldCount, newCount);
        for (int i = 0; i < n; i++) {
            ItemInfo newItemInfo = list.get(i);
            ItemInfo oldItemInfo = prevList.get(i);
            boolean contentChanged;
            // A slot counts as changed when the id, rotation or crop differs, when the old item
            // had no media item, or when the names differ; two null names count as equal.
            if (newItemInfo.mItemId != oldItemInfo.mItemId) {
                GLog.i("SearchRecommendCoverLoader", groupLabel + "-isContentChanged, old id is "
                        + oldItemInfo.mItemId + ", new id is " + newItemInfo.mItemId);
                contentChanged = true;
            } else if (newItemInfo.mRotation != oldItemInfo.mRotation
                    || !TextUtils.equals(newItemInfo.mCropRect, oldItemInfo.mCropRect)) {
                contentChanged = true;
            } else if (oldItemInfo.mItem == null) {
                GLog.i("SearchRecommendCoverLoader", groupLabel + "-isContentChanged, old item is null!");
                contentChanged = true;
            } else if (oldItemInfo.mName != null) {
                contentChanged = !oldItemInfo.mName.equals(newItemInfo.mName);
            } else {
                contentChanged = newItemInfo.mName != null;
            }
            if (contentChanged) {
                GLog.v("SearchRecommendCoverLoader", groupLabel + "-onContentChanged, index " + i);
                // Only changed slots inside the buffer are rebuilt; changes outside it just mark
                // the group for refresh.
                if (i >= bufferStart && i < bufferEnd) {
                    freeSlotContent(i);
                    prepareSlotContent(i);
                    refreshSlots();
                }
                needRefresh = true;
            }
        }

        // bufferEnd never exceeds the new count, so this runs only when the list grew. With 10 old
        // and 30 new items and buffer [0, 30), slots 10 to 29 are prepared.
        if (n < bufferEnd) {
            while ((n < bufferEnd) && (n < itemCount)) {
                prepareSlotContent(n);
                n++;
            }
            refreshSlots();
            needRefresh = true;
        }
        if (needRefresh) {
            bitmapListener.refreshGroup(groupInfo);
        }
    }

    public final void prepareItemInfo(List<ItemInfo> list) {
        if (list == null || list.size() == 0) {
            return;
        }
        for (ItemInfo info : list) {
            if (info.mItem != null) {
                info.mRotation = info.mItem.getRotation();
                info.mCropRect = info.mItem.getCropRectSet();
            }
        }
    }

    public void onLoaderHeader(int startIndex) {
        // Multiplies the index by 4 to get a slot, so 3 becomes 12, then caps it at itemCount; an
        // unchanged value returns early.
        int activeStart = startIndex * 4;
        activeStart = Math.min(activeStart, itemCount);
        if (activeStart == this.activeStart) {
            return;
        }
        StringBuilder builder = new StringBuilder();
        builder.append(groupLabel).append("-onLoaderHeader, activeStart is ");
        builder.append(activeStart).append(", mActiveStart is ");
        LogFormatUtils.logIntMessage(builder, this.activeStart, "SearchRecommendCoverLoader");
        setActiveRange(activeStart, activeEnd);
    }

    public void onLoaderFooter(int endIndex) {
        // Exclusive end after the given group of four: index 2 gives 12, capped at itemCount.
        int activeEnd = endIndex * 4 + 4;
        activeEnd = Math.min(activeEnd, itemCount);
        if (activeEnd == this.activeEnd) {
            return;
        }
        StringBuilder builder = new StringBuilder();
        builder.append(groupLabel).append("-onLoaderFooter, activeEnd is ").append(activeEnd).append(", mActiveEnd is ");
        LogFormatUtils.logIntMessage(builder, this.activeEnd, "SearchRecommendCoverLoader");
        setActiveRange(activeStart, activeEnd);
    }

    public List<AlbumEntry> getCoverBitmapCache() {
        // Arrays.asList gives a fixed-size view backed by the ring, so later slot changes show
        // through. A list index is the ring position, slotIndex % CACHE_SIZE, not the slot.
        return Arrays.asList(albumEntries);
    }

    public final void prepareSlotContent(int slotIndex) {
        GLog.v("SearchRecommendCoverLoader", groupLabel + "-prepareSlotContent, slotIndex is " + slotIndex);
        List<ItemInfo> list = itemList;
        if (list == null || list.isEmpty()) {
            return;
        }
        if (slotIndex >= list.size()) {
            return;
        }
        ItemInfo itemInfo = list.get(slotIndex);
        if (itemInfo == null) {
            return;
        }
        MediaItem item = itemInfo.mItem;
        // Writes a fresh entry into the ring without recycling what was there; the content-change
        // path frees the slot before calling this.
        AlbumEntry entry = new AlbumEntry();
        entry.mItem = item;
        // Rotation is 0 without a media item. updateAlbumEntry applies it to the bitmap when the
        // load completes.
        entry.mRotation = (entry.mItem == null) ? 0 : MediaItemExtKt.getThumbnailRotation(entry.mItem);
        entry.loader = new ThumbnailLoader(slotIndex, entry.mItem);
        albumEntries[slotIndex % CACHE_SIZE] = entry;
    }

    public final Handler handler;

    public static class AlbumEntry {
        public MediaItem mItem;
        public Bitmap mBitmap;
        public BitmapLoader loader;
        public int mRotation;
        /**
         * Zero-length array used only as a monitor around mBitmap and the loader's recycle.
         */
        public final byte[] mLock = new byte[0];
    }

    public final void freeSlotContent(int slotIndex) {
        AlbumEntry entry = albumEntries[slotIndex % CACHE_SIZE];
        if (entry == null) {
            GLog.w("SearchRecommendCoverLoader", groupLabel + "-freeSlotContent, entry is null!");
            return;
        }
        GLog.v("SearchRecommendCoverLoader", groupLabel + "-freeSlotContent, slotIndex is " + slotIndex);
        synchronized (entry.mLock) {
            if (entry.loader != null) {
                entry.loader.recycle();
            }
        }
        albumEntries[slotIndex % CACHE_SIZE] = null;
    }

    public final void setActiveRange(int start, int end) {
        activeStart = start;
        activeEnd = end;
        int length = CACHE_SIZE;
        int count = itemCount;
        // Centres a CACHE_SIZE-wide buffer on the active range. With start 40 and end 60, the
        // centre is 50 and the raw start is 50 - 44 = 6, bounded between 0 and max(0, itemCount -
        // 88). The end is the new start plus 88, capped at itemCount.
        int localMod = (start + end) / 2 - length / 2;
        localMod = SearchCommonUtils.clamp(localMod, 0, Math.max(0, count - length));
        int key = Math.min(localMod + length, count);
        if (localMod == bufferStart && key == bufferEnd) {
            refreshSlots();
            return;
        }
        int bufferStart = this.bufferStart;
        int bufferEnd = this.bufferEnd;
        // When the old and new windows overlap, only the edges change, so entries in the overlap
        // keep their loaders and bitmaps. Otherwise the whole old window is freed. In both cases
        // freeing comes before preparing, because slots 88 apart share a ring position.
        if (localMod < bufferEnd && bufferStart < key) {
            for (int j = bufferStart; j < localMod; ++j) {
                freeSlotContent(j);
            }
            for (int j = key, m = bufferEnd; j < m; ++j) {
                freeSlotContent(j);
            }
            for (int j = localMod, m = bufferStart; j < m; ++j) {
                prepareSlotContent(j);
            }
            for (int j = bufferEnd; j < key; ++j) {
                prepareSlotContent(j);
            }
        } else {
            for (int i = bufferStart; i < bufferEnd; i++) {
                freeSlotContent(i);
            }
            for (int i = localMod; i < key; i++) {
                prepareSlotContent(i);
            }
        }
        this.bufferStart = localMod;
        this.bufferEnd = key;
        refreshSlots();
    }

    public final void refreshSlots() {
        // Requests every active slot and counts the ones still loading. With none pending, buffer
        // prefetch starts at once; otherwise buffer loads are cancelled outward from the active
        // range.
        pendingCount = 0;
        for (int i = activeStart; i < activeEnd; ++i) {
            if (requestSlotImage(i)) {
                pendingCount++;
            }
        }
        if (pendingCount == 0) {
            requestActiveSlots();
        } else {
            // cancel unused slot
            int n = Math.max(bufferEnd - activeEnd, activeStart - bufferStart);
            for (int i = 0; i < n; ++i) {
                cancelSlotImage(activeEnd + i);
                cancelSlotImage(activeStart - 1 - i);
            }
        }
    }

    public final boolean requestSlotImage(int slotIndex) {
        // Returns false for slots outside the buffer or with no media item. Otherwise it starts
        // the loader and returns whether the loader still reports a request in progress.
        if (slotIndex < bufferStart || slotIndex >= bufferEnd) {
            return false;
        }
        AlbumEntry entry = albumEntries[slotIndex % CACHE_SIZE];
        if (entry == null || entry.mItem == null) {
            GLog.w("SearchRecommendCoverLoader", groupLabel + "-requestSlotImage, entry is null, slotIndex is " + slotIndex);
            return false;
        }

        entry.loader.startLoad();
        return entry.loader.isRequestInProgress();
    }

    public final void cancelSlotImage(int slotIndex) {
        if (slotIndex < bufferStart || slotIndex > bufferEnd) {
            return;
        }

        GLog.v("SearchRecommendCoverLoader", groupLabel + "-cancelSlotImage, slotIndex " + slotIndex);
        AlbumEntry entry = albumEntries[slotIndex % CACHE_SIZE];
        if (entry != null && entry.loader != null)
            entry.loader.cancelLoad();
    }

    public final void requestActiveSlots() {
        // Requests buffer slots outward from the active range, alternating after its end and
        // before its start, nearest first. With active [20, 40) and buffer [0, 74), n is 34 and
        // the order is 40, 19, 41, 18 and so on; indexes outside the buffer return at once.
        int n = Math.max(bufferEnd - activeEnd, activeStart - bufferStart);
        for (int i = 0; i < n; ++i) {
            requestSlotImage(activeEnd + i);
            requestSlotImage(activeStart - 1 - i);
        }
    }

    /**
     * Bound to one slot index and media item; onLoadComplete hands the result to the main-thread
     * handler.
     */
    public class ThumbnailLoader extends BitmapLoader {

        public final MediaItem mediaItem;

        public final int slotIndex;

        public ThumbnailLoader(int slotIndex, MediaItem mediaItem) {
            this.slotIndex = slotIndex;
            this.mediaItem = mediaItem;
        }

        public void updateAlbumEntry() {
            Bitmap bitmap = getBitmap();
            if (bitmap == null || bitmap.isRecycled() || isRecycled()) {
                GLog.w("SearchRecommendCoverLoader", groupLabel + "-updateAlbumEntry, bitmap is invalid!");
                return;
            }
            AlbumEntry entry = albumEntries[slotIndex % CACHE_SIZE];
            // A null entry means the slot was freed while loading, so the bitmap is recycled here.
            if (entry == null) {
                bitmap.recycle();
                GLog.w("SearchRecommendCoverLoader", groupLabel + "-updateAlbumEntry, entry is null!");
                return;
            }
            int rotation = entry.mRotation;
            if (rotation != 0) {
                bitmap = SearchCommonUtils.rotateBitmap(bitmap, rotation, true);
            }
            synchronized (entry.mLock) {
                entry.mBitmap = bitmap;
                GLog.v("SearchRecommendCoverLoader", groupLabel + "load bitmap :" + bitmap +
                        " for mSlotIndex : " + slotIndex);
            }

            // Only loads in the active range count against pendingCount; when the last one
            // arrives, buffer prefetch starts.
            if (slotIndex >= activeStart - PAGE_COUNT && slotIndex < activeEnd + PAGE_COUNT) {
                if (slotIndex >= activeStart && slotIndex < activeEnd) {
                    --pendingCount;
                    if (pendingCount == 0) {
                        requestActiveSlots();
                    }
                }
                // Covers are refreshed for every slot within PAGE_COUNT of the active range, not
                // only active ones.
                if (bitmapListener != null) {
                    bitmapListener.refreshCover(groupLabel, slotIndex);
                }
            }
        }

        @Override
        public Future<Bitmap> submitBitmapTask(FutureListener<Bitmap> listener) {
            // Face items use thumbnail key 8; every other item uses the micro thumbnail key read
            // in the constructor.
            int key = FaceItem.class.getName().equals(mediaItem.getItemType()) ? 8 :
                    thumbnailKey;
            return workerSession.submit(
                    new ThumbnailJob(context, mediaItem, key), listener);
        }

        @Override
        public void recycleBitmap(Bitmap bitmap) {
            BitmapPools.recycle(bitmap);
        }

        @Override
        public void onLoadComplete(Bitmap bitmap) {
            handler.obtainMessage(0, this).sendToTarget();
        }

    }

    public interface BitmapListener {
        void refreshGroup(SearchRecommendDataLoader.GroupInfo groupInfo);

        /**
         * groupType receives the group label string, such as "[Date]", not the numeric type code.
         */
        void refreshCover(String groupType, int slotIndex);
    }
}
