/*
 * Models a gallery album backed by local media rows, filtered by one or more bucket ids and a
 * media-type mask held in a nested LocalAlbumEntry. The constructor parses the path suffix into a
 * bucket id, builds the entry and registers for change notifications on WATCH_URIS. Item pages,
 * covers, counts and memories queries take their filter from the entry's getWhere, which combines
 * media type, bucket ids, C-shot rules and a not-trashed condition. Display names are looked up
 * from FolderNoteConfig per locale and cached, and flags stop repeated lookups once nothing is
 * found; onReload and setCustomName clear those caches. A cover is read from the cached cover
 * items first, otherwise queried and written back through DBCoverUtils.
 */
package com.oplus.gallery.business_lib.model.data.local.set;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.WorkerThread;

import com.oplus.aiunit.vision.AiUnitUtils;
import com.oplus.aiunit.vision.CommonUtils;
import com.oplus.aiunit.vision.PassThroughValuesConverter;
import com.oplus.aiunit.vision.DebugLogUtils;
import com.oplus.aiunit.vision.ListAppender;
import com.oplus.aiunit.vision.LogMessageBuilder;
import com.oplus.aiunit.vision.IntPairLogMessageSupplier;
import com.oplus.aiunit.vision.FixedLogMessageSupplier;
import com.oplus.aiunit.vision.StringBuilderUtils;
import com.oplus.aiunit.vision.VisionUtils;
import com.oplus.gallery.business_lib.helper.SelfAlbumHelper;
import com.oplus.gallery.business_lib.model.config.allowlist.AlbumAllowListConfig;
import com.oplus.gallery.business_lib.model.config.allowlist.FolderNoteConfig;
import com.oplus.gallery.business_lib.model.data.base.IMediaInputEntry;
import com.oplus.gallery.business_lib.model.data.base.MediaDetails;
import com.oplus.gallery.business_lib.model.data.base.Path;
import com.oplus.gallery.business_lib.model.data.base.buckets.BucketHelper;
import com.oplus.gallery.business_lib.model.data.base.buckets.LocaleNoteNameHelper;
import com.oplus.gallery.business_lib.model.data.base.item.LocalImage;
import com.oplus.gallery.business_lib.model.data.base.item.LocalMediaItem;
import com.oplus.gallery.business_lib.model.data.base.item.LocalVideo;
import com.oplus.gallery.business_lib.model.data.base.item.MediaItem;
import com.oplus.gallery.business_lib.model.data.base.set.MediaAlbum;
import com.oplus.gallery.business_lib.model.data.base.source.DataManager;
import com.oplus.gallery.business_lib.model.data.base.source.SourceConstants;
import com.oplus.gallery.business_lib.model.data.base.utils.MediaSetUtils;
import com.oplus.gallery.business_lib.model.data.common.dbaccess.convert.MediaItemListConvert;
import com.oplus.gallery.business_lib.model.data.local.utils.AlbumOrder;
import com.oplus.gallery.business_lib.model.data.local.utils.DBCoverUtils;
import com.oplus.gallery.business_lib.model.data.memories.utils.MemoriesProviderHelper;
import com.oplus.gallery.business_lib.model.data.utils.TypeFilterUtils;
import com.oplus.gallery.business_lib.model.sortablemodel.sort.Mergeable;
import com.oplus.gallery.foundation.database.album.entry.CoverItem;
import com.oplus.gallery.foundation.database.store.ConfigStore;
import com.oplus.gallery.foundation.database.store.GalleryStore;
import com.oplus.gallery.foundation.database.util.DatabaseUtils;
import com.oplus.gallery.foundation.dbaccess.convert.CountAllConvert;
import com.oplus.gallery.foundation.dbaccess.convert.CountMediaTypeConvert;
import com.oplus.gallery.foundation.dbaccess.convert.CursorConvert;
import com.oplus.gallery.foundation.dbaccess.req.QueryReq;
import com.oplus.gallery.foundation.dbaccess.req.UpdateReq;
import com.oplus.gallery.foundation.networkaccess.other.NonNull;
import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.foundation.util.storage.OplusEnvironment;
import com.oplus.gallery.foundation.util.systemcore.LocaleUtils;
import com.oplus.gallery.standard_lib.file.Dir;
import com.oplus.gallery.standard_lib.file.File;
import com.oplus.gallery.standard_lib.file.utils.FilePathUtils;
import com.oplus.gallery.standard_lib.util.io.IOUtils;
import com.oplus.gallery.standard_lib.util.os.ContextGetter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;

public class LocalAlbum extends MediaAlbum {
    private static final String TAG = "LocalAlbum";

    /**
     * Registered by the constructor, so this album watches local media changes, the time-node
     * reload signal and multi-language album name changes.
     */
    public static final Uri[] WATCH_URIS = {
            GalleryStore.GalleryMedia.getLocalContentUri(),
            DataManager.TIME_NODE_ALBUM_RELOAD_URI,
            ConfigStore.AlbumNameMultiLang.getContentUri()
    };

    /**
     * Locale for which the cached note names were loaded; getName, getDirName and getNoteName
     * compare it with the current locale and call reloadLocale when they differ.
     */
    public Locale mLocale;
    /**
     * True means a note-name lookup may still find something; reloadNoteConfig sets it false when
     * no name was found, so getNoteName then returns null without querying again. mHasCustomName
     * works the same way for getCustomName.
     */
    public boolean mHasNoteName = true;
    public boolean mHasCustomName = true;
    /**
     * -1 means not counted yet; getMemoriesItemCount fills it, and onReload resets it so the next
     * call counts again.
     */
    public int mMemoriesItemCount = -1;

