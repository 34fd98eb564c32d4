/*
 * Builds an SQL where clause over media columns from configured folders. Camera folders are
 * resolved to bucket ids under each root path, and entries ending in "*" are matched through
 * relative_path LIKE. cShot best pictures are added by _id. Depending on the flags, the result is
 * limited to media_type 1, or separate image and video folder sections are added. All
 * getWhereClause overloads feed the nine-argument version, which always appends trash and
 * local-only filters. The helpers append bucket id lists, LIKE fragments and _data prefix filters
 * into the one shared StringBuilder.
 */
package com.oplus.gallery.business_lib.model.data.utils;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

import com.oplus.aiunit.vision.CommonUtils;
import com.oplus.aiunit.vision.LogAndStringHelper;
import com.oplus.aiunit.vision.LogMessageBuilder;
import com.oplus.aiunit.vision.MiscUtils2;
import com.oplus.aiunit.vision.StringBuilderHelper;
import com.oplus.aiunit.vision.VisionUtils;
import com.oplus.gallery.business_lib.model.config.allowlist.TimerShaftConfig;
import com.oplus.gallery.business_lib.model.data.memories.utils.MemoriesProviderHelper;
import com.oplus.gallery.foundation.database.util.DatabaseUtils;
import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.foundation.util.storage.OplusEnvironment;
import com.oplus.gallery.framework.datatmp.R;
import com.oplus.gallery.standard_lib.file.utils.FilePathUtils;

import java.io.File;
import java.util.ArrayList;

public class MixWhereClause {
    private static final String TAG = "MixWhereClause";

