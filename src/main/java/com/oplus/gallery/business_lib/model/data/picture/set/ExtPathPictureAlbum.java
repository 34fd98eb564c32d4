/*
 * Shows local media from chosen folders, matched by bucket id, under one of several sort orders. A
 * PathPictureInputEntry turns a filter code, a sort code and folder paths, or a single bucket
 * segment, into paired where and order strings for the local table and the external store. At read
 * time getWhere and getExternalWhere append a media_type filter built from mediaTypeSupport. copy
 * carries all five fields, so one entry can take over another's query settings.
 */
package com.oplus.gallery.business_lib.model.data.picture.set;

import android.content.Context;

import com.oplus.gallery.business_lib.model.data.base.IMediaInputEntry;
import com.oplus.gallery.business_lib.model.data.base.Path;
import com.oplus.gallery.business_lib.model.data.base.item.LocalMediaItem;
import com.oplus.gallery.business_lib.model.data.base.utils.MediaSetUtils;
import com.oplus.gallery.foundation.database.util.DatabaseUtils;
import com.oplus.gallery.foundation.util.version.ApiLevelUtil;
import com.oplus.gallery.standard_lib.app.multiapp.MultiAppUtils;
import com.oplus.gallery.standard_lib.file.utils.FilePathUtils;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Album of the pictures and videos in the given folders.
 */
public class ExtPathPictureAlbum extends PictureAlbum {

    public static final int TYPE_VIEW = 1;

    public static final int TYPE_FOLDER = 2;

    public static final int ORDER_NAME = 0;

    public static final int ORDER_TYPE = 2;

    public static final int ORDER_SIZE = 7;

    public static final int ORDER_TIME = 9;

    public ExtPathPictureAlbum(final Context context, final Path path) {
        super(context, path);
        registerNotifier(COMMON_WATCH_URIS);
    }

    @Override
    @NotNull
    public String getTag() {
        return "ExtPathPictureAlbum";
    }

    @Override
    public long getSupportedOperations() {
        // Clears one bit from the parent's operation flags and keeps all the others.
        return super.getSupportedOperations() & (~0x40000000000000L);
    }

    /**
     * Input entry that selects the items of folders.
     */
    public static class PathPictureInputEntry implements IPictureInputEntry {

        public int mediaTypeSupport = 3;
        public String where;
        public String order;
        public String externalWhere;
        public String externalOrder;

        public PathPictureInputEntry() {}


        /**
         * Construct.
         *
         * @param filter filter.
         * @param sort   sort.
         * @param path   path.
         * @param paths  paths.
         */
        public PathPictureInputEntry(final int filter, final int sort, final String[] path, final List<String> paths) {
            // Sort picks the local order, and ORDER_TIME falls through to the default only when
            // filter is TYPE_VIEW. Sort 9 with filter 2 gives date_modified DESC; with filter 1 it
            // gives the datetaken-or-date_modified key. Any sort code not listed also gets the
            // default.
            switch (sort) {
                case ORDER_SIZE:
                    order = "_size DESC ,media_id DESC ";
                    break;
                case ORDER_TYPE:
                    order = "mime_type DESC ,media_id DESC ";
                    break;
                case ORDER_NAME:
                    order = "title,media_id DESC ";
                    break;
                case ORDER_TIME:
                    if (filter != TYPE_VIEW) {
                        order = "date_modified DESC, local_media._id ASC";
                        break;
                    }
                default:
                    order = " CASE  WHEN (datetaken IS NOT NULL AND datetaken > 0 ) THEN datetaken ELSE date_modified * 1000 END DESC, local_media._id DESC";
            }

            // Same choice for the external store, where the tie-breaker id column is plain _id.
            switch (sort) {
                case ORDER_SIZE:
                    externalOrder = "_size DESC ,_id DESC ";
                    break;
                case ORDER_TYPE:
                    externalOrder = "mime_type DESC ,_id DESC ";
                    break;
                case ORDER_NAME:
                    externalOrder = "title,_id DESC ";
                    break;
                case ORDER_TIME:
                    if (filter != TYPE_VIEW) {
                        externalOrder = "date_modified DESC";
                        break;
                    }
                default:
                    externalOrder = "datetaken DESC, _id DESC";
            }
            // A paths list takes precedence over path and filter, and null elements are skipped.
            // Each folder yields one bucket id from its raw path and one from its
            // MultiAppUtils.convertToLocalPath form. The local where is built from the converted
            // ids and the external where from the raw ones.
            if (paths != null) {
                final List<String> bucketIds = new ArrayList<>();
                final List<String> externalBucketIds = new ArrayList<>();
                for (final String premise : paths) {
                    if (premise != null) {
                        final int bucketId = FilePathUtils.getBucketIdWithParentPath(premise);
                        final int externalBucketId = FilePathUtils.getBucketIdWithParentPath(MultiAppUtils.convertToLocalPath(premise));
                        bucketIds.add(String.valueOf(bucketId));
                        externalBucketIds.add(String.valueOf(externalBucketId));
                    }
                }
                where = DatabaseUtils.getExternalWhereIn("bucket_id", externalBucketIds);
                externalWhere = DatabaseUtils.getExternalWhereIn("bucket_id", bucketIds);
            } else if (filter == TYPE_FOLDER) {
                // For a folder filter with no paths list, only media_type 1 is kept. path must
                // hold the local segment at index 0 and the external one at index 1. When neither
                // branch runs, both where strings stay null.
                mediaTypeSupport = 1;
                where = buildBucketWhere(path[0]);
                externalWhere = buildBucketWhere(path[1]);
            }
        }