    /**
     * LocalAlbum支持的MediaType
     */
    public int mMediaTypeSupport;

    /**
     * 相册对应的数据对象
     */
    public LocalAlbumEntry mLocalAlbumEntry;

    /**
     * Delegates with media type 3; the mask actually used comes from TypeFilterUtils together with
     * the path.
     */
    public LocalAlbum(Path path, Context context) {
        this(path, context, 3);
    }

    public LocalAlbum(Path path, Context context, int mediaType) {
        super(context);
        // The same mask is handed to the entry, whose getWhere uses it to choose the query filter.
        mMediaTypeSupport = TypeFilterUtils.getMediaTypeSupport(mediaType, path);
        int albumId;
        List<Integer> bucketIds = null;
        try {
            // A suffix such as "12345" gives the bucket list [12345]; a zero or non-numeric suffix
            // leaves the list null, and the entry then starts with an empty list, so queries are
            // not limited by bucket and the C-shot best-picture branch is added.
            albumId = Integer.parseInt(path.getSuffix());
            if (albumId != 0) {
                bucketIds = new ArrayList<>();
                bucketIds.add(albumId);
            }
        } catch (Exception e) {
            // suffix is not a numeric bucket id
        }
        // Starting order clause, by modification date and then id, both ascending; setOrder on the
        // entry can replace it.
        mLocalAlbumEntry = new LocalAlbumEntry(mMediaTypeSupport, bucketIds, "date_modified ASC, local_media._id ASC");
        setPath(path);
        registerNotifier(WATCH_URIS);
    }


    @Override
    public void onReload() {
        super.onReload();
        // Only albums that allow renaming drop their cached names; setting the flags back to true
        // with null values makes the next name call run reloadNoteConfig again.
        if (MediaSetUtils.supportRenameAlbum(this)) {
            // 相册改名后，更新名字
            mHasNoteName = true;
            mHasCustomName = true;
            mNoteName = null;
            mCustomName = null;
        }
        // Cleared for every album, so the memories count is recomputed after any reload.
        mMemoriesItemCount = -1;
    }

    @Override
    @NotNull
    public String getTag() {
        return TAG;
    }

    @Override
    public MediaDetails getDetails(Context context) {
        MediaDetails details = super.getDetails(context);
        details.addDetail(1, getName());
        details.addDetail(12, getCount());
        return details;
    }

    @Override
    public String[] getFolderPaths() {
        // Computed once and cached until clearCache sets it back to null. If the query throws, the
        // field stays null and the next call tries again; if no row matches, an empty array is
        // cached and no media type bit is set.
        if (mFolderPaths == null) {
            Cursor cursor = null;
            String[] projection = new String[]{"_data"};
            // Selects by the entry's bucket ids, then constraintWhere adds the media-type
            // restriction from the entry's mask.
            String where = DatabaseUtils.getWhereIn("bucket_id", mLocalAlbumEntry.mBucketIds);
            String sql = constraintWhere(where);
            try {
                // Limited to one row, so the array has at most one slot, and the parent directory
                // of that file is stored at index 0.
                cursor = (Cursor) new QueryReq.Builder().setDaoType(0)
                        .setTableType(0)
                        .setProjection(projection)
                        .setWhere(sql)
                        .setConvert(new CursorConvert())
                        .setLimit("1")
                        .build().exec();
                if (cursor != null) {
                    mFolderPaths = new String[cursor.getCount()];
                    while (cursor.moveToNext()) {
                        String file = new File(cursor.getString(0)).getParent();
                        mFolderPaths[0] = file;
                    }
                }
            } catch (Exception e) {
                GLog.e(TAG, "cacheFolderPaths: ", e);
            } finally {
                IOUtils.closeQuietly(cursor);
            }
            // Derives mSupportMediaType from the folder: a shared image-and-video directory sets
            // it to 3 and stops, a Pictures directory ORs in 1, a Movies directory ORs in 2.
            // Because these are ORs, clearCache must reset the field to 0 first, or bits from old
            // folders would remain.
            if (mFolderPaths != null) {
                for (String path : mFolderPaths) {
                    if (FilePathUtils.isImageAndVideoShareDir(path)) {
                        mSupportMediaType = 3;
                        break;
                    } else if (FilePathUtils.isPicturesDir(path)) {
                        mSupportMediaType |= 1;
                    }
                    if (FilePathUtils.isMoviesDir(path)) {
                        mSupportMediaType |= 2;
                    }
                }
            }
        }
        return mFolderPaths;
    }

    @Override
    public String getName() {
        // Refreshes locale-dependent names first, then shows the note name when one exists and
        // otherwise the folder name.
        if (mLocale != LocaleUtils.getLocale(ContextGetter.context)) {
            reloadLocale();
        }
        getNoteName();
        return mNoteName == null ? mFolderName : mNoteName;
    }

    @Override
    public String getCustomName() {
        // Returns null at once if an earlier lookup found no custom name; otherwise
        // reloadNoteConfig fills mCustomName together with the note names.
        if (!mHasCustomName) {
            return null;
        }
        if (mCustomName == null) {
            reloadNoteConfig();
        }
        return mCustomName;
    }

