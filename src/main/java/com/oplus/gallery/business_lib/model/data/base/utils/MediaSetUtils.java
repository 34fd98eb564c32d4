/*
 * Helpers for MediaSet trees and for the SQL where clauses that select their media. Album
 * collection walks a set recursively and keeps only album nodes. The where-clause builders
 * concatenate column names and DatabaseUtils fragments into strings, and getTimelineWhereClause
 * ends by passing its result through constraintWhere, which may wrap it in a local-file-only
 * condition picked from the cloud download specs. Capability checks test single bits of a set's
 * supported-operation mask, and NameComparator orders sets by name, then path.
 */
package com.oplus.gallery.business_lib.model.data.base.utils;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.Nullable;

import com.oplus.aiunit.vision.AiUnitUtils;
import com.oplus.aiunit.vision.CommonUtils;
import com.oplus.aiunit.vision.LogTextBuilderUtils;
import com.oplus.gallery.business_lib.api.ApiDmManager;
import com.oplus.gallery.business_lib.cloud.DownloadSpec;
import com.oplus.gallery.business_lib.model.config.allowlist.TimerShaftConfig;
import com.oplus.gallery.business_lib.model.data.base.set.MediaAlbum;
import com.oplus.gallery.business_lib.model.data.base.set.MediaSet;
import com.oplus.gallery.business_lib.model.data.cachealbum.set.OtherCacheAlbumSet;
import com.oplus.gallery.business_lib.model.data.share.SharedAlbumSet;
import com.oplus.gallery.foundation.database.util.DatabaseUtils;
import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.foundation.util.storage.OplusEnvironment;
import com.oplus.gallery.framework.datatmp.R;
import com.oplus.gallery.standard_lib.file.Dir;
import com.oplus.gallery.standard_lib.file.utils.FilePathUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;

/**
 * Utils for MediaSet.
 */
public final class MediaSetUtils {
    /**
     * Shared stateless NameComparator instance for sorting MediaSet lists.
     */
    public static final Comparator<MediaSet> NAME_COMPARATOR = new NameComparator();

    /**
     * Computed once at class load from the internal storage root; if the internal path is null,
     * requireNonNull throws during class initialization.
     */
    public static final int IMPORTED_BUCKET_ID = FilePathUtils.getBucketIdWithParentPath(Dir.getIMPORTED().getAbsolutePath(Objects.requireNonNull(OplusEnvironment.getInternalPath())));

    /**
     * Depth-first: a set that is a media album is appended and not descended into, while any other
     * set is expanded through all children from index 0 to getCount(). Null sets and null child
     * lists are skipped, and results are appended to the caller's list in traversal order.
     */
    public static void collectAlbums(MediaSet set, List<MediaSet> list) {
        if (set == null) {
            return;
        }
        if (set.isMediaAlbum()) {
            list.add(set);
        } else {
            List<MediaSet> subSets = set.getSubMediaSet(0, set.getCount());
            if (subSets != null) {
                for (MediaSet ms : subSets) {
                    collectAlbums(ms, list);
                }
            }
        }
    }

    /**
     * Checks run in order: MediaAlbum (only when isMediaAlbum also holds), then
     * OtherCacheAlbumSet, then SharedAlbumSet; anything else, including a MediaAlbum whose
     * isMediaAlbum is false, returns 0.
     */
    public static int getAlbumId(MediaSet set) {
        if (set.isMediaAlbum() && set instanceof MediaAlbum) {
            return ((MediaAlbum) set).getAlbumId();
        } else if (set instanceof OtherCacheAlbumSet) {
            return ((OtherCacheAlbumSet) set).getAlbumId();
        } else if (set instanceof SharedAlbumSet) {
            return ((SharedAlbumSet) set).getAlbumId();
        }
        return 0;
    }

    /**
     * Always returns a new list, which is empty when set is null.
     */
    public static List<MediaSet> getAllAlbums(MediaSet set) {
        List<MediaSet> list = new ArrayList<>();
        collectAlbums(set, list);
        return list;
    }

    /**
     * Each projection column is qualified with the local_media alias, e.g. {"_id","title"} becomes
     * local_media._id,local_media.title once the trailing comma is removed. That string, the
     * alias-to-table and _data-to-path-column pairs, and the remaining join and where arguments go
     * to DatabaseUtils, which builds the statement, with media_id passed next to the local table
     * name.
     */
    public static String getInnerJoinLocalMediaRawWhereClause(@NotNull String[] projection, String localMediaTableName, String filePathColumn, String localTableName, String localColumn, int whereColumn,int localAlbumId) {
        StringBuilder stringBuilder = new StringBuilder();
        for (String paramString : projection) {
            stringBuilder.append("local_media.");
            stringBuilder.append(paramString);
            stringBuilder.append(",");
        }
        if (stringBuilder.lastIndexOf(",") == stringBuilder.length() - 1) {
            CommonUtils.deleteCharFromEnd(stringBuilder, -1);
        }
        String projectionString = stringBuilder.toString();
        return DatabaseUtils.getInnerJoinRawWhereClause(projectionString, new Pair<>("local_media", localMediaTableName), new Pair<>("_data", filePathColumn), localTableName, "media_id", localColumn
                , whereColumn, localAlbumId);
    }

