/*
 * Keeps the list of location albums built from rows returned by the search suggestion content
 * provider. onReload queries the provider and makes one LocationAlbum per row that has a non-empty
 * name and a positive count. It hands the batch to updateAlbumList, which replaces albumList and
 * rebuilds mCoverItems. Every method that reads or changes those two lists is synchronized on this
 * instance, so readers see one finished batch. onReload itself is not synchronized; only its final
 * clear or update step takes the lock.
 */
package com.oplus.gallery.business_lib.model.data.location.set;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.oplus.gallery.business_lib.model.data.base.MediaObject;
import com.oplus.gallery.business_lib.model.data.base.Path;
import com.oplus.gallery.business_lib.model.data.base.item.MediaItem;
import com.oplus.gallery.business_lib.model.data.base.set.MediaAlbumSet;
import com.oplus.gallery.business_lib.model.data.base.set.MediaSet;
import com.oplus.gallery.business_lib.model.data.base.source.DataManager;
import com.oplus.gallery.business_lib.model.data.base.source.SourceConstants;
import com.oplus.gallery.business_lib.model.data.base.utils.SearchSuggestionProviderUtil;
import com.oplus.gallery.foundation.database.store.GalleryStore;
import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.framework.datatmp.R;
import com.oplus.gallery.standard_lib.util.io.IOUtils;

import java.io.Closeable;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.jetbrains.annotations.NotNull;

/**
 * Represents the collection of {@link com.oplus.gallery.business_lib.model.data.location
 * .set.LocationAlbum}.
 */
public class LocationAlbumSet extends MediaAlbumSet {

    private static final String TAG = "LocationAlbumSet";

    /**
     * Caps the set's covers. updateAlbumList only looks at the first four albums, so a set with
     * six albums where the second has no cover ends up with three covers, and the fifth album is
     * never used as a substitute.
     */
    public static final int MAX_ALBUM_COVER = 4;

    /**
     * The Uris to get notify.
     */
    public static final Uri[] ALBUM_RELOAD_URIS = new Uri[]{
            GalleryStore.GalleryMedia.getLocalContentUri(),
            DataManager.ALBUMS_SET_RELOAD_URI,
            SearchSuggestionProviderUtil.LOCALE_CHANGE_RECOMMEND_UPDATING_URI,
            DataManager.TIME_NODE_ALBUM_RELOAD_URI
    };

    /**
     * Guarded by this instance's lock. It holds only non-null albums with a count above zero, in
     * provider row order.
     */
    public List<MediaSet> albumList;
    public String albumName;
    public Context context;
    public ContentResolver contentResolver;

    /**
     * Constructor.
     *
     * @param path    The {@link com.oplus.gallery.business_lib.model.data.base.Path}
     * @param context The {@link android.content.Context}
     */
    public LocationAlbumSet(Path path, Context context) {
        super(MediaObject.nextVersionNumber());
        this.context = context;
        albumList = new ArrayList<>();
        contentResolver = this.context.getContentResolver();
        // The display name comes from a resource once, at construction, and getName returns it
        // unchanged afterwards.
        albumName = context.getResources().getString(R.string.model_location);
        registerNotifier(ALBUM_RELOAD_URIS, true);
        setPath(path);
    }

    /**
     * Empties both lists together so covers never refer to albums that are no longer listed.
     */
    public final synchronized void clearAlbums() {
        albumList.clear();
        mCoverItems.clear();
    }

    public final LocationAlbum createLocationAlbum(Path locationAlbumPath, String stringName,
                                              int galleryId, String name, int count) {
        // DataManager resolves the path to a shared media object, so the same path yields the same
        // album across reloads. A null result is logged and returned to the caller, and
        // updateAlbumList later drops it.
        LocationAlbum locationAlbum = (LocationAlbum) DataManager.getMediaObject(locationAlbumPath);
        if (locationAlbum == null) {
            GLog.w(TAG, "createLocationAlbum locationAlbum is null, path is " + locationAlbumPath);
            return null;
        }
        // The album is reloaded before its entry is replaced. The new entry takes the provider's
        // name, cover gallery id and extra names, plus an order chosen from this set's sub-set
        // ordering flag, and the provider count is then pushed in directly.
        locationAlbum.reload();
        locationAlbum.setInputEntry(new LocationAlbum.LocationAlbumEntry(stringName, galleryId, name,
                locationAlbum.getDefaultOrder(mIsSubMediaSetPositiveOrder)));
        locationAlbum.updateCount(count);
        return locationAlbum;
    }

    /**
     * Replaces the whole list rather than merging. An album whose count is zero or below is left
     * out even if it was created.
     */
    public final synchronized void updateAlbumList(List<LocationAlbum> parcelableLocationAlbums) {
        albumList.clear();
        for (LocationAlbum album : parcelableLocationAlbums) {
            if (album != null && album.getCount() > 0) {
                albumList.add(album);
            }
        }

        mCoverItems.clear();
        // Takes the first cover of each leading album. It stops after index 3 or at the end of the
        // list, whichever comes first.
        for (int i = 0; i < MAX_ALBUM_COVER && i < albumList.size(); i++) {
            LocationAlbum album = (LocationAlbum) albumList.get(i);
            if (album == null || album.getCoverItems().isEmpty()) {
                continue;
            }
            MediaItem item = album.getCoverItems().get(0);
            if (item != null) {
                mCoverItems.add(item);
            }
        }
    }