    @Override
    public String getDirName() {
        // Same locale check as getName, but falls back from the app-fixed note name, which
        // getNoteName loads as a side effect through reloadNoteConfig.
        if (mLocale != LocaleUtils.getLocale(ContextGetter.context)) {
            reloadLocale();
        }
        getNoteName();
        return mAppFixedNoteName == null ? mFolderName : mAppFixedNoteName;
    }

    @Override
    public String getNoteName() {
        // Null without a lookup once a previous reload found no name; a locale change only takes
        // effect here while mHasNoteName is still true.
        if (!mHasNoteName) {
            return null;
        }
        if (mLocale != LocaleUtils.getLocale(ContextGetter.context)) {
            reloadLocale();
        }
        if (mHasNoteName && mNoteName == null) {
            reloadNoteConfig();
        }
        return mNoteName;
    }

    @Override
    public void setCustomName(String customName) {
        // Clearing mNoteName makes the next getNoteName call reload the config, and that reload
        // sets mCustomName from FolderNoteConfig again, so the value set here holds only until
        // then.
        mCustomName = customName;
        mHasCustomName = customName != null;
        mNoteName = null;
        mHasNoteName = true;
    }

    /**
     * Stores the current locale before reloading, so later comparisons match until the locale
     * changes again.
     */
    public final void reloadLocale() {
        if (mLocalAlbumEntry == null) {
            GLog.e(TAG, "reloadLocale, mLocalAlbumEntry is null.");
            return;
        }
        mLocale = LocaleUtils.getLocale(ContextGetter.context);
        reloadNoteConfig();
    }

    /**
     * Walks the bucket ids in order, skipping nulls, and takes all three names from each id until
     * one has a note name. For ids [a, b] where only b has a note name, all three names come from
     * b. If no id has one, the values from the last non-null id remain and the first id's locale
     * note name is tried as a fallback.
     */
    public final void reloadNoteConfig() {
        if (mLocalAlbumEntry == null) {
            GLog.e(TAG, "reloadNoteConfig, mLocalAlbumEntry is null.");
            return;
        }
        List<Integer> bucketIds = mLocalAlbumEntry.getBucketIds();
        if (!bucketIds.isEmpty()) {
            for (Integer bucketId : bucketIds) {
                if (bucketId == null) {
                    continue;
                }
                mNoteName = FolderNoteConfig.getInstance().getNoteName(bucketId);
                mCustomName = FolderNoteConfig.getInstance().getCustomName(bucketId);
                mAppFixedNoteName = FolderNoteConfig.getInstance().getAppFixedNoteName(bucketId);
                if (mNoteName != null) {
                    break;
                }
            }

            // The fallback only uses the first id, even when several ids were checked above.
            Integer bucketId = bucketIds.get(0);
            if (mNoteName == null && bucketId != null) {
                mNoteName = LocaleNoteNameHelper.getLocaleNoteName(bucketId, null);
            }
        }
        // With an empty bucket list nothing is loaded, and the flags follow whatever the name
        // fields already held.
        mHasNoteName = mNoteName != null;
        mHasCustomName = mCustomName != null;
    }

    @Override
    @NonNull
    public List<Integer> getBucketIds() {
        // Returns a new list, so callers cannot change the entry's ids through it; an empty list
        // when there is no entry.
        return mLocalAlbumEntry == null ? new ArrayList<>() : new ArrayList<>(mLocalAlbumEntry.mBucketIds);
    }

    @Override
    public String getBucketPath() {
        if (mLocalAlbumEntry == null) {
            GLog.e(TAG, "getBucketPath, mLocalAlbumEntry is null.");
            return "";
        }
        return mLocalAlbumEntry.getBucketPath();
    }

    @Override
    public IMediaInputEntry getInputEntry() {
        return mLocalAlbumEntry;
    }

    @Override
    public void setInputEntry(IMediaInputEntry inputEntry) {
        // Any entry that is not a LocalAlbumEntry fails the cast with a ClassCastException.
        mLocalAlbumEntry = (LocalAlbumEntry) inputEntry;
    }

    /**
     * 更新相册的bucketIds
     *
     * @param bucketIds bucketIds
     */
    public void updateBucketIds(List<Integer> bucketIds) {
        // Null or empty input leaves both the ids and the caches untouched.
        if (bucketIds == null || bucketIds.isEmpty()) {
            return;
        }

        if (mLocalAlbumEntry == null) {
            GLog.e(TAG, "updateBucketIds, mLocalAlbumEntry is null.");
            return;
        }
        // The entry either replaces or extends its list, see LocalAlbumEntry.updateBucketIds.
        mLocalAlbumEntry.updateBucketIds(bucketIds);
        // Folder paths and media type depend on the bucket ids, so they are dropped and
        // getFolderPaths computes them again.
        clearCache();
    }

    /**
     * 清除缓存的媒体类型和文件夹路径
     */
    public void clearCache() {
        mSupportMediaType = 0;
        mFolderPaths = null;
    }