    /**
     * Camera (DCIM) folders contribute media outside any C-shot plus each C-shot's best picture.
     * When type selects both media kinds, the picture-only and video-only folders from
     * TimerShaftConfig are OR-ed in as well. The config fills all three lists first; only when all
     * three come back empty are camera folders read from resources.
     */
    public static String getTimelineWhereClause(Context context, int type) {
        String[] allRoots = OplusEnvironment.getAvailableRootPaths();
        Resources resources = context.getResources();
        ArrayList<String> dCIMDirs = new ArrayList<>();
        ArrayList<String> picDirs = new ArrayList<>();
        ArrayList<String> videoDirs = new ArrayList<>();
        StringBuilder defaultWhere = new StringBuilder();
        TimerShaftConfig.INSTANCE.getAlbumList(picDirs, videoDirs, dCIMDirs);
        if ((dCIMDirs.isEmpty()) && (picDirs.isEmpty()) && (videoDirs.isEmpty())) {
            String[] cameraDirs = resources.getStringArray(R.array.model_camera_folders);
            for (String cameraDir : cameraDirs) {
                DatabaseUtils.addFolder(dCIMDirs, cameraDir);
            }
            GLog.w("MediaSetUtils", "getWhereClause from resource!!!");
        }
        // A non-empty dynamic directory clause opens one extra parenthesis before bucket_id IN, so
        // hasPath records that it must be closed after the bucket ids.
        boolean hasPath = false;
        String dirWhere = DatabaseUtils.getDynamicDirWhere(dCIMDirs);
        if (!TextUtils.isEmpty(dirWhere)) {
            hasPath = true;
            defaultWhere.append("((((").append(DatabaseUtils.getHasNoCShotWhere()).append(" AND ")
                    .append("( ").append(dirWhere).append("bucket_id").append(" IN (");
        } else {
            String column = "bucket_id";
            defaultWhere.append("((((").append(DatabaseUtils.getHasNoCShotWhere()).append(" AND ").append(column).append(" IN (");
        }

        DatabaseUtils.appendBucketIds(dCIMDirs, defaultWhere, allRoots);
        if (hasPath) {
            defaultWhere.append(")");
        }
        // Closes the non-C-shot branch and starts the alternative: rows whose local_media._id is
        // in the C-shot best-picture subquery.
        LogTextBuilderUtils.appendAll(defaultWhere, "))  OR (", "local_media", ".", "_id");
        defaultWhere.append(" in (").append(DatabaseUtils.getCShotBestPicWhereClauseById());
        defaultWhere.append(")");
        defaultWhere.append(")").append(") AND (").append("media_type");
        defaultWhere.append(" IN (");

        // Only the low two bits of type choose the filter: 1 keeps media_type 1, 2 keeps
        // media_type 3, and 0 or 3 keep both and add the folder branches. For example,
        // getTypeFromString("video") gives 2, which becomes media_type IN (3). Higher bits such as
        // 0x800 are ignored here.
        switch (type & 3) {
            case 1:
                defaultWhere.append(1);
                defaultWhere.append(")");
                defaultWhere.append(")))");
                break;
            case 2:
                defaultWhere.append(3);
                defaultWhere.append(")");
                defaultWhere.append(")))");
                break;
            // One fewer parenthesis is closed here than in the other cases, so the picture and
            // video alternatives stay inside the outer group that is closed at the end of this
            // case.
            default:
                defaultWhere.append(1);
                defaultWhere.append(",");
                defaultWhere.append(3);
                defaultWhere.append(")");
                defaultWhere.append("))");

                // Picture folders admit only media_type 1 and video folders only media_type 3; an
                // empty dynamic clause just drops its prefix before bucket_id IN.
                String picWhere = DatabaseUtils.getDynamicDirWhere(picDirs);

                if (TextUtils.isEmpty(picWhere)) {
                    defaultWhere.append(" OR ( bucket_id IN (");
                } else {
                    defaultWhere.append(" OR ").append(picWhere).append(" ( bucket_id IN (");
                }
                DatabaseUtils.appendBucketIds(picDirs, defaultWhere, allRoots);
                AiUnitUtils.appendParts(defaultWhere, ") AND ", "media_type", " IN (", 1);
                defaultWhere.append("))");

                String videoWhere = DatabaseUtils.getDynamicDirWhere(videoDirs);
                if (TextUtils.isEmpty(videoWhere)) {
                    defaultWhere.append(" OR ( bucket_id IN (");
                } else {
                    defaultWhere.append(" OR ").append(videoWhere).append(" ( bucket_id IN (");
                }
                DatabaseUtils.appendBucketIds(videoDirs, defaultWhere, allRoots);
                AiUnitUtils.appendParts(defaultWhere, ") AND ", "media_type", " IN (", 3);
                defaultWhere.append("))");
                defaultWhere.append(")");
                break;
        }

        // The full type is passed on, so bit 0x800 adds the local-file-only wrapper.
        return constraintWhere(type, defaultWhere.toString());
    }

