/*
 * Builds the list of label albums from the search suggestion provider. onReload queries the
 * provider for recommended labels and reads each row into an ItemInfo. For each ItemInfo it
 * fetches the LabelAlbum at the label path child for that scene id, feeds it a LabelAlbumEntry,
 * and reloads it. The finished list replaces labelAlbums in a single assignment, so the count and
 * lookup methods see either the old list or the complete new one, never a half-built one.
 */
package com.oplus.gallery.business_lib.model.data.label.set;

import android.database.Cursor;
import android.net.Uri;

import com.oplus.aiunit.vision.VisionUtils;
import com.oplus.aiunit.vision.AiUnitUtils;
import com.oplus.aiunit.vision.LogStringHelper;
import com.oplus.aiunit.vision.LogAndStringHelper;
import com.oplus.aiunit.vision.LogTextBuilderUtils;
import com.oplus.aiunit.vision.VisionLogHelper;
import com.oplus.gallery.business_lib.model.data.base.MediaObject;
import com.oplus.gallery.business_lib.model.data.base.Path;
import com.oplus.gallery.business_lib.model.data.base.set.MediaAlbum;
import com.oplus.gallery.business_lib.model.data.base.set.MediaAlbumSet;
import com.oplus.gallery.business_lib.model.data.base.set.MediaSet;
import com.oplus.gallery.business_lib.model.data.base.source.DataManager;
import com.oplus.gallery.business_lib.model.data.base.source.SourceConstants;
import com.oplus.gallery.business_lib.model.data.base.utils.SearchSuggestionProviderUtil;
import com.oplus.gallery.foundation.database.store.GalleryStore;
import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.foundation.util.debug.GProperty;
import com.oplus.gallery.standard_lib.util.os.ContextGetter;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class LabelAlbumSet extends MediaAlbumSet {

    public static final Uri[] reloadUris = new Uri[] { GalleryStore.GalleryMedia.getLocalContentUri(),
            GalleryStore.ScanLabel.getContentUri(), DataManager.ALBUMS_SET_RELOAD_URI,
            DataManager.TIME_NODE_ALBUM_RELOAD_URI };

    /**
     * Holds one provider row between reading the cursor and creating the album entry.
     */
    public static class ItemInfo {
        public String mName;
        public long mItemId;
        public long mGalleryId;
        public int mSceneId;
        public int mCount;

        @Override
        public String toString() {
            // Produces text like "ItemInfo{mName='Cat', mItemId=3, mGalleryId=9, mSceneId=12,
            // mCount=40}".
            StringBuilder builder = LogTextBuilderUtils.newLogBuilder("ItemInfo{mName='");
            LogStringHelper.appendDelimited(builder, mName, '\'', ", mItemId=");
            builder.append(mItemId)
                    .append(", mGalleryId=").append(mGalleryId).append(", mSceneId=").append(mSceneId)
                    .append(", mCount=");
            return AiUnitUtils.appendIntAndChar(builder, mCount, '}');
        }
    }

    /**
     * Volatile so a reload's swap to a new list is visible to other threads reading the set.
     */
    public volatile ArrayList<MediaSet> labelAlbums = new ArrayList<>();

    public LabelAlbumSet(Path path) {
        super(MediaObject.nextVersionNumber());
        this.setPath(path);
        this.registerNotifier(reloadUris, true);
    }

    @Override
    public int getSubMediaSetCount() {
        if (labelAlbums != null) {
            return labelAlbums.size();
        } else {
            return 0;
        }
    }

    @NotNull
    @Override
    public String getTag() {
        return "LabelAlbumSet";
    }

    @Override
    public List<MediaSet> getSubMediaSet(int start, int count) {
        if (labelAlbums == null) {
            GLog.w("LabelAlbumSet", "getSubMediaSet mLabelAlbums is null");
            return labelAlbums;
        }
        int size = labelAlbums.size();
        // Requires the whole window to fit. With 5 albums, start 3 and count 2 return albums 3 and
        // 4, while start 3 and count 3 exceed 5 and return null.
        if (start < 0 || count < 1 || start + count > size) {
            LogAndStringHelper.logWarnConcat("getSubMediaSet exception, start:", start, "count:", count, "LabelAlbumSet");
            return null;
        }
        // Copies the window so callers do not hold a view backed by the live list.
        return new ArrayList<>(labelAlbums.subList(start, start + count));
    }

    @Override
    public MediaSet getSubMediaSet(int index) {
        // A negative index passes this check, but get then throws and the catch returns null.
        if (index < labelAlbums.size()) {
            try {
                return labelAlbums.get(index);
            } catch (Exception e) {
                LogStringHelper.logDebugException("getSubMediaSet, Exception = ", e, "LabelAlbumSet");
                return null;
            }
        } else {
            StringBuilder builder = LogTextBuilderUtils.newBuilderWithInt("getSubMediaSet, invalid index = ", index, " , mLabelAlbums size = ");
            VisionUtils.logListSize(labelAlbums, builder, "LabelAlbumSet");
            return null;
        }
    }

    @Override
    public void onReload() {
        super.onReload();
        GLog.d("LabelAlbumSet", "onReload, start");
        long time = System.currentTimeMillis();

        List<ItemInfo> itemInfos = new ArrayList<>();
        // Sent as the value for the "keyword" selection.
        String[] selectionArgs = { "recommend/label?force=true" };
        Uri uri = Uri.parse(LogTextBuilderUtils.newLogBuilder("content://com.oplus.gallery.searchpage.provider.searchsuggestionprovider/suggestions")
                .append(SearchSuggestionProviderUtil.QUERY_RECOMMEND_LABEL).toString());
        // Try-with-resources closes the cursor even when reading a row throws.
        try (Cursor cursor = ContextGetter.context.getContentResolver().query(uri, null, "keyword",
                selectionArgs, null)) {
            // A null or empty cursor leaves itemInfos empty, and the reload then publishes an
            // empty album list.
            if (cursor != null && cursor.getCount() > 0) {
                int sceneIdIndex = cursor.getColumnIndex(SearchSuggestionProviderUtil.COLUMN_SCENE_ID);
                int countIndex = cursor.getColumnIndex(SearchSuggestionProviderUtil.COLUMN_COUNT);
                int nameIndex = cursor.getColumnIndex(SearchSuggestionProviderUtil.COLUMNNAME);
                int itemIdIndex = cursor.getColumnIndex(SearchSuggestionProviderUtil.COLUMN_ID);
                int galleryIdIndex = cursor.getColumnIndex(SearchSuggestionProviderUtil.SEARCH_RESULT_COVER_GALLERY_ID);
                while (cursor.moveToNext()) {
                    String name = cursor.getString(nameIndex);
                    long itemId = cursor.getLong(itemIdIndex);
                    long galleryId = cursor.getLong(galleryIdIndex);
                    int sceneId = cursor.getInt(sceneIdIndex);
                    int itemCount = cursor.getInt(countIndex);
                    ItemInfo itemInfo = new ItemInfo();
                    itemInfo.mName = name;
                    itemInfo.mItemId = itemId;
                    itemInfo.mGalleryId = galleryId;
                    itemInfo.mSceneId = sceneId;
                    itemInfo.mCount = itemCount;
                    itemInfos.add(itemInfo);
                    if (GProperty.DEBUG_LABEL) {
                        GLog.d("LabelAlbumSet", "onReload " + itemInfo);
                    }
                }
            }
        } catch (Exception e) {
            VisionLogHelper.logErrorMessage("onReload exception:", e, "LabelAlbumSet");
        }
        GLog.d("LabelAlbumSet", LogTextBuilderUtils.newLogBuilder("onReload, queryRecommendLabel time:")
                .append(GLog.getTime(time)).append(",scene size:").append(itemInfos.size()).toString());

        ArrayList<MediaSet> tmpAlbums = new ArrayList<>();
        for (ItemInfo itemInfo : itemInfos) {
            MediaAlbum album;
            // The scene id becomes the last path segment, so each label maps to the album object
            // registered under that path.
            Path path = SourceConstants.Local.PATH_ALBUM_LABEL_ANY.getChild(itemInfo.mSceneId);
            album = (MediaAlbum) DataManager.getMediaObject(path);
            if (album != null) {
                // The entry takes the album's default order for the set's current direction, which
                // a LabelAlbum ignores.
                album.setInputEntry(new LabelAlbum.LabelAlbumEntry(itemInfo.mName, itemInfo.mSceneId, itemInfo.mGalleryId,
                        itemInfo.mCount, album.getDefaultOrder(mIsSubMediaSetPositiveOrder)));
            }
            if (album == null) {
                GLog.v("LabelAlbumSet", "onReload, LabelAlbum is null !");
                continue;
            }
            // Reloads each album after its entry is set, because its queries depend on the entry's
            // scene id.
            album.reload();
            tmpAlbums.add(album);
        }
        labelAlbums = tmpAlbums;
        StringBuilder builder = LogTextBuilderUtils.newLogBuilder("onReload, end, mLabelAlbums.size=");
        VisionUtils.logListSize(labelAlbums, builder, "LabelAlbumSet");
    }

    @Override
    public String getName() {
        return "Label";
    }
}
