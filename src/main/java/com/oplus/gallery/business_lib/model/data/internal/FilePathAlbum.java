/*
 * A LocalAlbum whose entries are picked by file path. FilePathInputEntry turns a sort choice and a
 * list of paths into SQL order and where clauses, and the album reads them back through getOrder
 * and getWhere. copy carries both clauses into another entry. The album also drops two operation
 * bits that LocalAlbum would otherwise report.
 */
package com.oplus.gallery.business_lib.model.data.internal;

import android.content.Context;
import android.provider.MediaStore.MediaColumns;

import com.oplus.aiunit.vision.VisionUtils;
import com.oplus.gallery.business_lib.model.data.base.IMediaInputEntry;
import com.oplus.gallery.business_lib.model.data.base.Path;
import com.oplus.gallery.business_lib.model.data.local.set.LocalAlbum;
import com.oplus.gallery.foundation.database.util.DatabaseUtils;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

public class FilePathAlbum extends LocalAlbum {

    /**
     * Sort choices passed as orderType to FilePathInputEntry; any other number sorts by date
     * taken.
     */
    public static final int ORDER_NAME = 0;
    public static final int ORDER_SIZE = 1;
    public static final int ORDER_TYPE_DATE_TAKEN = 2;
    public static final int ORDER_TYPE_MODIFY_TIME = 3;

    public FilePathAlbum(Context context, Path path) {
        super(path, context);
    }

    public static class FilePathInputEntry extends LocalAlbumEntry {
        public String orderClause;
        public String whereClause;

        /**
         * Sets no clauses; copy uses it as the target when the entry passed in is not a
         * FilePathInputEntry.
         */
        public FilePathInputEntry() {
            super(3, null, null);
        }

        public FilePathInputEntry(int type, int orderType, boolean isAscending, ArrayList<String> fileNameFilters) {
            super(type, null, null);
            // Name and size orders ignore isAscending. For example, orderType 1 always gives
            // "_size DESC ,media_id DESC ", with media_id breaking ties, while an unknown
            // orderType such as 7 takes the date-taken branch.
            orderClause = switch (orderType) {
                case FilePathAlbum.ORDER_NAME -> "title,media_id DESC ";
                case FilePathAlbum.ORDER_SIZE -> "_size DESC ,media_id DESC ";
                case FilePathAlbum.ORDER_TYPE_DATE_TAKEN -> DatabaseUtils.getOrderClauseDateTaken(isAscending);
                case FilePathAlbum.ORDER_TYPE_MODIFY_TIME -> DatabaseUtils.getOrderClauseDateModified(isAscending);
                default -> DatabaseUtils.getOrderClauseDateTaken(isAscending);
            };
            StringBuilder selection = new StringBuilder();
            selection.append(DatabaseUtils.getWhereIn(MediaColumns.DATA, fileNameFilters));
            // The media_type condition is only appended after a non-empty path condition; if
            // getWhereIn yields nothing, whereClause stays empty and no media-type limit is added.
            if (selection.length() > 0) {
                // restrict to images (media_type 1) or videos (media_type 3)
                if (this.getMediaTypeSupport() == 1) {
                    VisionUtils.appendAllParts(selection, " AND ", "media_type", " = ", 1);
                } else if (this.getMediaTypeSupport() == 2) {
                    VisionUtils.appendAllParts(selection, " AND ", "media_type", " = ", 3);
                }
            }
            whereClause = selection.toString();
        }

        @Override
        public IMediaInputEntry copy(IMediaInputEntry t) {
            // Reuses t when it is already a FilePathInputEntry, fills in both clauses, then lets
            // LocalAlbumEntry.copy copy its own fields into the same object and return it.
            FilePathInputEntry result = t instanceof FilePathInputEntry ? (FilePathInputEntry) t : new FilePathInputEntry();
            result.whereClause = this.whereClause;
            result.orderClause = this.orderClause;
            return super.copy(result);
        }

        @Override
        public String getOrder() {
            return orderClause;
        }

        @Override
        public String getWhere() {
            return whereClause;
        }
    }

    @Override
    public long getSupportedOperations() {
        // Clears bits 54 and 55 (0x40000000000000 and 0x80000000000000) from the LocalAlbum mask
        // and keeps all the others.
        return super.getSupportedOperations()
                & ~0x40000000000000L
                & ~0x80000000000000L;
    }

    @NotNull
    @Override
    public String getTag() {
        return "FilePathAlbum";
    }
}
