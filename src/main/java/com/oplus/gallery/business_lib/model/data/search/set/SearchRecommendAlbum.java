/*
 * A search result album that also keeps an id-to-item map, rebuilt on each load, so a caller's
 * ItemInfo list can be joined to loaded MediaItems. getSubMediaItem clears and refills
 * mediaItemsById from the parent's page. getMediaItemOrderByIds triggers that load and then
 * attaches the matching items. Both methods lock the album, so the map cannot be rebuilt while a
 * join reads it. The nested entry orders by date_modified, and that exact order text is what makes
 * SearchResultAlbum.updateTimeNodes group by day.
 */
package com.oplus.gallery.business_lib.model.data.search.set;

import android.content.Context;

import com.oplus.gallery.business_lib.model.data.base.IMediaInputEntry;
import com.oplus.gallery.business_lib.model.data.base.Path;
import com.oplus.gallery.business_lib.model.data.base.item.MediaItem;
import com.oplus.gallery.business_lib.model.data.search.item.ItemInfo;
import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.foundation.util.thread.ThreadUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * Used to show the result of searching, SearchResultAlbum.
 */
public class SearchRecommendAlbum extends SearchResultAlbum {
    private static final String TAG = "SearchRecommendAlbum";
    /**
     * Keyed by item id widened to long, the same type as ItemInfo.mGalleryId. It holds only the
     * most recently loaded page.
     */
    public Map<Long, MediaItem> mediaItemsById = new HashMap<>();

    /**
     * Constructor.
     *
     * @param application context
     * @param path        path of this dataSet
     */
    public SearchRecommendAlbum(Context application, Path path) {
        super(application, path);
    }

    /**
     * The result keeps itemList's order and drops infos that have no loaded item. Matching infos
     * are changed in place. Example: gallery ids [5, 9, 7] with items 5 and 7 loaded return
     * [info5, info7], with mItem set on both.
     */
    public synchronized List<ItemInfo> getMediaItemOrderByIds(List<ItemInfo> itemList) {
        List<ItemInfo> subItemInfoList = new ArrayList<>();
        // Loads as many items from index 0 as there are infos. This refills mediaItemsById, so it
        // must run off the main thread, because getSubMediaItem checks for that.
        List<MediaItem> subMediaItem = getSubMediaItem(0, itemList.size());
        if (subMediaItem.isEmpty()) {
            GLog.i(TAG, "getMediaItemOrderByIds, itemList is empty!");
            return subItemInfoList;
        }
        for (int i = 0; i < itemList.size(); i++) {
            ItemInfo itemInfo = itemList.get(i);
            if (mediaItemsById.containsKey(itemInfo.mGalleryId)) {
                itemInfo.mItem = mediaItemsById.get(itemInfo.mGalleryId);
                subItemInfoList.add(itemInfo);
            }
        }
        return subItemInfoList;
    }

    @NotNull @Override
    public String getTag() {
        return TAG;
    }

    @NotNull @Override
    public synchronized List<MediaItem> getSubMediaItem(int startIndex, int count) {
        ThreadUtils.assertInSubThread();
        // The map is cleared before loading so that ids from an earlier page cannot match.
        mediaItemsById.clear();
        List<MediaItem> subItems = super.getSubMediaItem(startIndex, count);
        for (MediaItem item : subItems) {
            mediaItemsById.put((long) item.getId(), item);
        }
        return subItems;
    }

    public static class SearchRecommendAlbumEntry
            extends SearchResultAlbum.SearchResultAlbumEntry {
        public SearchRecommendAlbumEntry(String galleryIdList) {
            super(galleryIdList);
        }

        @Override
        public IMediaInputEntry copy(IMediaInputEntry entry) {
            // A non-null target is filled by the parent copy. With null, a fresh recommend entry
            // is passed instead, because the parent would otherwise create a plain
            // SearchResultAlbumEntry and lose this getOrder.
            if (entry != null) {
                return super.copy(entry);
            }
            return super.copy(
                    new SearchRecommendAlbum.SearchRecommendAlbumEntry(mGalleryIdList));
        }

        @Override
        public String getOrder() {
            // This must stay character-for-character equal to the string tested in
            // SearchResultAlbum.updateTimeNodes. Any change to either one turns off the day
            // grouping.
            return "date_modified DESC, local_media._id DESC";
        }

    }
}
