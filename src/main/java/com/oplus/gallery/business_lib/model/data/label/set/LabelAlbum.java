/*
 * Represents one label as a virtual album whose media are local_media rows joined to scan_label
 * rows on their shared _data path. setInputEntry must run first: it stores the LabelAlbumEntry
 * that supplies the title, cover gallery id, cached count and scene id. getWhere,
 * getRawWhereClause, getSubMediaItem, getPaths, queryTimeNodes and querySubMediaItemTypeCount all
 * build raw SQL from that entry. When the entry is the screenshot label, the join becomes a LEFT
 * JOIN from local_media, and the filter also admits untrashed rows from the screenshot buckets, so
 * screenshots without a label row still appear.
 */
package com.oplus.gallery.business_lib.model.data.label.set;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.oplus.aiunit.vision.CommonMathUtils;
import com.oplus.aiunit.vision.LogFormatUtils;
import com.oplus.aiunit.vision.CommonUtils;
import com.oplus.aiunit.vision.MiscUtils2;
import com.oplus.aiunit.vision.LogTextBuilderUtils;
import com.oplus.aiunit.vision.VisionLogHelper;
import com.oplus.gallery.business_lib.model.data.base.IMediaInputEntry;
import com.oplus.gallery.business_lib.model.data.base.Path;
import com.oplus.gallery.business_lib.model.data.base.buckets.BucketIdsCacheHelper;
import com.oplus.gallery.business_lib.model.data.base.item.LocalMediaItem;
import com.oplus.gallery.business_lib.model.data.base.item.MediaItem;
import com.oplus.gallery.business_lib.model.data.base.set.MediaAlbum;
import com.oplus.gallery.business_lib.model.data.base.source.DataManager;
import com.oplus.gallery.business_lib.model.data.base.timeline.TimeNodeType;
import com.oplus.gallery.business_lib.model.data.base.utils.SearchDBHelper;
import com.oplus.gallery.business_lib.model.data.common.dbaccess.convert.MediaItemListConvert;
import com.oplus.gallery.business_lib.model.data.common.dbaccess.convert.MediaItemPathListConvert;
import com.oplus.gallery.business_lib.model.data.label.LabelDictionary;
import com.oplus.gallery.foundation.database.store.GalleryStore;
import com.oplus.gallery.foundation.database.util.DatabaseUtils;
import com.oplus.gallery.foundation.dbaccess.DataAccess;
import com.oplus.gallery.foundation.dbaccess.convert.CountMediaTypeConvert;
import com.oplus.gallery.foundation.dbaccess.convert.CursorConvert;
import com.oplus.gallery.foundation.dbaccess.req.RawQueryReq;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class LabelAlbum extends MediaAlbum {
    public static final int INVALID_LABEL_ID = -1;

    /**
     * The constructor registers for change notifications on media, label-scan and time-node reload
     * URIs.
     */
    public static final Uri[] notifyUris = new Uri[] { GalleryStore.GalleryMedia.getLocalContentUri(),
            GalleryStore.ScanLabel.getContentUri(), DataManager.TIME_NODE_ALBUM_RELOAD_URI };

    /**
     * LabelAlbum的输入信息
     */
    public static class LabelAlbumEntry implements IMediaInputEntry {
        public String title;
        public int sceneId;
        public long galleryId;
        public int count;
        public String order;

        public LabelAlbumEntry() {}

        public LabelAlbumEntry(String title, int sceneId, long galleryId, int count, String order) {
            this.title = title;
            this.sceneId = sceneId;
            this.galleryId = galleryId;
            this.count = count;
            this.order = order;
        }

        @Override
        public String[] getProjection() {
            return new String[0];
        }

        @Override
        public int getMediaTypeSupport() {
            return 0;
        }

        @Override
        public String getOrder() {
            return order;
        }

        @Override
        public void setOrder(String order) {
            this.order = order;
        }

        /**
         * An entry whose scene id is INVALID_LABEL_ID is never treated as the screenshot label,
         * even if the dictionary also returns that value.
         */
        public static boolean isScreenShot(LabelAlbumEntry labelAlbumEntry) {
            int id = labelAlbumEntry.sceneId;
            return id != INVALID_LABEL_ID && id == LabelDictionary.getScreenShotLabelId();
        }

        @Override
        public IMediaInputEntry copy(IMediaInputEntry item) {
            LabelAlbumEntry target;
            if (item instanceof LabelAlbumEntry) {
                target = (LabelAlbumEntry) item;
            } else {
                target = new LabelAlbumEntry();
            }
            target.title = title;
            target.sceneId = sceneId;
            target.galleryId = galleryId;
            target.count = count;
            target.order = order;
            return target;
        }

        @Override
        public String getWhere() {
            // Gives "scene_id = <sceneId> AND " followed by the scan_label validity condition, for
            // example "scene_id = 12 AND …" for scene 12.
            StringBuilder builder = LogTextBuilderUtils.newLogBuilder("scene_id = ")
                    .append(this.sceneId).append(" AND ").append(DatabaseUtils.getDataValidWhere("scan_label"));
            return builder.toString();
        }
    }

    public long galleryId;
    public LabelAlbumEntry labelEntry;

    public LabelAlbum(Context context, Path path) {
        super(context);
        this.setPath(path);
        this.registerNotifier(notifyUris, true);
    }

    @Override
    public String getDefaultOrder(boolean isAscending) {
        return getOrder(isAscending);
    }

    public int getLabelId() {
        // With no entry set yet, reports INVALID_LABEL_ID.
        return labelEntry == null ? INVALID_LABEL_ID : labelEntry.sceneId;
    }

    @Override
    public IMediaInputEntry getInputEntry() {
        return labelEntry;
    }

    @Override
    public String getName() {
        return mFolderName;
    }

    @Override
    public List<MediaItem> getCoverItems() {
        // Looks the cover up by the entry's gallery id. A hit replaces the cached cover; a miss
        // keeps the previous cover, so the list can still hold an older item or be empty. Callers
        // get a copy and cannot change the cache.
        MediaItem mediaItem = SearchDBHelper.getMediaItemFromGalleryId(galleryId, mCoverItems.isEmpty());
        if (mediaItem != null) {
            mCoverItems.clear();
            mCoverItems.add(mediaItem);
        }
        return new ArrayList<>(mCoverItems);
    }

    @NotNull
    public final String getRawWhereClause(@NotNull String[] projection, String selection, String sort, int start, int count) {
        StringBuilder builder = LogTextBuilderUtils.newBuilderWithPair(" SELECT ", "DISTINCT ");
        // 拼接表前缀
        for (String item : projection) {
            builder.append("local_media.").append(item).append(",");
        }
        // 移除最后的","
        if (builder.lastIndexOf(",") == builder.length() - 1) {
            CommonUtils.deleteCharFromEnd(builder, -1);
        }
        // 拼接查询表
        builder.append(" FROM ");
        String num1;
        // For the screenshot label, local_media drives the join so that rows with no matching
        // scan_label row survive, to be matched by the bucket condition in getWhere.
        if (labelEntry != null && LabelAlbumEntry.isScreenShot(labelEntry)) {
            num1 = "local_media LEFT JOIN scan_label";
        } else {
            num1 = "scan_label INNER JOIN local_media";
        }
        LogTextBuilderUtils.appendAll(builder, num1, " ON local_media._data", " = scan_label._data", " WHERE ");
        // 拼接筛选条件
        builder.append(selection);
        // 拼接排序
        if (!TextUtils.isEmpty(sort)) {
            builder.append(" ORDER BY ").append(sort);
        }
        // 拼接限制项
        if (count > 0) {
            VisionLogHelper.appendMixedValues(builder, " LIMIT ", start, ",", count);
        }
        return builder.toString();
    }

    @NotNull
    @Override
    public List<MediaItem> getSubMediaItem(int start, int count) {
        String[] projection = LocalMediaItem.getProjection();
        // Runs the album query with the local media projection, current filter and order; a null
        // result becomes an empty list.
        List<MediaItem> subMediaItems = (List<MediaItem>) ((RawQueryReq.Builder) MiscUtils2.newRawQueryReqBuilder(0, 20))
                .setConvert(new MediaItemListConvert()).setQuerySql(getRawWhereClause(projection, getWhere(),
                        getOrder(), start, count)).setSqlArgs(null).build().exec();
        return subMediaItems == null ? new ArrayList<>() : subMediaItems;
    }

    @Override
    public List<Path> getPaths(int start, int count) {
        // Uses the same query shape as getSubMediaItem but selects only the columns the path
        // converter needs. Unlike getSubMediaItem, it returns the result without replacing null.
        List<Path> paths = (List<Path>) ((RawQueryReq.Builder) MiscUtils2.newRawQueryReqBuilder(0, 20))
                .setQuerySql(getRawWhereClause(MediaItemPathListConvert.getPROJECTION(),
                        getWhere(), getOrder(), start, count)).setSqlArgs(null)
                .setConvert(new MediaItemPathListConvert()).build().exec();
        return paths;
    }

    @Override
    public Cursor queryTimeNodes(TimeNodeType type) {
        String column = TimeNodeType.columnOfType(type);
        // Wraps the unlimited album query as a subquery aliased local_media, then groups it by the
        // column for the requested node type. Each group yields its row count plus earliest and
        // latest datetaken.
        RawQueryReq req = ((RawQueryReq.Builder) MiscUtils2.newRawQueryReqBuilder(0, 20)).setConvert(new CursorConvert())
                .setQuerySql(CommonMathUtils.buildStringBuilder(" SELECT ", column, ", count(*), min(", "datetaken",
                        "), max(").append("datetaken").append(")").append(" FROM ").append("(")
                .append(getRawWhereClause(LocalMediaItem.getProjection(), getWhere(), getOrder(), 0, -1))
                .append(")").append(" AS ").append("local_media").append(" GROUP BY ").append(column)
                .append(" ORDER BY ").append(getOrder()).toString())
                .build();
        return (Cursor) DataAccess.getAccess().rawQuery(req);
    }

    @Override
    public int[] querySubMediaItemTypeCount() {
        RawQueryReq.Builder reqBuilder = ((RawQueryReq.Builder) MiscUtils2.newRawQueryReqBuilder(0, 20)).setConvert(new CountMediaTypeConvert());
        StringBuilder sql = LogTextBuilderUtils.newLogBuilder(" SELECT local_media.media_type,");
        // For the screenshot label, counts distinct local_media ids so a media row repeated by the
        // join is counted once; other labels use count(*).
        sql.append(labelEntry != null && LabelAlbumEntry.isScreenShot(labelEntry) ? "count(DISTINCT local_media._id)"
                : "count(*)");
        sql.append(" FROM ");
        LogTextBuilderUtils.appendAll(sql, labelEntry != null && LabelAlbumEntry.isScreenShot(labelEntry)
                ? "local_media LEFT JOIN scan_label" : "scan_label INNER JOIN local_media", " ON ", "local_media", ".");
        LogTextBuilderUtils.appendAll(sql, "_data", " = ", "scan_label", ".");
        return (int[]) reqBuilder.setQuerySql(sql.append("_data").append(" WHERE ").append(getWhere())
                        .append(" GROUP BY ").append("local_media").append(".").append("media_type").toString())
                .setSqlArgs(null).build().exec();
    }

    @Override
    public String getWhere() {
        // Combines the base album filter with the default label data condition.
        StringBuilder builder = new StringBuilder();
        builder.append(DatabaseUtils.appendSqlWhere(super.getWhere(), SearchDBHelper.DEFAULT_LABEL_DATA_WHERE));
        List<Integer> screenShotsBucketIds;
        // Only when the entry is the screenshot label and the screenshot bucket list is non-empty
        // does it add " OR (bucket_id IN (…) AND is_trashed = 0 )". This lets untrashed files in
        // those buckets match even without a label row.
        if (labelEntry != null && LabelAlbumEntry.isScreenShot(labelEntry)
                && !(screenShotsBucketIds = BucketIdsCacheHelper.getScreenShotsBucketIds()).isEmpty()) {
            String inWhere = DatabaseUtils.getWhereIn("bucket_id", screenShotsBucketIds);
            String selection = "is_trashed = 0 ";
            builder.append(" OR (").append(inWhere).append(" AND ").append(selection).append(")");
        } else {
            builder.append("");
        }
        return builder.toString();
    }

    @Override
    public void setInputEntry(IMediaInputEntry entry) {
        // The cast throws if the entry is not a LabelAlbumEntry. A null entry fails on reading its
        // title.
        LabelAlbumEntry info = (LabelAlbumEntry) entry;
        labelEntry = info;
        mFolderName = info.title;
        galleryId = info.galleryId;
        // The cached count comes from the entry, not from a query.
        updateCount(info.count);
        LogFormatUtils.logIntMessage(new StringBuilder().append("setInputEntry, name is ").append(mFolderName)
                .append(", count is "), mCachedCount, "LabelAlbum");
    }

    @Override
    public void setName(String name) {
        mFolderName = name;
    }

    /**
     * The flag is not read, so both directions give the same clause. Each row sorts by datetaken
     * when it is positive; otherwise it uses date_modified times 1000, so a row with datetaken 0
     * and date_modified 1700 sorts with key 1700000. Ties fall back to the higher _id first.
     */
    public static String getOrder(boolean b) {
        return " CASE  WHEN (datetaken IS NOT NULL AND datetaken > 0 ) THEN datetaken ELSE date_modified * 1000 END DESC, "
                + "local_media._id DESC";
    }

    @Override
    public boolean isVirtualAlbum() {
        return true;
    }

    @NotNull
    @Override
    public String getTag() {
        return "LabelAlbum";
    }
}