    @Override
    @WorkerThread
    public boolean setSortOrder(int sortOrder) {
        // Writes item_sort_type to the album row keyed by getAlbumId; the entry is updated only
        // when at least one row changed, so the in-memory sort type follows what was stored.
        // Exceptions are logged and return false.
        boolean setOrder = false;
        try {
            ContentValues cv = new ContentValues();
            cv.put("item_sort_type", sortOrder);
            int affect = (int) new UpdateReq.Builder().setDaoType(4)
                    .setTableType(1)
                    .setWhere("album_id = ? ")
                    .setWhareArgs(new String[]{String.valueOf(getAlbumId())})
                    .setConvert(new PassThroughValuesConverter(cv, 0x06))
                    .build().exec();
            setOrder = (affect > 0);
        } catch (Exception e) {
            GLog.e(TAG, "[setAlbumOrder]", e);
        }

        if (setOrder && mLocalAlbumEntry != null) {
            mLocalAlbumEntry.setItemSortType(sortOrder);
        }
        return setOrder;
    }

    @Override
    public int getAlbumId() {
        // An entry album id of 0 counts as unset, and the base class value is used instead.
        if (mLocalAlbumEntry.getAlbumId() == 0) {
            return super.getAlbumId();
        }
        return mLocalAlbumEntry.getAlbumId();
    }

    @Override
    public int getSortOrder() {
        // Zero or negative sort types count as unset and fall back to AlbumOrder's default.
        if (mLocalAlbumEntry != null && mLocalAlbumEntry.getItemSortType() > 0) {
            return mLocalAlbumEntry.getItemSortType();
        }
        return AlbumOrder.INSTANCE.getDefaultOrder();
    }

    @Override
    public long getSupportedOperations() {
        // Adds two operation flags for every local album and one more for self albums.
        long operation = super.getSupportedOperations() | 0x40000000000000L
                | 0x80000000000000L;
        if (isSelfAlbum()) {
            operation |= 0x400000L;
        }
        String bucketPath = getBucketPath();
        if (!TextUtils.isEmpty(bucketPath)) {
            // The bucket id is derived from the internal storage path joined with the relative
            // bucket path; for ids on the allow list's unable-delete list, two operation bits are
            // cleared.
            int bucketId = FilePathUtils.getBucketIdWithParentPath(OplusEnvironment.getInternalPath() + bucketPath);
            if (AlbumAllowListConfig.getInstance().isUnableDeleteBucketId(bucketId)) {
                operation = operation & (~0x80000000L);
                operation = operation & (~0x1000000000L);
            }
        }
        return operation;
    }

    @Override
    public List<MediaItem> getCoverItems() {
        // Cached cover items are returned as a copy. Otherwise a virtual album takes the first
        // cover from the base class, and a normal album queries its first row in cover order and
        // caches it with setCoverItem. The result is an empty list when nothing is found or the
        // query throws.
        List<MediaItem> coverItems = new ArrayList<>(mCoverItems);
        if (!coverItems.isEmpty()) {
            return coverItems;
        }
        MediaItem item = null;
        Cursor cursor = null;
        try {
            if (isVirtualAlbum()) {
                item = super.getCoverItems().stream().findFirst().orElse(null);
            } else {
                // The bucket list passed here only guards the query; the filter itself comes from
                // getWhere.
                cursor = queryCoverCursor(mLocalAlbumEntry.getBucketIds());
                if (cursor != null && cursor.moveToNext()) {
                    item = getMediaItemFromCursor(cursor);
                    setCoverItem(item);
                }
            }
            if (item != null) {
                coverItems.add(item);
                // Saved as a non-custom cover with an empty path.
                DBCoverUtils.saveAlbumCoverInfoToDB(buildCoverItemList(item, false), getAlbumId(), true, "");
            }
            // Copied into a local first because item is reassigned and the logging lambda can only
            // capture effectively final variables.
            String filePath = item != null ? item.getFilePath() : "";
            GLog.d(getTag(), 3,
                    () -> "getCoverItems, item:" + filePath + ", isVirtualAlbum:" + isVirtualAlbum());
        } catch (Exception e) {
            GLog.e(TAG, "getCoverItems, query failed!", e);
        } finally {
            IOUtils.closeQuietly(cursor);
        }
        return coverItems;
    }

    @Override
    public boolean setCoverItems(List<CoverItem> coverItems) {
        int albumId = getAlbumId();
        // When there is no album id and the album is not virtual, the path suffix is passed so the
        // cover can be saved by path; otherwise an empty string is passed.
        String path = (albumId == 0 && !isVirtualAlbum() && mPath != null) ? mPath.getSuffix() : "";
        boolean isSetSuccess = DBCoverUtils.saveAlbumCoverInfoToDB(coverItems, albumId, false, path);
        if (isSetSuccess) {
            // Only the first element is checked, so the list must be non-empty when the save
            // succeeds, and a custom cover's file path must be non-null or requireNonNull throws.
            CoverItem selectedItem = coverItems.get(0);
            boolean isSelectedCustomCover = selectedItem != null && selectedItem.isCustom();
            if (isSelectedCustomCover) {
                mLocalAlbumEntry.setIsCustomCover(true);
                setCoverItem(DBCoverUtils.queryCoverMediaItemFromLocal(Objects.requireNonNull(selectedItem.getFilePath())));
                // Notifying the local media URI lets observers, including this album's own
                // WATCH_URIS registration, see the new cover.
                mApplication.getContentResolver()
                        .notifyChange(GalleryStore.GalleryMedia.getLocalContentUri(),
                                null, 32768);
            }
        } else {
            GLog.e(TAG, "setCoverItems, save cover fail.");
        }
        return isSetSuccess;
    }

