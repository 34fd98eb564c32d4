/*
 * Builds a virtual album set of shortcut albums, one for each type code in albumTypes. On reload,
 * each type is turned into a VirtualAlbumEntry by one SQL count query over local_media, which also
 * yields a cover row. The type is then mapped to a local album path, which is resolved through
 * DataManager and stored on the entry. A type stays out of virtualAlbumEntries when its query
 * fails or no album exists for it. In that case isDirty keeps reporting the set as dirty.
 * setAlbumTypes must be called before a reload, or the reload builds nothing.
 */
package com.oplus.gallery.business_lib.model.data.local.set;

import android.content.Context;
import android.database.Cursor;

import com.oplus.gallery.business_lib.model.data.base.MediaObject;
import com.oplus.gallery.business_lib.model.data.base.Path;
import com.oplus.gallery.business_lib.model.data.base.buckets.BucketHelper;
import com.oplus.gallery.business_lib.model.data.base.set.MediaAlbumSet;
import com.oplus.gallery.business_lib.model.data.base.set.MediaSet;
import com.oplus.gallery.business_lib.model.data.base.source.DataManager;
import com.oplus.gallery.business_lib.model.data.base.source.SourceConstants;
import com.oplus.gallery.foundation.database.store.GalleryStore;
import com.oplus.gallery.foundation.database.util.DatabaseUtils;
import com.oplus.gallery.foundation.dbaccess.DataAccess;
import com.oplus.gallery.foundation.dbaccess.req.RawQueryReq;
import com.oplus.gallery.foundation.tracing.helper.SearchTrackHelper;
import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.framework.datatmp.R;
import com.oplus.gallery.standard_lib.util.os.ContextGetter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import org.jetbrains.annotations.NotNull;

/**
 * Virtual album set, used for displaying shortcut categories such as all pictures, videos and favorites.
 */
public class VirtualAlbumSet extends MediaAlbumSet {
    private static final String TAG = "VirtualAlbumSet";

    /**
     * Each type code is a distinct power of two (1, 4, 8, 16, then 1 << 5 to 1 << 10), but the
     * code here only compares them for equality, as map keys and switch cases, and never masks
     * them.
     */
    public static final int ALBUM_TYPE_ALL_PIC = 1;
    public static final int ALBUM_TYPE_FAVORIES = 4;
    public static final int ALBUM_TYPE_VIDEO = 8;
    public static final int ALBUM_TYPE_GIF = 16;
    public static final int ALBUM_TYPE_CSHOT = 1 << 5;
    public static final int ALBUM_TYPE_PANORAMA = 1 << 6;
    public static final int ALBUM_TYPE_FASTVIDEO = 1 << 7;
    public static final int ALBUM_TYPE_SLOW_MOTION = 1 << 8;
    public static final int ALBUM_TYPE_PORTRAIT_BLUR = 1 << 9;
    public static final int ALBUM_TYPE_OLIVE = 1 << 10;

    /**
     * Keyed by Integer, so getSubMediaSet treats its index as a key and getSubMediaSetCount is the
     * number of keys, not a highest index.
     */
    public final HashMap<Integer, MediaSet> subMediaSets = new HashMap<>();

    /**
     * The requested type codes, in the order onReload loads them; the setter stores the caller's
     * list itself, so later changes to that list show up here.
     */
    public ArrayList<Integer> albumTypes = new ArrayList<>();

    /**
     * Holds one entry per type that loaded and resolved to a local album; onReload rebuilds it,
     * and isDirty compares it with albumTypes.
     */
    public HashMap<Integer, VirtualAlbumEntry> virtualAlbumEntries = new HashMap<>();

    public VirtualAlbumSet(Path path, Context application) {
        super(MediaObject.nextVersionNumber());
        mApplication = application;
        setPath(path);
        // Registers for change notification on the local media content URI that the entry queries
        // read.
        registerNotifier(GalleryStore.GalleryMedia.getLocalContentUri());
    }

    public ArrayList<Integer> getAlbumTypes() {
        return albumTypes;
    }

    @Override
    public MediaSet getSubMediaSet(int index) {
        try {
            // HashMap.get returns null for an absent key, so an index with no entry yields null.
            return subMediaSets.get(index);
        } catch (IndexOutOfBoundsException e) {
            GLog.w(TAG, e);
        }
        return null;
    }

    @Override
    public int getSubMediaSetCount() {
        return subMediaSets.size();
    }