    @Override
    public synchronized List<MediaItem> getCoverItems() {
        // The copy is made while the lock is held, so a later updateAlbumList does not change a
        // list a caller already has.
        return new ArrayList<>(mCoverItems);
    }

    @Override
    public String getName() {
        return albumName;
    }

    @Override
    public synchronized MediaSet getSubMediaSet(int index) {
        // Out-of-range indexes, including negative ones, give null instead of throwing.
        return (index < 0 || albumList == null || index >= albumList.size()) ? null : albumList.get(index);
    }

    @Override
    public synchronized int getSubMediaSetCount() {
        return (albumList == null) ? 0 : albumList.size();
    }

    @Override
    public void onReload() {
        super.onReload();
        GLog.d(TAG, "doReload");
        long queryStartTime;
        long childStartTime;
        Cursor cursor = null;
        List<LocationAlbum> parcelables = new ArrayList<>();
        String target = null;
        try {
            queryStartTime = System.currentTimeMillis();
            // The provider URI is the suggestions path with the location-recommendation suffix
            // appended. The request is passed as the selection "keyword" with one argument asking
            // for forced, fixed-cover results.
            target = "content://com.oplus.gallery.searchpage.provider.searchsuggestionprovider/suggestions"
                    + SearchSuggestionProviderUtil.QUERY_RECOMMEND_LOCATION;
            Uri uri = Uri.parse(target);
            String id = "recommend/location?force=true&fixedCover=true";
            String[] whereArgs = new String[]{id};
            cursor = this.contentResolver.query(uri, null, "keyword", whereArgs, null);
            GLog.v(TAG, "doReload,use Time = " + (System.currentTimeMillis() - queryStartTime));
            // A null or empty result clears the current albums and covers instead of keeping stale
            // ones. The return still runs the finally block, so the cursor is closed.
            if (cursor == null || cursor.getCount() <= 0 || !cursor.moveToFirst()) {
                GLog.d(TAG, "doReload cursor is null or empty. target = " + target
                        + ", mAlbumList.size = " + albumList.size());
                clearAlbums();
                return;
            }
            int columnNameIndex = cursor.getColumnIndex(SearchSuggestionProviderUtil.COLUMNNAME);
            int columnIdIndex = cursor.getColumnIndex(SearchSuggestionProviderUtil.COLUMN_ID);
            int columnCoverGalleryIdIndex = cursor.getColumnIndex(SearchSuggestionProviderUtil.SEARCH_RESULT_COVER_GALLERY_ID);
            int columnCountIndex = cursor.getColumnIndex(SearchSuggestionProviderUtil.COLUMN_COUNT);
            int columnExtraNamesIndex = cursor.getColumnIndex(SearchSuggestionProviderUtil.COLUMN_EXTRANAMES);
            childStartTime = System.currentTimeMillis();
            do {
                String name = cursor.getString(columnNameIndex);
                // Inside a do-while, continue jumps to moveToNext, so rows with an empty name are
                // skipped without ending the loop.
                if (TextUtils.isEmpty(name)) {
                    continue;
                }
                cursor.getInt(columnIdIndex);
                int coverGalleryID = cursor.getInt(columnCoverGalleryIdIndex);
                String extraNames = cursor.getString(columnExtraNamesIndex);
                int count = cursor.getInt(columnCountIndex);
                // Rows with a count of zero or below produce no album. The child path is keyed by
                // the name's hashCode, so the same name always maps to the same album object, and
                // two names with equal hash codes would share one.
                if (count > 0) {
                    Path locationAlbumPath = SourceConstants.Local.PATH_ALBUM_LOCATION_ADDRESS.getChild(
                            name.hashCode());
                    LocationAlbum parcelLocationAlbum = createLocationAlbum(
                            locationAlbumPath,
                            name,
                            coverGalleryID,
                            extraNames,
                            count);
                    parcelables.add(parcelLocationAlbum);
                }
            } while (cursor.moveToNext());
            GLog.d(TAG, String.format(Locale.ENGLISH, "doReload, children time = %d, size = %d",
                    System.currentTimeMillis() - childStartTime, parcelables.size()));
            // Only reached after every row has been read, so a partly read cursor never replaces
            // the list.
            updateAlbumList(parcelables);
        } catch (Exception e) {
            GLog.e(TAG, "doReload,exception:", e);
        } finally {
            // Runs on every path, including the early return and exceptions; cursor may still be
            // null here.
            Closeable toClose = cursor;
            IOUtils.closeQuietly(toClose);
        }
        GLog.d(TAG, "doReload end");
    }

    @Override
    public synchronized List<MediaSet> getSubMediaSet(int start, int count) {
        if (albumList == null) {
            GLog.w(TAG, "getSubMediaSet mAlbumList is null");
            return null;
        }

        int albumSize = albumList.size();
        // The whole range must fit inside the list. With 5 albums, start 3 and count 2 returns
        // albums 3 and 4, while start 3 and count 3 exceeds 5 and returns null. The result is a
        // new list, not a view of albumList.
        if ((start < 0) || (count < 1) || ((start + count) > albumSize)) {
            GLog.w(TAG, "getSubMediaSet exception, start:" + start + "count:" + count);
            return null;
        }

        List<MediaSet> albums = new ArrayList<>(
                albumList.subList(start, start + count));
        return albums;
    }

    @Override
    public @NotNull String getTag() {
        return TAG;
    }
}