    /**
     * Returns the clause unchanged when there is no entry.
     */
    public String constraintWhere(String where) {
        return mLocalAlbumEntry != null
                ? MediaSetUtils.constraintWhere(mLocalAlbumEntry.mMediaTypeSupport, where) :
                where;
    }

    /**
     * Covers always use AlbumOrder's default clause and ignore the album's own item sort type,
     * unlike getDefaultOrder.
     */
    public String getCoverOrderClause() {
        return AlbumOrder.INSTANCE.getDefaultOrderClause();
    }

    @Override
    public String getDefaultOrder(boolean ascending) {
        int defaultOrder = AlbumOrder.INSTANCE.getDefaultOrder();
        // A positive item sort type on the entry wins; otherwise AlbumOrder's default order is
        // turned into a clause.
        int order = mLocalAlbumEntry != null && mLocalAlbumEntry.getItemSortType() > 0
                ? mLocalAlbumEntry.getItemSortType() : defaultOrder;
        return AlbumOrder.INSTANCE.getOrderClause(ascending, order);
    }

    /**
     * 查询相册封面
     *
     * @param bucketIds 相册BucketId
     * @return 相册封面 Cursor
     */
    public final Cursor queryCoverCursor(List<Integer> bucketIds) {
        // Returns null for a null or empty list; otherwise the caller owns the one-row cursor and
        // must close it, as getCoverItems does.
        if (bucketIds == null || bucketIds.isEmpty()) {
            GLog.d(TAG, null, FixedLogMessageSupplier.BUCKET_ID_LIST_EMPTY);
            return null;
        }
        return (Cursor) VisionUtils.execQuery(ListAppender.createQueryBuilder(0, 0)
                .setProjection(LocalMediaItem.getProjection())
                .setWhere(getWhere())
                .setOrderBy(getCoverOrderClause())
                .setLimit("1"));
    }

    /**
     * Wraps a single item into a one-element cover list; isCustomCover marks a user-chosen cover.
     */
    public static List<CoverItem> buildCoverItemList(MediaItem item, boolean isCustomCover) {
        List<CoverItem> coverItemList = new ArrayList<>();
        coverItemList.add(new CoverItem(item.getId(), item.getFilePath(),
                item.getDateModifiedInSec(), item.getDateTakenInMs(), isCustomCover));
        return coverItemList;
    }

    /**
     * Returns an array aligned with ids, where slot i holds the item for ids[i] or null if no row
     * matched. The ids are expected in ascending order: the first and last give the BETWEEN range,
     * and rows sorted by media_id are merged against the list. Rows with media_type 1 are read
     * when isImage is true, rows with media_type 3 otherwise.
     */
    public static MediaItem[] getMediaItemById(int mediaSupport,
                                               boolean isImage, List<Integer> ids) {
        MediaItem[] mediaItems = new MediaItem[ids.size()];
        // An empty id list gives an empty array without querying.
        if (ids.isEmpty()) {
            return mediaItems;
        }
        int fromId = ids.get(0);
        int toId = (Integer) CommonUtils.getFromEnd(ids, 1);
        StringBuilder whereBuilder = StringBuilderUtils.concatToBuilder("media_id", " BETWEEN ? AND ? AND ",
                "media_type", " = ");
        if (isImage) {
            whereBuilder.append(1);
        } else {
            whereBuilder.append(3);
        }
        Cursor cursor = null;
        try {
            cursor = (Cursor) new QueryReq.Builder().setDaoType(0)
                    .setTableType(0)
                    .setProjection(LocalMediaItem.getProjection())
                    .setWhere(MediaSetUtils.constraintWhere(mediaSupport, whereBuilder.toString()))
                    .setWhereArgs(new String[]{String.valueOf(fromId), String.valueOf(toId)})
                    .setOrderBy("media_id")
                    .setConvert(new CursorConvert())
                    .build().exec();
            if (cursor == null) {
                GLog.w(TAG, "getMediaItemById, query fail");
                return mediaItems;
            }
            int size = ids.size();
            int index = 0;
            // Columns 0 and 1 are read as database id and media id, so the projection must keep
            // that order. Example: ids [5, 8, 9] and rows with media ids 5, 7, 9 fill slot 0, skip
            // 7 because 8 > 7, then move the index from 8 to 9 and fill slot 2, giving [item5,
            // null, item9].
            while (index < size && cursor.moveToNext()) {
                int dbId = cursor.getInt(0);
                int mediaId = cursor.getInt(1);
                // 跳过不在ids中的行
                if (ids.get(index) > mediaId) {
                    continue;
                }
                while (ids.get(index) < mediaId) {
                    // Leaves early once every id has been passed, keeping the slots filled so far.
                    if (++index >= size) {
                        return mediaItems;
                    }
                }
                if (ids.get(index) > mediaId) {
                    continue;
                }
                Path path = isImage
                        ? LocalImage.ITEM_PATH.getChild(dbId)
                        : LocalVideo.ITEM_PATH.getChild(dbId);
                mediaItems[index] = LocalMediaItem.loadOrUpdateItem(path, cursor);
                index++;
            }
        } catch (Exception e) {
            GLog.w(TAG, "getMediaItemById, query Exception: ", e);
        } finally {
            IOUtils.closeQuietly(cursor);
        }
        return mediaItems;
    }

