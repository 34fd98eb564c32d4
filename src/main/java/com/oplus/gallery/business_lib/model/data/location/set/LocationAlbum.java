/*
 * A virtual album of media taken at a place, whose member ids come from the search suggestion
 * provider rather than a folder. Its entry turns keywords (the extra names, or else the album
 * name) into provider queries. It joins the returned gallery id lists into an "_id IN (...)"
 * clause and takes the cover from the newest keyword result. The id list and cover stay cached
 * until reset, which onReload triggers. The album sorts by date taken with a fallback to
 * modification time, removes two inherited operation flags, and takes its display name from the
 * entry.
 */
package com.oplus.gallery.business_lib.model.data.location.set;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.oplus.aiunit.vision.CommonMathUtils;
import com.oplus.aiunit.vision.LogAndStringHelper;
import com.oplus.aiunit.vision.StringBuilderHelper;
import com.oplus.gallery.business_lib.model.data.base.IMediaInputEntry;
import com.oplus.gallery.business_lib.model.data.base.Path;
import com.oplus.gallery.business_lib.model.data.base.item.MediaItem;
import com.oplus.gallery.business_lib.model.data.base.source.DataManager;
import com.oplus.gallery.business_lib.model.data.base.utils.SearchDBHelper;
import com.oplus.gallery.business_lib.model.data.base.utils.SearchSuggestionProviderUtil;
import com.oplus.gallery.business_lib.model.data.local.set.LocalAlbum;
import com.oplus.gallery.foundation.database.store.ConfigStore;
import com.oplus.gallery.foundation.database.store.GalleryStore;
import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.foundation.util.debug.GProperty;
import com.oplus.gallery.foundation.util.ext.StringExtKt;
import com.oplus.gallery.standard_lib.util.os.ContextGetter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class LocationAlbum extends LocalAlbum {

    /**
     * These content sources are handed to registerNotifier in the constructor: local media, the
     * time-node reload signal, locale-change recommendation updates, and multi-language album
     * names.
     */
    public static final Uri[] WATCH_URIS =
            new Uri[]{
                    GalleryStore.GalleryMedia.getLocalContentUri(),
                    DataManager.TIME_NODE_ALBUM_RELOAD_URI,
                    SearchSuggestionProviderUtil.LOCALE_CHANGE_RECOMMEND_UPDATING_URI,
                    ConfigStore.AlbumNameMultiLang.getContentUri()
            };

    public LocationAlbum(Path path, Context context) {
        super(path, context);
        registerNotifier(WATCH_URIS);
    }

    @Override
    public List<MediaItem> getCoverItems() {
        // The input entry must be a LocationAlbumEntry; any other type throws ClassCastException
        // here.
        LocationAlbumEntry info = (LocationAlbumEntry) getInputEntry();
        int coverId = info.getCoverGalleryId();
        MediaItem coverItem = SearchDBHelper.getMediaItemFromGalleryId(coverId, mCoverItems.isEmpty());
        // If the lookup finds nothing, the previously cached cover is kept. Callers get a copy, so
        // the cached list cannot be changed through the return value.
        if (coverItem != null) {
            mCoverItems.clear();
            mCoverItems.add(coverItem);
        }
        return new ArrayList<>(mCoverItems);
    }

    @Override
    public String getDefaultOrder(boolean onSlotList) {
        // Rows with a positive datetaken sort by it. Other rows sort by date_modified multiplied
        // by 1000, so both are compared on one scale. Ties are broken by row id, highest first.
        String mediaTableOrderWhereClause = " CASE " +
                " WHEN (datetaken IS NOT NULL AND datetaken > 0 ) THEN datetaken ELSE date_modified * 1000 END DESC" +
                ", local_media._id DESC";
        return  mediaTableOrderWhereClause;
    }

    @Override
    public void onReload() {
        super.onReload();
        IMediaInputEntry inputEntry = getInputEntry();
        // Resetting drops the cached id list and cover, so the next where clause and cover lookup
        // query the provider again.
        if (inputEntry instanceof LocationAlbumEntry) {
            ((LocationAlbumEntry) inputEntry).reset();
        }
    }

    @Override
    public long getSupportedOperations() {
        long ops = super.getSupportedOperations();
        // Clears exactly two bits from the inherited flags and keeps every other supported
        // operation.
        ops = ops & ~0x40000000000000L & ~0x80000000000000L;
        return  ops;
    }

    @Override
    public boolean isVirtualAlbum() {
        return true;
    }

    @Override
    public void setInputEntry(IMediaInputEntry entry) {
        super.setInputEntry(entry);
        // Caches the entry's album name as the folder name that getName returns. The entry must be
        // a LocationAlbumEntry.
        mFolderName = ((LocationAlbumEntry)entry).getName();
    }

    @Override
    public String getName() {
        return mFolderName;
    }

    public String getExtraNames() {
        return ((LocationAlbumEntry)getInputEntry()).extraNames;
    }

    @NotNull
    @Override
    public String getTag() {
        return "LocationAlbum";
    }

    public static class LocationAlbumEntry extends LocalAlbumEntry {
        public String albumName;
        public String extraNames;
        /**
         * -1 marks the cover as unknown, which makes getCoverGalleryId load the id list.
         */
        public int coverGalleryId;
        /**
         * Comma-separated gallery ids. While this is null or empty, each loadGalleryIdList call
         * queries the provider again.
         */
        public String galleryIdList = null;

        public LocationAlbumEntry() {
            super(0, null, "");
        }

        public LocationAlbumEntry(String albumName, int coverGalleryId, String extraNames, String path) {
            super(0, null, path);
            this.albumName = albumName;
            this.coverGalleryId = coverGalleryId;
            this.extraNames = extraNames;
        }

        @Override
        public IMediaInputEntry copy(IMediaInputEntry entry) {
            LocationAlbumEntry copy;
            // If the target already has this type it is filled in place; otherwise a new entry is
            // filled. The cached id list is copied too, so the copy needs no reload.
            if (entry instanceof LocationAlbumEntry) {
                copy = (LocationAlbumEntry) entry;
            } else {
                copy = new LocationAlbumEntry();
            }
            copy.extraNames = extraNames;
            copy.albumName = albumName;
            copy.coverGalleryId = coverGalleryId;
            copy.galleryIdList = galleryIdList;
            return super.copy(copy);
        }

        public String getName() {
            return albumName;
        }

        public void reset() {
            galleryIdList = null;
            coverGalleryId = -1;
        }

        @Override
        public String getWhere() {
            // Loads the id list if needed, then wraps it in the IN clause: ids "1,2,5" give "_id
            // IN (1,2,5)".
            loadGalleryIdList();
            return CommonMathUtils.appendAndToString(new StringBuilder().append("_id IN ("),
                    galleryIdList, ")");
        }

        public int getCoverGalleryId() {
            // If no keyword returns rows, the id stays -1 and every call queries again.
            if (coverGalleryId == -1) {
                loadGalleryIdList();
            }
            return coverGalleryId;
        }

        public final void loadGalleryIdList() {
            // Only a non-empty list counts as cached. A place with no matches re-queries on every
            // call.
            if (!TextUtils.isEmpty(galleryIdList)) {
                return;
            }

            List<String> keywordList = null;
            if (!TextUtils.isEmpty(extraNames)) {
                keywordList = StringExtKt.convertStringToList(extraNames);
            }
            // Falls back to the album name when extraNames is empty or parses to nothing.
            if (keywordList == null) {
                GLog.d("LocationAlbum", "loadMediaIdList of extraNames");
                keywordList = new ArrayList<>();
                keywordList.add(getName());
            } else if (keywordList.isEmpty()) {
                GLog.d("LocationAlbum", "loadMediaIdList of getName");
                keywordList.add(getName());
            }
            String uriPrefix = CommonMathUtils.appendAndToString(new StringBuilder().append(SearchSuggestionProviderUtil.QUERY_RECOMMEND_FILTER_LOCATION).append("?"),
                    SearchSuggestionProviderUtil.QUERY_INPUT, "=");
            StringBuilder resultBuilder = new StringBuilder();
            int count = 0;
            if (!keywordList.isEmpty()) {
                List<LocationAlbumPropEntry> propList = new ArrayList<>();
                for (String keyword : keywordList) {
                    // Each keyword is URI-encoded into a filter string, which is passed as the
                    // single selection argument.
                    String filter = uriPrefix + Uri.encode(keyword) +
                            "&" + SearchSuggestionProviderUtil.QUERY_LOCATIONTYPE + "=4";
                    try (Cursor cursor = ContextGetter.context.getContentResolver()
                            .query(SearchSuggestionProviderUtil.SEARCH_SUGGESTION_URI, null, null,
                                    new String[]{filter}, null)) {
                        // Only the first row of each cursor is read; a keyword with no rows adds
                        // nothing.
                        if (cursor != null && cursor.moveToFirst()) {
                            int key = cursor.getColumnIndexOrThrow(SearchSuggestionProviderUtil.SEARCH_RESULT_GALLERY_ID_LIST);
                            resultBuilder.append(cursor.getString(key));
                            resultBuilder.append(",");
                            // count grows only where a prop entry is also added, so count > 0
                            // below guarantees that propList is not empty.
                            count += cursor.getInt(cursor.getColumnIndex(SearchSuggestionProviderUtil.SEARCH_RESULT_GALLERY_COUNT));
                            final int COL_TIME = cursor.getColumnIndex(SearchSuggestionProviderUtil.SEARCH_RESULT_DATE_TAKEN);
                            final int COL_COVERID = cursor.getColumnIndex(SearchSuggestionProviderUtil.SEARCH_RESULT_COVER_GALLERY_ID);
                            LocationAlbumPropEntry totalPropInfo = new LocationAlbumPropEntry();
                            totalPropInfo.mCoverGalleryId = cursor.getInt(COL_COVERID);
                            totalPropInfo.mDateTaken = cursor.getLong(COL_TIME);
                            propList.add(totalPropInfo);
                        }
                    } catch (Exception exception) {
                        // A failing keyword is logged and skipped, and the remaining keywords are
                        // still queried.
                        GLog.e("LocationAlbum","loadGalleryIdListByKeyword, error: ", exception);
                    }
                }
                // Removes the trailing separator: "1,2," followed by "5," gives "1,2,5," and then
                // "1,2,5".
                int lastCommaIndex = resultBuilder.lastIndexOf(",");
                if(lastCommaIndex != -1) {
                    resultBuilder.deleteCharAt(lastCommaIndex);
                }
                // Sorting puts the newest date first, so the cover comes from the most recent
                // keyword. For example, keyword A at date 100 and B at 200 means B's cover wins.
                Collections.sort(propList);
                GLog.d("LocationAlbum", "loadGalleryIdListByKeyword" + " count = " + count);
                if (count > 0) {
                    LocationAlbumPropEntry coverInfo = propList.get(0);
                    coverGalleryId = coverInfo.mCoverGalleryId;
                }
            }
            if (GProperty.DEBUG) {
                GLog.d("LocationAlbum", "loadGalleryIdListByKeyword"
                        + ", uriPrefix = " + uriPrefix
                        + ", keywordList = " + keywordList
                        + ", result: " + resultBuilder);
            }
            galleryIdList = resultBuilder.toString();
        }
    }

    /**
     * One keyword's cover id and date taken, ordered by newest date first, then by larger cover
     * id.
     */
    public static class LocationAlbumPropEntry implements Comparable<LocationAlbumPropEntry> {
        public long mDateTaken = 0L;
        public int mCoverGalleryId;

        @Override
        public boolean equals(Object obj) {
            return obj != null
                    && obj instanceof LocationAlbumPropEntry
                    && this.mCoverGalleryId == ((LocationAlbumPropEntry) obj).mCoverGalleryId;
        }

        @Override
        public int hashCode() {
            final int prime = 31;
            int result = 1;
            result = prime * result + (int) (mCoverGalleryId);
            result = prime * result + (int) (mDateTaken ^ (mDateTaken >>> 32));
            return result;
        }

        @Override
        public String toString() {
            return LogAndStringHelper.appendLongAndToString(StringBuilderHelper.newStringBuilder("[mCoverGalleryId:")
                    .append(mCoverGalleryId)
                    .append("dateTaken:"), mDateTaken, "]");
        }

        @Override
        public int compareTo(LocationAlbumPropEntry another) {
            // order : datetaken descending
            double order;
            if(this.mDateTaken != another.mDateTaken) {
                // Example: dates 100 and 200 give signum(-100) = -1, which negates to 1, so the
                // older entry sorts after the newer one.
                order = Math.signum(this.mDateTaken - another.mDateTaken);
            } else {
                order = Math.signum(this.mCoverGalleryId - another.mCoverGalleryId);
            }
            return (int) -(order);
        }
    }
}
