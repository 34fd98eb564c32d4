/*
 * A virtual album that shows the media of one memories set. The set id is parsed from the path
 * suffix, and the album's state arrives through setInputEntry as a MemoriesAlbumEntry. That entry
 * supplies the name, subtitle, count and sort order, and its getWhere filters rows with "set_id =
 * <id>". getPaths and getSubMediaItem build a windowed raw SQL query through
 * MemoriesHelper.getRawWhereClause and convert the rows into paths or items.
 * querySubMediaItemTypeCount counts the album's media by media type. setInputEntry must run before
 * the query methods, because they read entry.getOrder() without a null check.
 */
package com.oplus.gallery.business_lib.model.data.memories.set;

import android.content.Context;
import android.net.Uri;
import android.util.Pair;

import com.oplus.aiunit.vision.LogStringHelper;
import com.oplus.aiunit.vision.MiscUtils2;
import com.oplus.aiunit.vision.VisionLogHelper;
import com.oplus.aiunit.vision.LogTextBuilderUtils;
import com.oplus.gallery.business_lib.model.data.base.IMediaInputEntry;
import com.oplus.gallery.business_lib.model.data.base.Path;
import com.oplus.gallery.business_lib.model.data.base.item.LocalMediaItem;
import com.oplus.gallery.business_lib.model.data.base.item.MediaItem;
import com.oplus.gallery.business_lib.model.data.base.set.MediaAlbum;
import com.oplus.gallery.business_lib.model.data.base.source.DataManager;
import com.oplus.gallery.business_lib.model.data.common.dbaccess.convert.MediaItemListConvert;
import com.oplus.gallery.business_lib.model.data.common.dbaccess.convert.MediaItemPathListConvert;
import com.oplus.gallery.business_lib.model.data.memories.MemoriesType;
import com.oplus.gallery.business_lib.model.data.memories.utils.MemoriesHelper;
import com.oplus.gallery.foundation.database.store.GalleryStore;
import com.oplus.gallery.foundation.database.util.DatabaseUtils;
import com.oplus.gallery.foundation.dbaccess.convert.CountMediaTypeConvert;
import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.foundation.util.thread.ThreadUtils;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import com.oplus.gallery.foundation.dbaccess.req.QueryReq;
import com.oplus.gallery.foundation.dbaccess.req.RawQueryReq;

/**
 * The implementation of memories set.
 *
 */

public class MemoriesAlbum extends MediaAlbum {
    /**
     * Registered in the constructor, so this album is notified when local media, memories sets,
     * set maps or the time-node reload URI change.
     */
    public static final Uri[] notifyUris = new Uri[] {
            GalleryStore.GalleryMedia.getLocalContentUri(),
            GalleryStore.MemoriesSet.getContentUri(),
            GalleryStore.MemoriesSetmap.getContentUri(),
            DataManager.TIME_NODE_ALBUM_RELOAD_URI
    };

    private static final String TAG = "MemoriesAlbum";

    /**
     * Null until setInputEntry runs. getMemoryType and getName tolerate null, but getPaths and
     * getSubMediaItem dereference it.
     */
    public MemoriesAlbumEntry entry = null;

    public int memoriesSetId = -1;

    /**
     * setInputEntry seeds this from the entry's subTitle. setNoteName can replace it, but a later
     * setInputEntry overwrites it again.
     */
    public String noteName = null;

    public MemoriesAlbum(Context context, Path path) {
        super(context);
        // For example, a suffix of "12" gives set id 12. A non-numeric suffix throws
        // NumberFormatException, and this happens before any notifier is registered.
        memoriesSetId = Integer.parseInt(path.getSuffix());
        registerNotifier(notifyUris);
        setPath(path);
    }