    @Override
    @NotNull
    public List<MediaItem> getSubMediaItem(int startIndex, int count) {
        // In albums with at least 2000 cached items, a page past the middle is read from the far
        // end in reversed order and then reversed back, so a smaller offset is used. Example:
        // total 3000, start 2900, count 50 gives a reversed offset of 50 and count 50, which are
        // items 2949 down to 2900, then reversed to 2900 to 2949.
        String order = getOrder();
        boolean needRevert = mCachedCount >= 2000
                && startIndex > mCachedCount / 2;
        if (needRevert) {
            // Near the end the page is cut at the last item: start 2990 and count 50 give count 10
            // at reversed offset 0.
            int revertCount = Math.min(mCachedCount - startIndex, count);
            int revertStart = Math.max(0, mCachedCount - startIndex - count);
            boolean ascOrder = isAscOrder();
            String srcWord = ascOrder ? " ASC" : " DESC";
            String destWord = ascOrder ? " DESC" : " ASC";
            // Swaps every ASC for DESC or every DESC for ASC in the clause, depending on
            // isAscOrder, so the result depends on the clause using those words.
            order = getOrder().replace(srcWord.trim(), destWord.trim());
            DebugLogUtils.appendAndLog(AiUnitUtils.newBuilderConcat("getSubMediaItem needRevert, start:", startIndex,
                    ", count:", count, ", totalCount:"), mCachedCount, getTag());
            count = revertCount;
            startIndex = revertStart;
        }
        long startTime = System.currentTimeMillis();
        List<MediaItem> mediaItems = (List<MediaItem>) ListAppender.createQueryBuilder(0, 0)
                .setProjection(LocalMediaItem.getProjection())
                .setWhere(getWhere())
                .setOrderBy(order)
                .setLimit(startIndex + "," + count)
                .setConvert(new MediaItemListConvert())
                .build().exec();
        // A null query result becomes an empty list.
        if (mediaItems == null) {
            return new ArrayList<>();
        }
        if (needRevert) {
            Collections.reverse(mediaItems);
        }
        DebugLogUtils.logCostTime(startTime, LogMessageBuilder.newBuilder("getSubMediaItem,  cost time:"), getTag());
        return mediaItems;
    }

    public final MediaItem getMediaItemFromCursor(Cursor cursor) {
        // Needs _id and media_type columns in the cursor; if either is missing, it logs and
        // returns null.
        int idIndex = cursor.getColumnIndex("_id");
        int typeIndex = cursor.getColumnIndex("media_type");
        if (idIndex < 0 || typeIndex < 0) {
            GLog.d(TAG, null, new IntPairLogMessageSupplier(idIndex, typeIndex, 1));
            return null;
        }
        int mediaId = cursor.getInt(idIndex);
        // Rows with media_type 3 map to the video item path, all others to the image path.
        Path p = cursor.getInt(typeIndex) == 3
                ? SourceConstants.Local.PATH_ITEM_VIDEO : SourceConstants.Local.PATH_ITEM_IMAGE;
        Path child = p.getChild(mediaId);
        MediaItem mediaObject = (MediaItem) DataManager.getMediaObject(child);
        // The cursor row is loaded into the item cached under the same path, so the object picks
        // up the current column values.
        LocalMediaItem.loadOrUpdateItem(child, cursor);
        return mediaObject;
    }

    @Override
    public int getMemoriesItemCount() {
        // Counted once and cached; if the query throws, the value stays -1 and the next call
        // retries.
        if (mMemoriesItemCount == -1) {
            try {
                String sql = getWhere()
                        + " AND "
                        + MemoriesProviderHelper.getWhereClauseOfMimeTypes(mApplication);
                mMemoriesItemCount = (Integer) new QueryReq.Builder().setDaoType(0)
                        .setTableType(0)
                        .setProjection(new String[]{"count(*)"})
                        .setWhere(sql)
                        .setConvert(new CountAllConvert())
                        .build().exec();
            } catch (Exception e) {
                GLog.e(TAG, "getMemoriesItemCount, error:", e);
            }
        }
        return mMemoriesItemCount;
    }

    @Override
    public List<MediaItem> getMemoriesMediaItem(int start, int limit) {
        try {
            // Adds the memories mime-type clause to the album filter and pages with an
            // offset,limit string; an exception is logged and gives an empty list.
            String sql = getWhere()
                    + " AND "
                    + MemoriesProviderHelper.getWhereClauseOfMimeTypes(mApplication);
            return (List<MediaItem>) new QueryReq.Builder().setDaoType(0)
                    .setTableType(0)
                    .setProjection(getProjection())
                    .setWhere(sql)
                    .setOrderBy(getOrder())
                    .setLimit(start + "," + limit)
                    .setConvert(new MediaItemListConvert())
                    .build().exec();
        } catch (Exception e) {
            GLog.e(TAG, LogMessageBuilder.concat("getMemoriesMediaItem, start: ", start, ", count: ", limit, ", error:"), e);
        }
        return new ArrayList<>();
    }

