/*
 * Builds the path a media file takes when it is moved to the recycle bin, choosing the scheme by
 * Android version. On Android R and later the file is renamed in its own folder with a ".trashed-"
 * prefix and its date added in seconds. Earlier versions place it in a recycle directory, named
 * from the date added, the hash of the original path and the display name. Each generator returns
 * its input unchanged when the input already contains that scheme's recycle marker, so running it
 * twice does not nest the path. The internal and external Q directories are computed once and
 * cached in static fields.
 */
package com.oplus.gallery.framework.abilities.basecloudability.utils;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.oplus.gallery.business_lib.api.ApiDmManager;
import com.oplus.gallery.foundation.util.brandconfig.AppBrandConstants;
import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.foundation.util.storage.OplusEnvironment;
import com.oplus.gallery.foundation.util.version.ApiLevelUtil;
import com.oplus.gallery.standard_lib.file.File;
import com.oplus.gallery.standard_lib.file.utils.FilePathUtils;

import org.jetbrains.annotations.NotNull;

public class RecyclePathAdapter {
    private static final String TAG = "RecyclePathAdapter";

    /**
     * Filled lazily by getRecycleDirQ; a null or empty value makes it be rebuilt on the next call.
     */
    public static String internalRecycleDir;
    public static String externalRecycleDir;

    public static String getRecyclerRelativePathQ() {
        return AppBrandConstants.Path.PATH_RECYCLER_RELATIVE_PATH_Q;
    }

    public static String getRecyclerRelativePathP() {
        return AppBrandConstants.Path.PATH_RECYCLER_RELATIVE_PATH_P;
    }

    public static String getRecyclerRelativePathR() {
        return ".trashed-";
    }

    /**
     * Example: base "/r", origin "/a/b.jpg", name "b.jpg" and dateAdded 42 give "/r/42_<hash of
     * /a/b.jpg>_b.jpg". The hash keeps files with the same name and date from different folders
     * apart. It can be negative, which puts a '-' in the name.
     */
    public static String buildRecyclePath(String baseRecycleDir,
                                          @NotNull String originPath, String fileName, long dateAdded) {
        long tempDateAdded = dateAdded;
        // A zero or negative date is replaced with the current time in milliseconds, so the prefix
        // is never 0 or negative.
        if (dateAdded <= 0) {
            tempDateAdded = System.currentTimeMillis();
        }
        return new StringBuilder().append(baseRecycleDir).append(File.separator)
                .append(tempDateAdded).append("_")
                .append(originPath.hashCode()).append("_").append(fileName).toString();
    }

    @Nullable
    public static String generateDataR(@NotNull String data) {
        return FilePathUtils.parsePendingOrTrashedFilePath(data);
    }

    @NotNull
    public static String generateRecycleData(@NotNull String originalData, long mediaDateAdded) {
        // Android R and later use the in-place ".trashed-" rename, and every older version uses
        // the Q directory scheme.
        if (ApiLevelUtil.isAtLeastAndroidR()) {
            return generateRecycleDataR(originalData, mediaDateAdded);
        }
        return generateRecycleDataQ(originalData, mediaDateAdded);
    }

    public static String generateRecycleDataP(@NotNull String originalData, long mediaDateAdded) {
        String recyclerRelativePathP = getRecyclerRelativePathP();
        if (originalData.contains(recyclerRelativePathP)) {
            GLog.d(TAG, "generateRecycleDataP, originalData is trashed path,return it ");
            return originalData;
        }
        // The primary storage root is written here as a fixed string rather than taken from
        // OplusEnvironment as the Q variant does.
        String foldName = "/storage/emulated/0"
                + recyclerRelativePathP;
        String fileName = FilePathUtils.getDisplayName(originalData);
        return buildRecyclePath(foldName, originalData, fileName, mediaDateAdded);
    }

    @NotNull
    public static String generateRecycleDataQ(@NotNull String originalData, long mediaDateAdded) {
        // The internal Q recycle directory serves both as the "already recycled" marker and as the
        // key passed to the recycle-bin manager to resolve the real directory.
        String recyclerRelativePathQ = getRecycleDirQ(true);
        if (originalData.contains(recyclerRelativePathQ)) {
            GLog.d(TAG, "generateRecycleDataQ, originalData is trashed path,return it ");
            return originalData;
        }
        String foldName = ApiDmManager.getRecycleBinDM()
                .getRecycleDirPath(recyclerRelativePathQ);
        String fileName = FilePathUtils.getDisplayName(originalData);
        return buildRecyclePath(foldName, originalData, fileName, mediaDateAdded);
    }

    @NotNull
    public static String generateRecycleDataR(@NotNull String originalData, long mediaDateAdded) {
        if (originalData.contains(getRecyclerRelativePathR())) {
            GLog.d(TAG, "generateRecycleDataR, originalData is trashed path,return it ");
            return originalData;
        }
        int lastIndex = originalData.lastIndexOf("/");
        // With no slash, or only a leading slash (index 0), the path is returned unchanged.
        // Example: "/sdcard/DCIM/a.jpg" with mediaDateAdded 12000 becomes
        // "/sdcard/DCIM/.trashed-12-a.jpg". Unlike buildRecyclePath, a zero date is kept as is and
        // gives ".trashed-0-".
        if (lastIndex > 0) {
            String fileName = originalData.substring(lastIndex + 1);
            // data -> prePath + .trashed-time-fileName
            return new StringBuilder().append(originalData.substring(0, lastIndex + 1))
                    .append(getRecyclerRelativePathR())
                    .append(mediaDateAdded / 1000).append("-").append(fileName)
                    .toString();
        }
        return originalData;
    }

    public static String getRecycleDirQ(boolean featureIsInternal) {
        if (featureIsInternal) {
            // The internal and external directories are cached separately, each built once from
            // its storage root plus the Q relative path.
            if (TextUtils.isEmpty(internalRecycleDir)) {
                internalRecycleDir = OplusEnvironment.getInternalPath()
                        + getRecyclerRelativePathQ();
            }
            return internalRecycleDir;
        }
        if (TextUtils.isEmpty(externalRecycleDir)) {
            externalRecycleDir = OplusEnvironment.getExternalPath()
                    + getRecyclerRelativePathQ();
        }
        return externalRecycleDir;
    }
}