    @Override
    public List<MediaItem> getCoverItems() {
        // Covers are loaded lazily, only when none are cached and an entry exists. If the helper
        // returns nothing, the next call queries again. Both branches return a copy, so callers
        // cannot change mCoverItems.
        if (mCoverItems.isEmpty() && null != entry) {
            List<MediaItem> items = MemoriesHelper.getCoverItems(entry.getOrder(),entry.getWhere(),
                    getMemoriesSetId(), getMemoryType());
            mCoverItems.addAll(items);
            return new ArrayList<>(mCoverItems);
        }
        return new ArrayList<>(mCoverItems);
    }

    @Override
    public String getDefaultOrder(boolean positive) {
        return DatabaseUtils.getOrderClauseMemories(positive);
    }

    @Override
    public IMediaInputEntry getInputEntry() {
        return entry;
    }

    public int getMemoriesSetId() {
        return memoriesSetId;
    }

    public int getMemoryType() {
        if (null == entry) {
            // Falls back to DATE_MEMORIES_TYPE (1) when no entry has been set.
            return MemoriesType.DATE_MEMORIES_TYPE;
        }
        return entry.memoryType;
    }

    @Override
    public String getName() {
        if (null == entry) {
            return null;
        }
        return entry.name;
    }

    @Override
    public String getNoteName() {
        return noteName;
    }

    @Override
    public List<Path> getPaths(int startIndex, int count) {
        final long time = System.currentTimeMillis();
        String[] projection = MediaItemPathListConvert.getPROJECTION();
        // The query selects only the columns needed to build paths, and is limited to count rows
        // starting at startIndex, in the entry's order.
        String querySql = MemoriesHelper.getRawWhereClause(projection,
                getWhere(), entry.getOrder(), startIndex, count);
        List<Path> paths = (List<Path>) ((RawQueryReq.Builder) MiscUtils2.newRawQueryReqBuilder(0, 20))
                .setQuerySql(querySql)
                .setSqlArgs(null)
                .setConvert(new MediaItemPathListConvert())
                .build()
                .exec();
        VisionLogHelper.logElapsedSinceThen(time, LogTextBuilderUtils.newLogBuilder("getPaths, cost time="), TAG);
        // A null result from the query becomes an empty list, so callers never receive null.
        if (paths == null) {
            return new ArrayList<>();
        }
        return paths;
    }

    @Override
    public void setInputEntry(IMediaInputEntry inputEntry) {
        // Any entry that is not a MemoriesAlbumEntry throws ClassCastException here. A null entry
        // throws NullPointerException on the next line.
        MemoriesAlbumEntry entry = (MemoriesAlbumEntry) inputEntry;
        this.entry = entry;
        this.noteName = entry.subTitle;
        // MemoriesAlbumSet passes a count of -1, so the count of an album created there starts at
        // that value.
        updateCount(entry.count);
    }

    @Override
    public void setNoteName(String noteName) {
        this.noteName = noteName;
    }

    @Override
    @NotNull
    public List<MediaItem> getSubMediaItem(int startIndex, int count) {
        long startTime = System.currentTimeMillis();
        // Must be called off the main thread; the query below blocks.
        ThreadUtils.assertInSubThread();
        // Uses the full LocalMediaItem projection, unlike getPaths, because whole MediaItem
        // objects are built from the rows.
        final String[] projection = LocalMediaItem.getProjection();
        String querySql = MemoriesHelper.getRawWhereClause(projection,
                getWhere(), entry.getOrder(), startIndex, count);
        List<MediaItem> items = (List<MediaItem>) ((RawQueryReq.Builder) MiscUtils2.newRawQueryReqBuilder(0, 20))
                .setQuerySql(querySql)
                .setSqlArgs(null)
                .setConvert(new MediaItemListConvert())
                .build()
                .exec();
        GLog.v(TAG, LogTextBuilderUtils.newLogBuilder("getSubMediaItem, cost time=")
                .append(System.currentTimeMillis() - startTime).toString());
        if (items == null) {
            return new ArrayList<>();
        }
        return items;
    }

    @Override
    @NotNull
    public String getTag() {
        return TAG;
    }

    @Override
    public boolean isVirtualAlbum() {
        return true;
    }