    public HashMap<Integer, VirtualAlbumEntry> getVirtualAlbumEntryHashMap() {
        return virtualAlbumEntries;
    }

    /**
     * The set is dirty when the base class says so or when any requested type has no loaded entry.
     * For example, albumTypes [1, 8] with entries only for 1 gives true, so a type that failed to
     * load is tried again on the next reload.
     */
    @Override
    public boolean isDirty() {
        if (super.isDirty()) {
            return true;
        }
        boolean isDirty = false;
        for (Integer key : albumTypes) {
            if (!virtualAlbumEntries.containsKey(key)) {
                isDirty = true;
                break;
            }
        }
        return isDirty;
    }

    @Override
    public void onReload() {
        super.onReload();
        // Cleared first so that types removed from albumTypes, or ones that no longer resolve, do
        // not keep stale entries.
        virtualAlbumEntries.clear();
        for (int index = 0; index < albumTypes.size(); index++) {
            int type = albumTypes.get(index);
            long startTime = System.currentTimeMillis();
            VirtualAlbumEntry entry = loadVirtualAlbumEntryByType(type);
            long loadVirtualAlbumEntryTime = GLog.getTime(startTime);
            long localAlbumStartTime = System.currentTimeMillis();
            // A null entry, from an unknown type or a failed query, skips the album lookup; the
            // type is then left out of the map, which keeps isDirty true.
            MediaSet localAlbum = entry != null ? getLocalAlbum(type, entry) : null;
            long getLocalAlbumTime = GLog.getTime(localAlbumStartTime);
            if (localAlbum != null) {
                // The resolved album's path is stored on the entry so that users of the map can
                // open the matching local album.
                entry.setSetPah(localAlbum.getPath());
                virtualAlbumEntries.put(type, entry);
                long loadAlbumEntryTime = GLog.getTime(startTime);
                // The three timings share startTime, so loadAlbumEntryTime covers both the query
                // and the album lookup.
                GLog.d(TAG, String.format(Locale.ENGLISH,
                                "loadAlbumEntry: type=%s, loadVirtualAlbumEntryTime=%d, getLocalAlbumTime=%d, loadAlbumEntryTime=%d",
                                type, loadVirtualAlbumEntryTime, getLocalAlbumTime, loadAlbumEntryTime));
            }
        }
    }

    public void setAlbumTypes(ArrayList<Integer> albumTypes) {
        this.albumTypes = albumTypes;
    }

    /**
     * Get local album after reload.
     *
     * @param type  virtual album type
     * @param entry virtual album entry
     * @return the local album of the type, or null if there is none
     */
    private MediaSet getLocalAlbum(int type, VirtualAlbumEntry entry) {
        // Without an application context no album is resolved, so every type stays unloaded.
        if (mApplication == null) {
            return null;
        }
        GLog.w(TAG, "getLocalAlbum: " + entry.mType);
        Path albumPath = null;
        // Maps each type code to its local album path; a code outside these ten leaves the path
        // null, and the overload below then returns null.
        if (type == ALBUM_TYPE_ALL_PIC) {
            albumPath = SourceConstants.Local.PATH_ALBUM_OPEN_ALL;
        } else if (type == ALBUM_TYPE_FAVORIES) {
            albumPath = SourceConstants.Local.PATH_ALBUM_OPEN_FAVORITE;
        } else if (type == ALBUM_TYPE_VIDEO) {
            albumPath = SourceConstants.Local.PATH_ALBUM_OPEN_VIDEO;
        } else if (type == ALBUM_TYPE_GIF) {
            albumPath = SourceConstants.Local.PATH_ALBUM_OPEN_GIF;
        } else if (type == ALBUM_TYPE_CSHOT) {
            albumPath = SourceConstants.Local.PATH_ALBUM_OPEN_CSHOT;
        } else if (type == ALBUM_TYPE_PANORAMA) {
            albumPath = SourceConstants.Local.PATH_ALBUM_OPEN_PANORAMA;
        } else if (type == ALBUM_TYPE_FASTVIDEO) {
            albumPath = SourceConstants.Local.PATH_ALBUM_OPEN_FAST_VIDEO;
        } else if (type == ALBUM_TYPE_SLOW_MOTION) {
            albumPath = SourceConstants.Local.PATH_ALBUM_OPEN_SLOW_MOTION;
        } else if (type == ALBUM_TYPE_PORTRAIT_BLUR) {
            albumPath = SourceConstants.Local.PATH_ALBUM_OPEN_PORTRAIT_BLUR;
        } else if (type == ALBUM_TYPE_OLIVE) {
            albumPath = SourceConstants.Local.PATH_ALBUM_OPEN_OLIVE;
        }

        return getLocalAlbum(entry, albumPath);
    }

