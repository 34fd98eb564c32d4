/*
 * Shows the local media rows whose ids are in a given list, limited to media_type 1 and 3 and
 * ordered newest first. The album registers the shared watch URIs for change notification.
 * IdsPictureInputEntry supplies matching where and order clauses for the local table, keyed by
 * media_id, and for the external store, keyed by _id.
 */
package com.oplus.gallery.business_lib.model.data.picture.set;

import android.content.Context;

import com.oplus.gallery.business_lib.model.data.base.IMediaInputEntry;
import com.oplus.gallery.business_lib.model.data.base.Path;
import com.oplus.gallery.business_lib.model.data.base.item.LocalMediaItem;
import com.oplus.gallery.foundation.database.util.DatabaseUtils;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Album of the pictures and videos with the given ids.
 */
public class ExtIdsPictureAlbum extends PictureAlbum {

    public ExtIdsPictureAlbum(final Context context, final Path path) {
        super(context, path);
        registerNotifier(COMMON_WATCH_URIS);
    }

    @Override
    @NotNull
    public String getTag() {
        return "ExtIdsPictureAlbum";
    }

    @Override
    public long getSupportedOperations() {
        // Clears one bit from the parent's operation flags and keeps all the others.
        return super.getSupportedOperations() & (~0x40000000000000L);
    }

    /**
     * Input entry that selects the items of an id list.
     */
    public static class IdsPictureInputEntry implements IPictureInputEntry {

        public final List<String> ids;

        /**
         * Constructor.
         *
         * @param ids image id list.
         */
        public IdsPictureInputEntry(final List<String> ids) {
            // Holds the caller's list itself, not a copy, so later edits to that list change the
            // query.
            this.ids = ids;
        }

        @Override
        public IMediaInputEntry copy(final IMediaInputEntry input) {
            final IdsPictureInputEntry copy;
            // A target of the same type is overwritten in place; otherwise a new entry starts from
            // a copy of this list.
            if (input instanceof IdsPictureInputEntry) {
                copy = (IdsPictureInputEntry) input;
            } else {
                copy = new IdsPictureInputEntry(new ArrayList<>(ids));
            }
            // The target may share this list, so take the ids before clearing it
            final List<String> source = new ArrayList<>(ids);
            copy.ids.clear();
            copy.ids.addAll(source);
            return copy;
        }

        @Override
        public int getMediaTypeSupport() {
            return 3;
        }

        @Override
        public String getWhere() {
            final StringBuilder builder = new StringBuilder();
            builder.append(DatabaseUtils.getWhereIn("media_id", ids));
            // The joiner is added only when the id clause is non-empty; with an empty clause the
            // result is just media_type IN (1,3).
            if (builder.length() > 0) {
                builder.append(" AND ");
            }
            builder.append("media_type").append(" IN ").append("(").append(1);
            return builder.append(",").append(3).append(")").toString();
        }

        @Override
        public String getExternalWhere() {
            final StringBuilder builder = new StringBuilder();
            builder.append(DatabaseUtils.getExternalWhereIn("_id", ids));
            if (builder.length() > 0) {
                builder.append(" AND ");
            }
            builder.append("media_type").append(" IN ").append("(").append(1);
            return builder.append(",").append(3).append(")").toString();
        }

        /**
         * The order is fixed, so requests to change it are ignored.
         */
        @Override
        public void setOrder(final String order) {}

        @Override
        public String getOrder() {
            // Uses datetaken when it is positive, otherwise date_modified times 1000; with
            // datetaken 0 and date_modified 1000 the sort key is 1000000. Ties fall back to the
            // higher local_media._id first.
            return " CASE  WHEN (datetaken IS NOT NULL AND datetaken > 0 ) THEN datetaken ELSE date_modified * 1000 END DESC, local_media._id DESC";
        }

        @Override
        public String getExternalOrder() {
            // The external store sorts by datetaken alone, with _id breaking ties.
            return "datetaken DESC, _id DESC";
        }

        @Override
        public String[] getProjection() {
            return LocalMediaItem.getProjection();
        }
    }
}