    public static ArrayList<Integer> appendBucketIds(ArrayList<String> mBucketDirs, StringBuilder where,
                                                     String[] originRootPaths ) {
        ArrayList<Integer> bucketIds = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0, size = mBucketDirs.size(); i < size; i++) {
            String relativePath = mBucketDirs.get(i);
            if (relativePath.endsWith("*")){
                continue;
            }
            for (String absolutePath : originRootPaths) {
                // One builder is reused for every root/dir pair, so it is cleared before each path
                // is built.
                sb.setLength(0);
                sb.append(absolutePath).append("/")
                        .append(relativePath);
                int bucketId = FilePathUtils.getBucketIdWithParentPath(sb.toString());
                where.append(bucketId).append(",");
                bucketIds.add(bucketId);
            }

        }
        // Only a comma appended at the very end is removed; a where that ends with "(" because no
        // ids were added is left alone.
        if (where.length() > 0 && where.lastIndexOf(",")
                == where.length() - 1) {
            CommonUtils.deleteCharFromEnd(where, -1);
        }
        return bucketIds;
    }

    /**
     * Produces " AND (_data like \"p1%\" OR _data like \"p2%\")", a prefix match on each path with
     * double-quoted literals. It is meant to be appended right after a condition it narrows.
     */
    public static String addChostParent(ArrayList<String> mChostParentDirs) {
        StringBuilder sb = LogMessageBuilder.newLogBuilder(" AND (");
        final int size = mChostParentDirs.size();
        for (int i = 0; i < size; i++) {
            String chostParent = mChostParentDirs.get(i);
            sb.append("_data like ")
                    .append("\"").append(chostParent).append("%\"");
            if (i != size - 1) {
                sb.append(" OR ");
            }
        }
        sb.append(")");
        return sb.toString();
    }

    /**
     * Uses only entries ending in "*" and replaces every "*" with "%": "Pictures/Shots*" becomes
     * "relative_path like 'Pictures/Shots%' OR ". Each term ends with " OR " so the caller can
     * append the next condition directly. Returns null when no entry qualifies.
     */
    public static String buildRelativePathLike(ArrayList<String> cameraFolders){
        String result = null;
        if (!cameraFolders.isEmpty()){
            ArrayList<String> likeArrays = new ArrayList<>();
            for (String item: cameraFolders) {
                if (item.endsWith("*")){
                    likeArrays.add(item.replace("*", "%"));
                }
            }
            if (!likeArrays.isEmpty()){
                StringBuilder sb = new StringBuilder();
                for (String item: likeArrays) {
                    LogMessageBuilder.appendAll(sb,
                            "relative_path", " like '",item ,"' OR ");
                }
                result = sb.toString();
            }
        }
        return result;
    }

    /**
     * Makes root + separator + folder + separator for every folder and root, including wildcard
     * entries. The trailing separator makes a prefix LIKE match only files inside that folder.
     * Roots come from the device's available root paths, not from a caller-supplied array.
     */
    public static ArrayList<String> buildAbsolutePaths(ArrayList<String> cameraFolders) {
        ArrayList<String> absolutePaths = new ArrayList<>();
        String[] mOriginRootPaths = OplusEnvironment.getAvailableRootPaths();
        for (String item: cameraFolders) {
            for (String root: mOriginRootPaths) {
                absolutePaths.add(LogMessageBuilder.newLogBuilder(root)
                        .append(File.separator)
                        .append(item)
                        .append(File.separator)
                        .toString());
            }
        }
        return absolutePaths;
    }

    /**
     * Delegates with withImages and ignoreMimeTypeChange set to false.
     */
    public static String getWhereClause(Context context, boolean withAlbumConfig, boolean cShot) {
        return getWhereClause(context, withAlbumConfig, false, cShot, false);
    }

    /**
     * Fixes onlyImages to false, shouldExit to true and withOtherPathImages to false.
     */
    public static String getWhereClause(Context context, boolean withAlbumConfig, boolean withImages, boolean cShot, boolean ignoreMimeTypeChange) {
        return getWhereClause(context, OplusEnvironment.getAvailableRootPaths(), withAlbumConfig, withImages, cShot, false, true,ignoreMimeTypeChange, false);
    }

    public static String getWhereClause(Context context,  boolean withAlbumConfig, boolean withImages, boolean cShot, boolean ignoreMimeTypeChange, boolean withOtherPathImages) {
        return getWhereClause(context, OplusEnvironment.getAvailableRootPaths(), withAlbumConfig, withImages, cShot, false, true,ignoreMimeTypeChange, withOtherPathImages);
    }
    /**
     * Forwards ignoreMimeTypeChange2 as the mime-type flag, with onlyImages false, shouldExit true
     * and withOtherPathImages false.
     */
    public static String getWhereClause(Context context, String[] originRootPaths, boolean withAlbumConfig, boolean withImages, boolean cShot, boolean ignoreMimeTypeChange, boolean hasMimeType, boolean ignoreMimeTypeChange2) {
        return getWhereClause(context, originRootPaths, withAlbumConfig, withImages, cShot, false, true,ignoreMimeTypeChange2, false);
    }
    /**
     * Builds the sql where clause that selects the media of the camera folders, the cShot best pictures
     * and, depending on the flags, the configured image and video folders.
     *
     * @param context The context
     * @param originRootPaths The root paths the configured folders are resolved against.
     * @param withAlbumConfig Returns the where clause according to the album config.
     * @param ignoreMimeTypeChange restricts the result to the mime types of the memories.
     * @return the sql where clause.
     */
    public static String getWhereClause(Context context, String[] originRootPaths, boolean withAlbumConfig, boolean withImages, boolean cShot, boolean onlyImages, boolean shouldExit, boolean ignoreMimeTypeChange, boolean withOtherPathImages) {
        Resources resources = context.getResources();
        ArrayList<String> cameraFolders = new ArrayList<>();
        ArrayList<String> mImageDirs = new ArrayList<>();
        ArrayList<String> mVideoDir = new ArrayList<>();
        StringBuilder where = new StringBuilder();
        if (withAlbumConfig) {
            // Fills all three folder lists from the config. When withImages or cShot is set, the
            // image dirs are merged into the camera folders and share the camera branch below.
            TimerShaftConfig.INSTANCE.getAlbumList(mImageDirs, mVideoDir, cameraFolders);
            if (withImages || cShot) {
                cameraFolders.addAll(mImageDirs);
            }
            // The resource array is a fallback only when the config yields no folders of any kind.
            if (cameraFolders.isEmpty()
                    && mImageDirs.isEmpty()
                    && mVideoDir.isEmpty()) {
                final String[] cameraFolderArray = resources
                        .getStringArray(R.array.model_camera_folders);
                for (String item : cameraFolderArray) {
                    // Skips duplicates so the same bucket id is not listed twice.
                    if (!cameraFolders.contains(item)) {
                        cameraFolders.add(item);
                    }
                }
                GLog.w(TAG, "getWhereClause from resource!!!");
            }
        } else {
            final String[] cameraFolderArray = resources
                    .getStringArray(R.array.model_camera_folders);
            for (String item : cameraFolderArray) {
                if (!cameraFolders.contains(item)) {
                    cameraFolders.add(item);
                }
            }
        }
        String relativePathClause = buildRelativePathLike(cameraFolders);
        // Wildcard folders are matched only when the config is used. Without it, "*" entries from
        // the resource array are dropped by appendBucketIds and match nothing.
        boolean canAddRelativePath = withAlbumConfig && !TextUtils.isEmpty(relativePathClause);
        // Opens four groups plus the no-cShot condition. On this path an extra "( " also holds the
        // LIKE terms, so the result is "((((noCShot AND ( relative_path like 'x%' OR bucket_id IN
        // (ids)".
        if (canAddRelativePath){
            where.append(LogMessageBuilder.newLogBuilder("((((")
                    .append(DatabaseUtils.getHasNoCShotWhere())
                    .append(" AND ").toString());
            where.append("( ");
            where.append(relativePathClause);
            where.append("bucket_id").append(" IN (");
        } else {
            where.append(LogMessageBuilder.newLogBuilder("((((")
                    .append(DatabaseUtils.getHasNoCShotWhere())
                    .append(" AND ")
                    .append("bucket_id")
                    .append(" IN (")
                    .toString());
        }
        appendBucketIds(cameraFolders, where, originRootPaths);
        // Closes the group opened by "( ", so the LIKE terms and the IN list are OR-ed together
        // under the no-cShot condition.
        if (canAddRelativePath){
            where.append(")");
        }
        // Closes the IN list and the camera group, then opens the alternative: rows whose _id is
        // one of the cShot best pictures.
        StringBuilderHelper.append(where, "))  OR (","_id"," in (");
        // The cShot branch counts groups as follows: after "((((" and the camera part, three
        // remain open. The best-picture group and the trailing ")))" leave one, which the final
        // ")" closes.
        if (cShot) {
            where.append(DatabaseUtils.getCShotBestPicWhereClauseById());
            where.append(")");
            // Without the config, best pictures are kept only when their _data lies under a camera
            // folder on an available root; with the config they are not restricted by path.
            if (!withAlbumConfig && !cameraFolders.isEmpty()) {
                where.append(addChostParent(buildAbsolutePaths(cameraFolders)));
            }
            where.append(")))");
        } else if (withImages) {
            where.append(DatabaseUtils.getCShotBestPicWhereClauseById());
            where.append(")");
            if (!withAlbumConfig && !cameraFolders.isEmpty()) {
                where.append(addChostParent(buildAbsolutePaths(cameraFolders)));
            }
            // Closes the camera-or-best-picture part and AND-s the whole of it with media_type IN
            // (1.
            VisionUtils.appendAllParts(where, ")) AND (","media_type"," IN (",1);
            where.append(")");
            where.append("))");
        } else {
            where.append(DatabaseUtils.getCShotBestPicWhereClauseById());
            where.append(")");
            if (!withAlbumConfig && !cameraFolders.isEmpty()) {
                where.append(addChostParent(buildAbsolutePaths(cameraFolders)));
            }
            // Same media_type restriction as the withImages branch; the following helper call
            // continues the list and closes the groups before the optional folder sections are
            // OR-ed on.
            VisionUtils.appendAllParts(where, ")) AND (","media_type"," IN (",1);
            LogAndStringHelper.appendFields(where, ",", 3, ")", "))");
            if (withAlbumConfig) {
                // Here the image dirs were not merged into the camera folders, so they get their
                // own section limited to media_type 1. shouldExit forces the section even when the
                // list is empty.
                if (!mImageDirs.isEmpty() || shouldExit) {
                    String imageRelativePathClause = buildRelativePathLike(mImageDirs);
                    if (!TextUtils.isEmpty(imageRelativePathClause)){
                        // Forms " OR ((relative_path like 'x%' OR  bucket_id IN (ids)) AND
                        // media_type IN (1))", where the LIKE terms and the ids are OR-ed inside
                        // the inner group.
                        StringBuilderHelper.append(where, " OR ((", imageRelativePathClause," bucket_id IN (");
                    } else {
                        where.append(" OR (( bucket_id IN (");
                    }

                    appendBucketIds(mImageDirs, where, originRootPaths);
                    where.append(")");

                    VisionUtils.appendAllParts(where, ") AND ","media_type"," IN (",1);
                    where.append("))");
                }
                // The video-dir section mirrors the image one but is limited to media_type 3; it
                // is also forced by shouldExit.
                if (!mVideoDir.isEmpty() || shouldExit) {
                    String videoRelativePathClause = buildRelativePathLike(mVideoDir);
                    if (!TextUtils.isEmpty(videoRelativePathClause)){
                        StringBuilderHelper.append(where, " OR ((", videoRelativePathClause," bucket_id IN (");
                    } else {
                        where.append(" OR (( bucket_id IN (");
                    }
                    appendBucketIds(mVideoDir, where, originRootPaths);
                    where.append(")");
                    VisionUtils.appendAllParts(where, ") AND ","media_type"," IN (",3);
                    where.append("))");
                }
            }
        }
        where.append(")");
        // The mime-type filter takes priority; otherwise withOtherPathImages keeps only non-empty
        // files under the internal storage path or the multi-app path.
        if (ignoreMimeTypeChange) {
            where.append(" AND ");
            where.append(MemoriesProviderHelper.getWhereClauseOfMimeTypes(context));
        } else if (withOtherPathImages) {
            where.append(" AND ");
            where.append("_size").append(" > 0");
            where.append(" AND ");
            where.append("(").append("_data").append(" like '")
                    .append(OplusEnvironment.getInternalPath()).append("/%'");
            // The multi-app prefix is added as a second OR term only when that path exists.
            String multiAppPath = OplusEnvironment.getLocalMultiAppPath();
            if (!TextUtils.isEmpty(multiAppPath)) {
                LogMessageBuilder.appendAll(where,
                        " OR ", "_data like '", multiAppPath, "/%'");
            }
            where.append(")");
        }
        where.append(" AND ").append(DatabaseUtils.getFilterOutTrashedWhere("local_media"));
        where.append(" AND ").append(DatabaseUtils.getOnlyLocalWhere());

        // By this point the trash and local-only filters have been appended whatever the flags
        // were.
        MiscUtils2.logConcat("getWhereClause  where = ", where.toString(), TAG);
        return where.toString();
    }
}