    /**
     * Maps all, image and video to 3, 1 and 2, matching the low-bit values read by
     * getTimelineWhereClause; any other string, including null, throws IllegalArgumentException.
     */
    public static int getTypeFromString(String typeSreing) {
        if ("all".equals(typeSreing)) {
            return 3;
        } else if ("image".equals(typeSreing)) {
            return 1;
        } else if ("video".equals(typeSreing)) {
            return 2;
        } else {
            throw new IllegalArgumentException(typeSreing);
        }
    }

    /**
     * The loop walks DownloadSpec values from last to first, and each spec the cloud-sync manager
     * does not report as cached overwrites localFileStatus. The value kept is therefore that of
     * the earliest-declared non-cached spec, or 0 when all are cached; e.g. with A, B, C where
     * only C is cached, B is taken and then A overwrites it. A null or empty sourceWhere returns
     * the local-file clause alone.
     */
    @NotNull
    public static String appendOnlyLocalFileWhere(@Nullable String sourceWhere) {
        int localFileStatus = 0;
        DownloadSpec[] downloadSpecs = DownloadSpec.values();
        for (int i = downloadSpecs.length - 1; i >= 0; i--) {
            DownloadSpec downloadSpec = downloadSpecs[i];
            if (!ApiDmManager.getCloudSyncDM().isCache(downloadSpec)) {
                localFileStatus = downloadSpec.getLocalFileStatus();
            }
        }
        String onlyLocalFileWhere = DatabaseUtils.getOnlyLocalFileWhere(localFileStatus);
        if (TextUtils.isEmpty(sourceWhere)) {
            return onlyLocalFileWhere;
        } else {
            return LogTextBuilderUtils.newLogBuilder("(").append(onlyLocalFileWhere).append(" AND ").append("(")
                    .append(sourceWhere).append(")").append(")").toString();
        }
    }

    /**
     * Bit 0x800 of filterWhere turns on the local-file restriction; without it sourceWhere,
     * possibly null, is returned unchanged.
     */
    @Nullable
    public static String constraintWhere(int filterWhere, @Nullable String sourceWhere) {
        if ((filterWhere & 0x800) == 0x800) {
            return appendOnlyLocalFileWhere(sourceWhere);
        }
        return sourceWhere;
    }

    /**
     * Reloads each non-null set in list order; null entries are skipped.
     */
    public static void reloadSubSets(List<MediaSet> sets) {
        for (MediaSet set : sets) {
            if (set != null) {
                set.reload();
            }
        }
    }

    /**
     * Each support check tests one distinct bit of the supported-operation mask and returns false
     * for a null set.
     */
    public static boolean supportAlbumOrder(MediaSet set) {
        return set != null && ((set.getSupportedOperations() & 0x80000000000000L) == 0x80000000000000L);
    }

    public static boolean supportDeleteAlbum(MediaSet set) {
        return set != null && ((set.getSupportedOperations() & 0x80000000L) == 0x80000000L);
    }

    public static boolean supportRenameAlbum(MediaSet set) {
        return set != null && ((set.getSupportedOperations() & 0x1000000000L) == 0x1000000000L);
    }

    public static boolean supportSetCover(MediaSet set) {
        return set != null && ((set.getSupportedOperations() & 0x40000000000000L) == 0x40000000000000L);
    }

    /**
     * Orders by name ignoring case, then by path string compared case-sensitively, so equal names
     * still get a stable order and only identical path strings compare equal.
     */
    public static class NameComparator implements Comparator<MediaSet>, Serializable {
        @Override
        public int compare(MediaSet lhs, MediaSet rhs) {
            int cmp = lhs.getName().compareToIgnoreCase(rhs.getName());
            if (cmp != 0) {
                return cmp;
            }

            return lhs.getPath().toString().compareTo(rhs.getPath().toString());
        }
    }
}
