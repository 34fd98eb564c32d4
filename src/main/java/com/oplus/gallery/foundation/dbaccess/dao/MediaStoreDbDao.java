/*
 * Guards every MediaStore access behind a permission supplier and maps media types and content
 * URIs to its four table types. Each table type resolves to the platform's own content URI for the
 * requested volume rather than to a path built from the table names. Reads and writes go to the
 * ProviderDao implementations only while isAllowVisit() passes; otherwise each returns an empty
 * result of its type. The table-name array is shared by the constructor and getTableTypeByUri, so
 * its order must match the TABLE_* indices.
 */
package com.oplus.gallery.foundation.dbaccess.dao;

import android.content.Context;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.oplus.gallery.foundation.dbaccess.bean.BatchResult;
import com.oplus.gallery.foundation.dbaccess.req.BatchReq;
import com.oplus.gallery.foundation.dbaccess.req.BulkInsertReq;
import com.oplus.gallery.foundation.dbaccess.req.DeleteReq;
import com.oplus.gallery.foundation.dbaccess.req.InsertReq;
import com.oplus.gallery.foundation.dbaccess.req.QueryReq;
import com.oplus.gallery.foundation.dbaccess.req.UpdateReq;

import java.util.List;

import kotlin.jvm.functions.Function0;

/**
 * The dao of the system MediaStore: table types 0 files, 1 images, 2 video, 3 audio, on the
 * request's volume (external when none is given). While {@link #allowVisitMediaStoreSupplier}
 * answers false (no media permission) nothing is read or written.
 */
public class MediaStoreDbDao extends ProviderDao {
    /**
     * Each value is also the index of its name in TABLES, which getTableTypeByUri relies on.
     */
    public static final int TABLE_FILES = 0;
    public static final int TABLE_IMAGES = 1;
    public static final int TABLE_VIDEO = 2;
    public static final int TABLE_AUDIO = 3;
    private static final String[] TABLES = {"file", "images", "video", "audio"};

    /** Asked before every access; set by the app once the permission check is known. */
    @Nullable
    public static Function0<Boolean> allowVisitMediaStoreSupplier = null;

    /**
     * Passing -1 as the raw-query table type makes ProviderDao.rawQuery throw
     * UnsupportedOperationException for this dao.
     */
    public MediaStoreDbDao(Context context) {
        super(context, DaoType.MEDIA_STORE, MediaStore.AUTHORITY, TABLES, -1);
    }

    /** The table of a MediaStore media type (MediaStore.Files.FileColumns.MEDIA_TYPE_*). */
    public static int getTableTypeByMediaType(int mediaType) {
        // Any media type other than image, video or audio, such as MEDIA_TYPE_NONE, falls through
        // to the files table.
        if (mediaType == MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE) {
            return TABLE_IMAGES;
        } else if (mediaType == MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO) {
            return TABLE_VIDEO;
        } else if (mediaType == MediaStore.Files.FileColumns.MEDIA_TYPE_AUDIO) {
            return TABLE_AUDIO;
        }
        return TABLE_FILES;
    }

    /** The table of a MediaStore content uri (content://media/volume/table/...), or -1. */
    public static int getTableTypeByUri(@Nullable Uri uri) {
        // A URI of another provider is rejected before its path is read.
        if ((uri == null) || !MediaStore.AUTHORITY.equals(uri.getAuthority())) {
            return ID_NONE;
        }
        List<String> segments = uri.getPathSegments();
        if (segments.size() < 2) {
            return ID_NONE;
        }
        for (int i = 0; i < TABLES.length; i++) {
            if (TABLES[i].equals(segments.get(1))) {
                return i;
            }
        }
        return ID_NONE;
    }

    /**
     * A null supplier allows access, while a supplier that returns false or null denies it.
     */
    private static boolean isAllowVisit() {
        // Reading the static field once means the null check and the call use the same supplier
        // even if it is reassigned meanwhile.
        Function0<Boolean> supplier = allowVisitMediaStoreSupplier;
        return (supplier == null) || Boolean.TRUE.equals(supplier.invoke());
    }

    @NonNull
    @Override
    public Uri getDaoUri(@Nullable String volumeName, int tableType) {
        // A null volume defaults to MediaStore.VOLUME_EXTERNAL.
        String volume = (volumeName == null) ? MediaStore.VOLUME_EXTERNAL : volumeName;
        // ProviderDao.getDaoUri(DataReq) calls this override, so request parameters are appended
        // to these platform URIs.
        switch (tableType) {
            case TABLE_FILES:
                return MediaStore.Files.getContentUri(volume);
            case TABLE_IMAGES:
                return MediaStore.Images.Media.getContentUri(volume);
            case TABLE_VIDEO:
                return MediaStore.Video.Media.getContentUri(volume);
            case TABLE_AUDIO:
                return MediaStore.Audio.Media.getContentUri(volume);
            default:
                throw new IllegalArgumentException("unknown MediaStore table type " + tableType);
        }
    }

    @Nullable
    @Override
    public Uri insert(InsertReq req) {
        // When access is denied, insert returns null; bulkInsert, update and delete return 0;
        // applyBatch returns an empty array; query returns null.
        return isAllowVisit() ? super.insert(req) : null;
    }

    @Override
    public int bulkInsert(BulkInsertReq req) {
        return isAllowVisit() ? super.bulkInsert(req) : 0;
    }

    @Override
    public BatchResult[] applyBatch(BatchReq req) {
        return isAllowVisit() ? super.applyBatch(req) : new BatchResult[0];
    }

    @Override
    public int update(UpdateReq req) {
        return isAllowVisit() ? super.update(req) : 0;
    }

    @Override
    public int delete(DeleteReq req) {
        return isAllowVisit() ? super.delete(req) : 0;
    }

    @Nullable
    @Override
    public <Result> Result query(QueryReq<Result> req) {
        return isAllowVisit() ? super.query(req) : null;
    }
}