    @Override
    public int[] querySubMediaItemTypeCount() {
        String[] projection = DatabaseUtils.getCountMediaTypeProjection();
        // Without filters, a plain grouped query on the album's where clause is enough.
        if (this.getAllFilters().isEmpty()) {
            return (int[]) ((QueryReq.Builder) LogStringHelper.createQueryBuilder(0, 5))
                    .setProjection(projection)
                    .setWhere(getWhere())
                    .setConvert(new CountMediaTypeConvert())
                    .setGroupBy("media_type")
                    .build()
                    .exec();
        } else {
            // With filters active, the set-map view is inner-joined to local_media on _data, so
            // the where clause can refer to local_media columns. Counts are grouped by
            // local_media.media_type.
            String querySql = DatabaseUtils.getInnerJoinRawWhereClause(
                    "local_media.media_type, count(*)",
                    new Pair<>("memories_setmap_view", "local_media"),
                    new Pair<>("_data", "_data"), getWhere(),
                    "local_media.media_type");
            return (int[]) ((RawQueryReq.Builder) MiscUtils2.newRawQueryReqBuilder(0, 20))
                    .setQuerySql(querySql)
                    .setSqlArgs(null)
                    .setConvert(new CountMediaTypeConvert())
                    .build()
                    .exec();
        }
    }

    /**
     * Input state for one MemoriesAlbum. MemoriesAlbumSet fills it from a loaded memories entry,
     * and the album reads its where clause and order from it.
     */
    public static class MemoriesAlbumEntry implements IMediaInputEntry {

        public int memoryType;

        /**
         * When left at -1, getWhere yields "set_id = -1".
         */
        public int memoriesId = -1;

        public String name;

        public String coverPath;

        public String subTitle;

        public int count;

        public String order;

        public boolean positiveOrder;

        public MemoriesAlbumEntry() {
        }

        public MemoriesAlbumEntry(String name, int memoriesId, int count,
                String order, boolean positiveOrder) {
            this.name = name;
            this.memoriesId = memoriesId;
            this.count = count;
            this.order = order;
            this.positiveOrder = positiveOrder;
        }

        public MemoriesAlbumEntry(String name, int memoriesId, int memoryType, String subTitle,
                int count, String order, boolean positiveOrder) {
            this.name = name;
            this.memoriesId = memoriesId;
            this.memoryType = memoryType;
            this.subTitle = subTitle;
            this.count = count;
            this.order = order;
            this.positiveOrder = positiveOrder;
        }

        @Override
        public IMediaInputEntry copy(IMediaInputEntry inputEntry) {
            // Copies into the given entry when it is a MemoriesAlbumEntry, and otherwise into a
            // new one. coverPath is not copied, so the target keeps its own value.
            MemoriesAlbumEntry entry = null;
            if (inputEntry instanceof MemoriesAlbumEntry) {
                entry = (MemoriesAlbumEntry) inputEntry;
            } else {
                entry = new MemoriesAlbumEntry();
            }
            entry.name = this.name;
            entry.memoriesId = this.memoriesId;
            entry.memoryType = this.memoryType;
            entry.subTitle = this.subTitle;
            entry.count = this.count;
            entry.order = this.order;
            entry.positiveOrder = this.positiveOrder;
            return entry;
        }

        public String getCoverPath() {
            return coverPath;
        }

        @Override
        public int getMediaTypeSupport() {
            return 0;
        }

        public int getMemoriesId() {
            return memoriesId;
        }

        @Override
        public String getOrder() {
            return order;
        }

        @Override
        public String[] getProjection() {
            return null;
        }

        @Override
        public String getWhere() {
            // For memoriesId 7 this yields "set_id = 7", which matches SetMapColumns.SET_ID.
            return LogTextBuilderUtils.newLogBuilder("set_id = ").append(memoriesId).toString();
        }

        public void setCoverPath(String coverPath) {
            this.coverPath = coverPath;
        }

        @Override
        public void setOrder(String order) {
            this.order = order;
        }

    }
}