    /**
     * Returns the cached album for the path, or creates it and sets its input entry.
     *
     * @param entry     virtual album entry
     * @param albumPath path of the local album
     * @return the local album, or null if there is none
     */
    private MediaSet getLocalAlbum(VirtualAlbumEntry entry, Path albumPath) {
        if (albumPath == null) {
            return null;
        }

        // An album already known to DataManager is returned as it is, and its input entry is not
        // replaced; only a newly created album gets the entry set below.
        MediaObject mediaObject = DataManager.peekMediaObject(albumPath);
        if (mediaObject != null) {
            // The cast assumes the object cached at this path is a MediaSet.
            return (MediaSet) mediaObject;
        }
        MediaSet localAlbum = DataManager.getMediaSet(albumPath);
        if (localAlbum != null) {
            ArrayList<Integer> idList = entry.mBucketIdList;
            // The switch uses entry.mType, which loadVirtualAlbumEntryByType sets to the same type
            // that chose the path. Only all-pictures, video and continuous-shot albums get an
            // input entry; the rest are returned unchanged.
            switch (entry.mType) {
                case ALBUM_TYPE_ALL_PIC:
                    LocalAlbum.LocalAlbumEntry allPictureEntry = new LocalAlbum.LocalAlbumEntry(
                            3, null, AllPictureAlbum.getOrder(true));
                    localAlbum.setInputEntry(allPictureEntry);
                    break;
                case ALBUM_TYPE_VIDEO:
                    LocalAlbum.LocalAlbumEntry allVideoEntry = new LocalAlbum.LocalAlbumEntry(
                            2, null, AllPictureAlbum.getOrder(true));
                    localAlbum.setInputEntry(allVideoEntry);
                    break;
                case ALBUM_TYPE_CSHOT:
                    // The bucket id list is cloned, so the album does not share the entry's
                    // mutable list.
                    ClassifiedCShotAlbum.CShotAlbumEntry cshotEntry = new ClassifiedCShotAlbum.CShotAlbumEntry(
                            (ArrayList<Integer>) idList.clone(), ClassifiedCShotAlbum.getOrder(true),
                            entry.mBucketName);
                    localAlbum.setInputEntry(cshotEntry);
                    break;
                default:
                    break;
            }
        }
        return localAlbum;
    }

    @NotNull
    @Override
    public String getTag() {
        return TAG;
    }