    @Override
    public int[] querySubMediaItemTypeCount() {
        // Counts rows per media_type with the album filter; null when there is no entry.
        if (mLocalAlbumEntry == null) {
            GLog.e(TAG, "querySubMediaItemCount, mLocalAlbumEntry is null.");
            return null;
        }
        return (int[]) ListAppender.createQueryBuilder(0, 0)
                .setProjection(DatabaseUtils.getCountMediaTypeProjection())
                .setWhere(getWhere())
                .setGroupBy("media_type")
                .setConvert(new CountMediaTypeConvert())
                .build().exec();
    }

    @Override
    public boolean isSelfAlbum() {
        // A bucket path counts as a self album only if it is a direct child of the MYALBUMS or
        // MYCOLLECTIONS path: its last separator must sit exactly at that path's length and the
        // text before it must match, ignoring case. A deeper folder fails because its last
        // separator comes later.
        if (mLocalAlbumEntry == null) {
            GLog.e(TAG, "isSelfAlbum, mLocalAlbumEntry is null.");
            return false;
        }
        String relativePath = mLocalAlbumEntry.getBucketPath();
        if (relativePath == null) {
            return false;
        }
        int index = relativePath.lastIndexOf(File.separator);
        //通过分隔符的位置判断二级目录
        if (index == Dir.getMYALBUMS().getBucketPath().length()
                || index == Dir.getMYCOLLECTIONS().getBucketPath().length()) {
            String secondFolder = relativePath.substring(0, index);
            return Dir.getMYALBUMS().getBucketPath().equalsIgnoreCase(secondFolder)
                    || Dir.getMYCOLLECTIONS().getBucketPath().equalsIgnoreCase(secondFolder);
        }
        return false;
    }

    @Override public boolean isCustomCover() {
        return mLocalAlbumEntry != null && mLocalAlbumEntry.isCustomCover;
    }

    /**
     * 用于本地相册的数据封装
     */
    public static class LocalAlbumEntry implements IMediaInputEntry, Mergeable {
        /**
         * The argument constructors store the caller's list itself, not a copy, and never leave it
         * null; getBucketIds, updateBucketIds, setBucketIds and appendBucketIdsWhereClause
         * synchronize on the entry when they touch it.
         */
        public List<Integer> mBucketIds;
        public String[] projection;
        public String mOrderClause;
        public int mMediaTypeSupport;

        /**
         * 相册bucketPath
         */
        public String bucketPath;

        /**
         * 专辑Id
         */
        public int albumId;

        /**
         * flags
         */
        public int flags;

        /**
         * 相册排序方式
         */
        public int itemSortType;

        /**
         * 是否自定义封面
         */
        public boolean isCustomCover;

        public LocalAlbumEntry() {
        }

        public LocalAlbumEntry(int mediaTypeSupport, List<Integer> bucketIds, String orderBy) {
            this(mediaTypeSupport, null, bucketIds, orderBy);
        }

        /**
         * A null bucket list becomes an empty one, which makes getWhere skip the bucket filter.
         */
        public LocalAlbumEntry(int mediaTypeSupport, String bucketPath,
                               List<Integer> bucketIds, String orderBy) {
            mMediaTypeSupport = mediaTypeSupport;
            this.bucketPath = bucketPath;
            if (bucketIds == null) {
                mBucketIds = new ArrayList<>();
            } else {
                mBucketIds = bucketIds;
            }
            mOrderClause = orderBy;
            projection = LocalMediaItem.getProjection();
        }

        @Override
        public IMediaInputEntry copy(IMediaInputEntry source) {
            LocalAlbumEntry entry;
            if (source instanceof LocalAlbumEntry) {
                entry = (LocalAlbumEntry) source;
            } else {
                entry = new LocalAlbumEntry();
            }
            if (entry.mBucketIds == null) {
                entry.mBucketIds = new ArrayList<>();
            } else {
                entry.mBucketIds.clear();
            }
            entry.mBucketIds.addAll(mBucketIds);
            entry.projection = new String[projection.length];
            for (int index = 0; index < projection.length; ++index) {
                entry.projection[index] = projection[index];
            }
            entry.mMediaTypeSupport = mMediaTypeSupport;
            entry.mOrderClause = mOrderClause;
            entry.bucketPath = bucketPath;
            entry.itemSortType = itemSortType;
            entry.albumId = albumId;
            entry.flags = flags;
            entry.isCustomCover = isCustomCover;
            return entry;
        }

        @Override
        public synchronized List<Integer> getBucketIds() {
            return new ArrayList<>(mBucketIds);
        }

        @Override
        public String getWhere() {
            StringBuilder whereBuilder = new StringBuilder();
            if ((mMediaTypeSupport & 3) == 1) {
                appendImageWhereClause(whereBuilder);
            } else if ((mMediaTypeSupport & 3) == 2) {
                VisionUtils.appendAllParts(whereBuilder, "(", "media_type", " = ", 3);
                whereBuilder.append(")");
                appendBucketIdsWhereClause(whereBuilder);
            } else if ((mMediaTypeSupport & 0x100) != 0) {
                appendImageWhereClause(whereBuilder);
                whereBuilder.append(" AND ")
                        .append("(")
                        .append(MemoriesProviderHelper.getWhereClauseOfMimeTypes(ContextGetter.context))
                        .append(")");
            } else if ((mMediaTypeSupport & 0x400) != 0) {
                appendImageWhereClause(whereBuilder);
                whereBuilder.append(" AND ")
                        .append("(")
                        .append(BucketHelper.getWidgetItemWhereClause())
                        .append(")");
            } else {
                appendCShotWhereClause(whereBuilder);
            }
            // Every branch gets the not-trashed filter for local_media before constraintWhere
            // applies the mask.
            whereBuilder.append(" AND ").append(DatabaseUtils.getFilterOutTrashedWhere("local_media"));
            return MediaSetUtils.constraintWhere(mMediaTypeSupport, whereBuilder.toString());
        }