        public PathPictureInputEntry(final String segment) {
            where = buildBucketWhere(segment);
            // A single segment gives the same bucket clause to both stores, sorts by
            // date_modified, and leaves mediaTypeSupport at 3.
            order = "date_modified DESC, local_media._id DESC";
            externalOrder = "date_modified DESC, _id DESC";
            externalWhere = buildBucketWhere(segment);
        }

        public final String buildBucketWhere(final String segment) {
            // The segment is joined as is, so it must already be a valid SQL value; segment 123
            // gives bucket_id = 123.
            return "bucket_id = " + segment;
        }

        public final String buildMediaTypeWhere(final int type) {
            final StringBuilder sb = new StringBuilder();
            // Starts with AND because the result is always appended to an existing where clause.
            sb.append(" AND ")
                    .append("media_type")
                    .append(" IN ")
                    .append("(");
            // Only the low two bits pick media types: 1 keeps media_type 1, 2 keeps 3, and 0 or 3
            // keep both, while the full type still goes to constraintWhere. For type 3 on Android
            // R or later, constraintWhere receives AND media_type IN (1,3) AND _size > 0.
            final int mainType = type & 3;
            if (mainType == 1) {
                sb.append(1);
            } else if (mainType == 2) {
                sb.append(3);
            } else {
                sb.append(1)
                        .append(",")
                        .append(3);
            }

            sb.append(")");
            // From Android R on, rows whose _size is 0 are excluded as well.
            if (ApiLevelUtil.isAtLeastAndroidR()) {
                sb.append(" AND ")
                        .append("_size")
                        .append(" > 0 ");
            }
            return MediaSetUtils.constraintWhere(type, sb.toString());
        }

        @Override
        public int getMediaTypeSupport() {
            return mediaTypeSupport;
        }

        @Override
        public String getWhere() {
            return where + buildMediaTypeWhere(getMediaTypeSupport());
        }

        @Override
        public String getExternalWhere() {
            return externalWhere + buildMediaTypeWhere(getMediaTypeSupport());
        }

        /**
         * The order is set at construction, so later requests to change it are ignored.
         */
        @Override
        public void setOrder(final String order) {}

        @Override
        public String getOrder() {
            return order;
        }

        @Override
        public String getExternalOrder() {
            return externalOrder;
        }

        @Override
        public IMediaInputEntry copy(
                final IMediaInputEntry input) {
            final PathPictureInputEntry copy;
            // A target of the same type is reused and any other input gets a blank entry; then all
            // five fields are assigned from this one.
            if (input instanceof PathPictureInputEntry) {
                copy = (PathPictureInputEntry) input;
            } else {
                copy = new PathPictureInputEntry();
            }
            copy.mediaTypeSupport = this.mediaTypeSupport;
            copy.where = this.where;
            copy.order = this.order;
            copy.externalOrder = this.externalOrder;
            copy.externalWhere = this.externalWhere;
            return copy;
        }

        @Override
        public String[] getProjection() {
            return LocalMediaItem.getProjection();
        }

    }
}