    /**
     * Builds the selection, sort order, display name, bucket path and bucket id for one type. It
     * runs one aggregate query and wraps the first row in an entry. It returns null for an unknown
     * type, when the cursor is null, or when the query throws.
     */
    private VirtualAlbumEntry loadVirtualAlbumEntryByType(int type) {
        String selection = null;
        String orderBy = null;
        String name = null;
        String bucketPath = null;
        int id = 0;
        VirtualAlbumEntry bucketEntry = null;
        // The global context is used here for strings and where clauses, not mApplication.
        Context context = ContextGetter.context;
        ArrayList<Integer> idList = new ArrayList<>();
        switch (type) {
            case ALBUM_TYPE_ALL_PIC:
                selection = BucketHelper.getAllPictureWhereClause(context, 3);
                orderBy = AllPictureAlbum.getOrder(false);
                name = context.getString(R.string.model_title_all_picture);
                bucketPath = "/.AllPicture";
                id = BucketHelper.getBucketId(BucketHelper.ALL_PICTURE_BUCKET_PATH);
                idList.add(id);
                break;
            case ALBUM_TYPE_VIDEO:
                selection = BucketHelper.getAllPictureWhereClause(context, 2);
                orderBy = VideoAlbum.getOrder(false);
                bucketPath = "/.AllVideos";
                id = BucketHelper.getBucketId(BucketHelper.ALL_VIDEO_BUCKET_PATH);
                name = context.getString(R.string.model_title_mediatype_video);
                idList.add(id);
                break;
            case ALBUM_TYPE_FAVORIES:
                selection = FavoritesAlbum.BASE_WHERE_CLAUSE;
                orderBy = FavoritesAlbum.getOrder(false);
                name = context.getString(R.string.model_title_favorite_album);
                bucketPath = "/.Favorites";
                id = BucketHelper.getBucketId(BucketHelper.ALL_FAVORITES_BUCKET_PATH);
                idList.add(id);
                break;
            case ALBUM_TYPE_GIF:
                selection = "(media_type = 1 AND mime_type = 'image/gif')";
                orderBy = ClassifiedGifAlbum.getOrder(false);
                name = context.getString(R.string.model_title_mediatype_gif);
                bucketPath = "/.AllGifSet";
                id = BucketHelper.getBucketId(BucketHelper.ALL_GIF_BUCKET_PATH);
                idList.add(id);
                break;
            case ALBUM_TYPE_CSHOT:
                selection = ClassifiedCShotAlbum.getBaseWhereClause();
                orderBy = ClassifiedCShotAlbum.getOrder(false);
                name = context.getString(R.string.model_title_mediatype_cshot);
                bucketPath = "/.AllCShotSet";
                id = BucketHelper.getBucketId(BucketHelper.ALL_CSHOT_BUCKET_PATH);
                idList.add(id);
                break;
            case ALBUM_TYPE_PANORAMA:
                selection = "(tagflags > 0  AND media_type = 1 AND tagflags&4=4)";
                orderBy = ClassifiedPanoramaAlbum.getOrder(false);
                name = context.getString(R.string.model_title_mediatype_panorama);
                bucketPath = "/.AllPanorama";
                id = BucketHelper.getBucketId(BucketHelper.ALL_PANORAMA_BUCKET_PATH);
                idList.add(id);
                break;
            case ALBUM_TYPE_FASTVIDEO:
                selection = "(media_type = 3 AND tagflags&8=8)";
                orderBy = ClassifiedFastVideoAlbum.getOrder(false);
                name = context.getString(R.string.model_title_mediatype_fastvideo);
                bucketPath = "/.AllFastVideo";
                id = BucketHelper.getBucketId(BucketHelper.ALL_FAST_VIDEO_BUCKET_PATH);
                idList.add(id);
                break;
            case ALBUM_TYPE_PORTRAIT_BLUR:
                selection = "(tagflags > 0  AND media_type = 1 AND tagflags&65536 = 65536 AND ext_tag_flags&2 = 2)";
                orderBy = ClassifiedPortraitBlurAlbum.getOrder(false);
                name = context.getString(R.string.model_title_portrait_blur);
                bucketPath = "./PortraitBlur";
                id = BucketHelper.getBucketId(BucketHelper.ALL_PORTRAIT_BLUR_BUCKET_PATH);
                idList.add(id);
                break;
            case ALBUM_TYPE_OLIVE:
                selection = "(tagflags > 0  AND media_type = 1 AND tagflags&8388608 = 8388608)";
                orderBy = ClassifiedOliveAlbum.getOrder(false);
                name = context.getString(R.string.model_title_olive);
                bucketPath = "/.AllOliveSet";
                id = BucketHelper.getBucketId(BucketHelper.ALL_OLIVE_PATH);
                idList.add(id);
                break;
            case ALBUM_TYPE_SLOW_MOTION:
                selection = "(media_type = 3 AND title LIKE '%0slow_motion_%')";
                orderBy = ClassifiedSlowMotionAlbum.getOrder(false);
                name = context.getString(R.string.model_title_mediatype_slow_motion);
                bucketPath = "/.AllSlowMotion";
                id = BucketHelper.getBucketId(BucketHelper.ALL_SLOW_MOTION_PATH);
                idList.add(id);
                break;
            // An unknown type adds nothing to idList, so the query below is skipped and null is
            // returned.
            default:
                SearchTrackHelper.trackOtherQueryException("has no such type: " + type, TAG);
                break;
        }
        // Only a known type reaches this point, since every case adds exactly one id.
        if (!idList.isEmpty()) {
            // The type selection is wrapped in its own parentheses so that any OR inside it cannot
            // bind with the appended local-only, not-trashed and valid-data conditions. For
            // example, the GIF clause becomes ((media_type = 1 AND mime_type = 'image/gif')) AND
            // the three filters.
            String realSelection = new StringBuilder().append("(")
                    .append(selection).append(")").append(" AND ").append(DatabaseUtils.getOnlyLocalWhere())
                    .append(" AND ").append(DatabaseUtils.getFilterOutTrashedWhere("local_media"))
                    .append(" AND ").append(DatabaseUtils.getDataValidWhere()).toString();
            // The inner query selects and orders the matching rows. The outer count(*) has no
            // GROUP BY, so SQLite returns a single row: the count, plus the _data, media_id and
            // media_type columns that are read as the cover.
            String querySql = new StringBuilder().append("SELECT ")
                    .append("_data, ")
                    .append("media_id, ")
                    .append("media_type, ")
                    .append("count(*) FROM ")
                    .append("(")
                    .append("SELECT ").append("_data, ")
                    .append("media_id, ")
                    .append("media_type FROM ")
                    .append("local_media ")
                    .append("WHERE (")
                    .append(realSelection)
                    .append(") ").append("ORDER BY ")
                    .append(orderBy)
                    .append(")").toString();

            // The dao type and table type are passed as plain numbers that select how DataAccess
            // runs the raw query.
            RawQueryReq rawQueryReq = new RawQueryReq.Builder<>()
                    .setDaoType(0)
                    .setTableType(20)
                    .setQuerySql(querySql)
                    .build();
            long queryStartTime = System.currentTimeMillis();
            // The try-with-resources closes the cursor, and the catch below logs and tracks any
            // query failure, after which null is returned.
            try (Cursor cursor = (Cursor) DataAccess.getAccess().rawQuery(rawQueryReq)) {
                GLog.d(TAG, bucketPath + "  loadBucketEntryByType queryTime:"
                        + GLog.getTime(queryStartTime));
                if (cursor != null) {
                    GLog.w(TAG, "loadBucketEntryByType bucketName : " + name + " query count: "
                            + cursor.getCount());
                    // Because the aggregate returns one row even when nothing matches, that case
                    // gives an entry with count 0. The cover path is then null, and getInt on the
                    // null cover columns gives 0.
                    if (cursor.moveToNext()) {
                        String coverPath = cursor.getString(0);
                        int coverId = cursor.getInt(1);
                        int coverType = cursor.getInt(2);
                        int count = cursor.getInt(3);
                        bucketEntry = new VirtualAlbumEntry(idList.get(0), name, bucketPath,
                                type, count, coverId, coverPath, coverType);
                        // The constructor has already added idList.get(0) and addBucket skips
                        // duplicates, so this loop adds nothing while idList holds a single id.
                        for (int extraId : idList) {
                            bucketEntry.addBucket(extraId);
                        }
                    }
                } else {
                    GLog.w(TAG, "loadVirtualAlbumEntryByType cannot open local database");
                }
            } catch (Exception e) {
                GLog.w(TAG, "loadBucketEntryByType query Exception: ", e);
                SearchTrackHelper.trackOtherQueryException("loadVirtualAlbumEntryByType query"
                        + " Exception", TAG);
            }
        }
        return bucketEntry;
    }