        /**
         * Image rows only, combined with the C-shot and bucket rule.
         */
        public final void appendImageWhereClause(StringBuilder whereBuilder) {
            VisionUtils.appendAllParts(whereBuilder, "(", "media_type", " = ", 1);
            whereBuilder.append(")");
            whereBuilder.append(" AND ");
            appendCShotWhereClause(whereBuilder);
        }

        /**
         * The base branch takes rows matching the no-C-shot condition within the bucket ids. With
         * no bucket ids, or when the bucket path is a self album, it also ORs in rows whose _id is
         * in the C-shot best-picture set, plus the BucketHelper parent clause when that list is
         * non-empty. The outermost parenthesis opened first is closed last.
         */
        public void appendCShotWhereClause(StringBuilder whereBuilder) {
            whereBuilder.append("(");
            whereBuilder.append("(");
            whereBuilder.append(DatabaseUtils.getHasNoCShotWhere());
            appendBucketIdsWhereClause(whereBuilder);
            whereBuilder.append(")");

            if (mBucketIds.isEmpty() || SelfAlbumHelper.isSelfAlbum(bucketPath)) {
                LogMessageBuilder.appendAll(whereBuilder, " OR ", "(", "(", "_id");
                whereBuilder.append(" IN ").append("(");
                whereBuilder.append(DatabaseUtils.getCShotBestPicWhereClauseById())
                        .append(")").append(")");

                ArrayList<String> needRemoveParentList = BucketHelper.getParentList(ContextGetter.context, Collections.singletonList(bucketPath));
                if (needRemoveParentList.size() > 0) {
                    String removeWhere = BucketHelper.addParent(needRemoveParentList);
                    whereBuilder.append(removeWhere);
                }
                whereBuilder.append(")");
            }
            whereBuilder.append(")");
        }

        /**
         * Adds nothing for an empty list; otherwise the trailing comma is removed, so ids [3, 4]
         * append " AND bucket_id IN (3,4)".
         */
        public final synchronized void appendBucketIdsWhereClause(StringBuilder whereBuilder) {
            if (!mBucketIds.isEmpty()) {
                whereBuilder.append(" AND ");
                whereBuilder.append("bucket_id")
                        .append(" IN ")
                        .append("(");
                for (Integer bucketId : mBucketIds) {
                    whereBuilder.append(bucketId).append(",");
                }
                whereBuilder.deleteCharAt(whereBuilder.length() - 1)
                        .append(")");
            }
        }

        @Override
        public String[] getProjection() {
            return projection;
        }

        @Override
        public String getOrder() {
            return mOrderClause;
        }

        @Override
        public void setOrder(String order) {
            mOrderClause = order;
        }

        @Override
        public int getMediaTypeSupport() {
            return mMediaTypeSupport;
        }

        public String getBucketPath() {
            return bucketPath;
        }

        public int getItemSortType() {
            return itemSortType;
        }

        public void setItemSortType(int itemSortType) {
            this.itemSortType = itemSortType;
        }

        public int getFlags() {
            return flags;
        }

        public int getAlbumId() {
            return albumId;
        }

        public boolean getIsCustomCover() {
            return isCustomCover;
        }

        public void setIsCustomCover(boolean isCustomCover) {
            this.isCustomCover = isCustomCover;
        }

        public void setFlags(int flags) {
            this.flags = flags;
        }

        public void setAlbumId(int albumId) {
            this.albumId = albumId;
        }

        public void setBucketPath(String bucketPath) {
            this.bucketPath = bucketPath;
        }

        /**
         * Two or more ids replace the list, while a single id is only appended when absent, so
         * single-id updates add up: [1] then [2] gives [1, 2], then [5, 6] gives [5, 6].
         */
        public synchronized void updateBucketIds(List<Integer> bucketIds) {
            if (bucketIds == null || bucketIds.isEmpty()) {
                return;
            }
            if (bucketIds.size() >= 2) {
                mBucketIds.clear();
                mBucketIds.addAll(bucketIds);
            } else {
                int id = bucketIds.get(0);
                if (!mBucketIds.contains(id)) {
                    mBucketIds.add(id);
                }
            }
        }

        /**
         * Replaces the list contents in place; a null argument throws from addAll.
         */
        public synchronized void setBucketIds(List<Integer> bucketIds) {
            mBucketIds.clear();
            mBucketIds.addAll(bucketIds);
        }

        /**
         * Changes the mask that getWhere and constraintWhere use; the album's own
         * mMediaTypeSupport field is not updated.
         */
        public void setSupportMediaType(int supportMediaType) {
            mMediaTypeSupport = supportMediaType;
        }
    }

    static {
        // A clone is passed, so buildProjection gets its own array and not the one getProjection
        // returned.
        String[] projection = LocalMediaItem.getProjection();
        BucketHelper.buildProjection(projection.clone());
    }
}