    @Override
    public String getName() {
        return null;
    }

    /**
     * Plain holder for one shortcut album's bucket ids, name, count, cover and resolved set path;
     * its fields are public and written directly.
     */
    public static class VirtualAlbumEntry {
        public int mBucketId;
        public int mCount = 0;
        public String mBucketName;
        public ArrayList<Integer> mBucketIdList = new ArrayList<>();
        public int mType;
        public int mCoverId;
        public String mCoverPath;
        public int mCoverType;
        public String mBucketPath;
        public Path mSetPath;

        public VirtualAlbumEntry(int bucketid, String bucketname, String bucketPath, int type,
                int count,
                int coverId, String coverpath, int coverType) {
            mBucketId = bucketid;
            mBucketName = bucketname;
            mBucketPath = bucketPath;
            // The primary bucket id is always the first element of mBucketIdList.
            mBucketIdList.add(bucketid);
            mType = type;
            mCount = count;
            mCoverId = coverId;
            mCoverPath = coverpath;
            mCoverType = coverType;
        }

        /**
         * Appends an id only if it is absent, so the list stays free of duplicates and keeps
         * insertion order.
         */
        public void addBucket(int id) {
            if (!mBucketIdList.contains(id)) {
                mBucketIdList.add(id);
            }
        }

        /**
         * Set by onReload once the type resolves to a local album; it stays null for entries that
         * are never stored in the map.
         */
        public void setSetPah(Path setPah) {
            this.mSetPath = setPah;
        }

    }

}
