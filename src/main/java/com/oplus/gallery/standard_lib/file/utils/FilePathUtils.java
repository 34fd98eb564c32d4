/*
 * Parses and rewrites shared-storage paths such as /storage/emulated/0/DCIM/Camera/a.jpg. It
 * splits them into a volume root, a relative directory and a display name, and maps volumes to
 * volume names. Bucket ids are the hash of a lower-cased parent directory. STORAGE_ROOT_PATTERN
 * marks where the root ends and drives getPathAfterVolume, which in turn backs getRelativePath,
 * getBucketPathFromData and the directory checks built on getRelativePrimary. switchToPublicDir
 * chains these to move a path under Pictures or Movies when sandbox mode is on and all-files
 * access is missing. The class keeps no mutable state; getFileSavePath is synchronized and creates
 * missing parent directories.
 */
package com.oplus.gallery.standard_lib.file.utils;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.garberex.appcompat.unitconversionutil.COUIUnitConversionUtils;
import com.oplus.aiunit.vision.CommonMathUtils;
import com.oplus.aiunit.vision.ListJoiner;
import com.oplus.aiunit.vision.LogMessageBuilder;
import com.oplus.aiunit.vision.MiscUtils2;
import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.foundation.util.mask.PathMask;
import com.oplus.gallery.foundation.util.permission.RuntimePermissionUtils;
import com.oplus.gallery.foundation.util.storage.OplusEnvironment;
import com.oplus.gallery.foundation.util.storage.SandBoxUtils;
import com.oplus.gallery.standard_lib.app.multiapp.MultiAppUtils;
import com.oplus.gallery.standard_lib.file.File;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;

public final class FilePathUtils {

    private static final String TAG = "FilePathUtils";

    /*
        /storage/emulated/xxx/
                            DCIM/
                            Pictures/
                            Movies/
                            Documents/
                            Download/
                            Android/data/
                            Android/sandbox/
     */

    public static final String DIR_DCIM = Environment.DIRECTORY_DCIM;

    public static final String DIR_PICTURES = Environment.DIRECTORY_PICTURES;

    public static final String DIR_MOVIES = Environment.DIRECTORY_MOVIES;

    public static final String DIR_DOCUMENTS = Environment.DIRECTORY_DOCUMENTS;

    public static final String DIR_DOWNLOADS = Environment.DIRECTORY_DOWNLOADS;

    /**
     * Case-insensitive match of the volume root with its trailing slash, either
     * /storage/emulated/<user>/ or /storage/<volume>/, optionally extended by
     * Android/sandbox/<package>/. matcher.end() is therefore the index where the relative path
     * starts: for /storage/emulated/0/DCIM/a.jpg it is 20, the D of DCIM.
     */
    public static final Pattern STORAGE_ROOT_PATTERN =
            Pattern.compile("(?i)^/storage/(?:emulated/[0-9]+/|[^/]+/)(Android/sandbox/([^/]+)/)?");

    /**
     * Group 1 is the first segment after /storage, such as emulated or a removable volume's id.
     */
    public static final Pattern VOLUME_NAME_PATTERN = Pattern.compile("(?i)^/storage/([^/]+)");

    // /storage/emulated/0/xxx/* return xxx
    public static final Pattern PRIMARY_DIR_PATTERN =
            Pattern.compile("(?i)^/storage/[^/]+/[0-9]+/([^/]+)(/.*)?");

    // /storage/emulated/0/xxx/yyy/* return xxx/yyy
    public static final Pattern PRIMARY_DIR_AND_SUB_PATH_PATTERN =
            Pattern.compile("(?i)^/storage/[^/]+/[0-9]+/([^/]+/[^/]+)(/.*)?");

    /**
     * Group 1 is the package directory under Android/data, media, obb or sandbox. The user-number
     * segment is optional, so both /storage/emulated/0/Android/data/<pkg>/x and
     * /storage/<volume>/Android/data/<pkg>/x match.
     */
    public static final Pattern OWNER_PACKAGE_PATTERN =
            Pattern.compile("(?i)^/storage/[^/]+/(?:[0-9]+/)?Android/(?:data|media|obb|sandbox)/([^/]+)(/?.*)?");

    /**
     * Applied to a display name only, since group 3 admits no slash: ".pending-123-a.jpg" or
     * ".TRASHED-123-a.jpg" gives group 3 "a.jpg".
     */
    public static final Pattern PENDING_OR_TRASHED_PATTERN =
            Pattern.compile("(?i)^\\.(pending|trashed)-(\\d+)-([^/]+)$");

    /**
     * The image and video lists differ only in Pictures versus Movies. List.contains uses equals,
     * so a primary of "dcim" does not count as DCIM.
     */
    public static final List<String> IMAGE_DIRS = Arrays.asList(
            DIR_DCIM, DIR_PICTURES, DIR_DOCUMENTS, DIR_DOWNLOADS);

    public static final List<String> VIDEO_DIRS = Arrays.asList(
            DIR_DCIM, DIR_MOVIES, DIR_DOCUMENTS, DIR_DOWNLOADS);

    public static final List<String> PUBLIC_DIRS = Arrays.asList(
            DIR_DCIM, DIR_PICTURES, DIR_MOVIES, DIR_DOCUMENTS, DIR_DOWNLOADS);

    /**
     * Two empty or null values are reported as unequal, not equal.
     */
    public static boolean isEquals(String location, String locationOld) {
        if (!TextUtils.isEmpty(location) && !TextUtils.isEmpty(locationOld)) {
            return location.equalsIgnoreCase(locationOld);
        }
        return false;
    }

    /**
     * Both sides are lower-cased in the default locale. Unlike String.startsWith, an empty prefix
     * gives false.
     */
    public static boolean startsWith(String pathOne, String pathTwo) {
        if (!TextUtils.isEmpty(pathOne) && !TextUtils.isEmpty(pathTwo)) {
            return pathOne.toLowerCase().startsWith(pathTwo.toLowerCase());
        }
        return false;
    }

    /**
     * Replaces only the first case-insensitive hit, found on a lower-cased copy and cut from the
     * original. For example ("/x/Dcim/a", "dcim", "DCIM") gives "/x/DCIM/a". An empty newStr
     * returns pathOld unchanged, and pathOld must be non-null once both other arguments are
     * non-empty.
     */
    public static String replaceWithNewValue(String pathOld, String oldStr, String newStr) {
        if (TextUtils.isEmpty(oldStr) || TextUtils.isEmpty(newStr)) {
            return pathOld;
        }
        final int index = pathOld.toLowerCase().indexOf(oldStr.toLowerCase());
        if (index >= 0) {
            return pathOld.substring(0, index) + newStr + pathOld.substring(index + oldStr.length());
        }
        return pathOld;
    }

    /**
     * Formats a byte count with the unit-conversion helper. A null context or a thrown exception
     * yields a single space, not an empty string.
     */
    public static String getUnitValue(Context context, long value) {
        if (context != null) {
            final COUIUnitConversionUtils COUIUnitConversionUtils = new COUIUnitConversionUtils(context);
            try {
                return COUIUnitConversionUtils.getUnitValue(value);
            } catch (Exception e) {
                MiscUtils2.logExceptionWithPrefix("getUnitValue, e: ", e, TAG);
            }
        }
        return " ";
    }

    /**
     * Returns the directory part after the volume root, or null when the path is not under
     * /storage.
     */
    @Nullable
    public static String getPathAfterVolume(String path, boolean includeTrailingBackslash) {
        // An existing directory is kept whole. Any other path, file or missing, loses its last
        // segment as a file name.
        if (new File(path).isDirectory()) {
            if (path != null) {
                // The slash lets a root given without one, such as "/storage/emulated/0", match as
                // the root.
                final Matcher matcher = STORAGE_ROOT_PATTERN.matcher(path + "/");
                if (matcher.find()) {
                    // The root consumed the whole path, so the directory is the volume root itself
                    // and "" is returned whatever the flag. For "/storage/emulated/0" the padded
                    // string has end() 20 and the path length is 19.
                    if (matcher.end() >= path.length()) {
                        return "";
                    }
                    // For the directory "/storage/emulated/0/DCIM/Camera", end() is 20 and the
                    // result is "DCIM/Camera", or "DCIM/Camera/" with the flag.
                    return includeTrailingBackslash
                            ? path.substring(matcher.end()) + "/"
                            : path.substring(matcher.end());
                }
            }
            return null;
        }
        String subPath = null;
        if (path != null) {
            Matcher matcher = STORAGE_ROOT_PATTERN.matcher(path);
            if (matcher.find()) {
                // For "/storage/emulated/0/DCIM/Camera/a.jpg", end() is 20 and the last slash is
                // at 31. That gives substring(20, 32) = "DCIM/Camera/" with the flag, or
                // substring(20, 31) = "DCIM/Camera" without.
                final int lastIndex = path.lastIndexOf('/');
                if (lastIndex != -1 && lastIndex >= matcher.end()) {
                    subPath = path.substring(matcher.end(), includeTrailingBackslash ? lastIndex + 1 : lastIndex);
                } else {
                    // A file directly in the root, such as "/storage/emulated/0/a.jpg", has its
                    // last slash at 19, before end() 20. It yields "/" with the flag, unlike the
                    // directory branch, which gives "".
                    subPath = includeTrailingBackslash ? "/" : "";
                }
            }
        }
        return subPath;
    }

    @Nullable
    public static String getVolumePath(@Nullable String path) {
        if (path == null) {
            return null;
        }
        final Matcher matcher = STORAGE_ROOT_PATTERN.matcher(path);
        if (matcher.find()) {
            // Drops only the trailing slash of the matched root, e.g. "/storage/emulated/0". A
            // sandbox segment stays included, giving ".../Android/sandbox/<package>".
            return path.substring(0, matcher.end() - 1);
        }
        return null;
    }

    /**
     * True when any segment, file or directory, starts with a dot, as in
     * "/storage/emulated/0/.thumbs/a.jpg". A bare "a.jpg" is not hidden because the dot must
     * follow a slash.
     */
    public static boolean isHidedFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        return path.contains("/.");
    }

    /**
     * Paths under the local multi-app prefix get "external_multi"; all others go through
     * getSystemVolumeName.
     */
    public static String getLocalVolumeName(String data) {
        String volumeName = null;

        // multi app volume
        if (!TextUtils.isEmpty(data) && data.startsWith(OplusEnvironment.LOCAL_MULTI_APP_PATH)) {
            volumeName = "external_multi";
        }
        if (!TextUtils.isEmpty(volumeName)) {
            return volumeName;
        }

        return getSystemVolumeName(data);
    }

    public static String getSystemVolumeName(String data) {
        // The path is first passed through MultiAppUtils.convertToSystemPath, and a null result is
        // returned as null.
        final String overlayData = MultiAppUtils.convertToSystemPath(data);
        if (overlayData == null) {
            return null;
        }

        String volumeName = null;

        final Matcher matcher = VOLUME_NAME_PATTERN.matcher(overlayData);
        if (matcher.find()) {
            volumeName = matcher.group(1);
            // "emulated" maps to "external_primary". Other volumes are lower-cased with Locale.US
            // so the device language does not change the result: "/storage/ABCD-1234/DCIM" gives
            // "abcd-1234".
            if ("emulated".equals(volumeName)) {
                return "external_primary";
            } else if (volumeName != null) {
                return volumeName.toLowerCase(Locale.US);
            }
            return volumeName;
        }
        // Any path outside /storage, such as one under /data, is "internal".
        return "internal";
    }

    /**
     * Same mapping as getSystemVolumeName, but applied to the path as given, with no multi-app
     * conversion.
     */
    public static String getVolumeName(String data) {
        if (data == null) {
            return null;
        }

        String volumeName = null;

        final Matcher matcher = VOLUME_NAME_PATTERN.matcher(data);
        if (matcher.find()) {
            volumeName = matcher.group(1);
            if ("emulated".equals(volumeName)) {
                return "external_primary";
            } else if (volumeName != null) {
                return volumeName.toLowerCase(Locale.US);
            }
            return volumeName;
        }
        return "internal";
    }

    /**
     * Lower-casing with Locale.ROOT gives the same id to folders whose names differ only in case.
     * -1 marks null input.
     */
    public static int getBucketIdWithParentPath(String parentFile) {
        if (parentFile == null) {
            GLog.d(TAG, "getBucketIdWithParentPath: param is null");
            return -1;
        }
        return parentFile.toLowerCase(Locale.ROOT).hashCode();
    }

    /**
     * Yields one id per available root. Each root and relativePath are joined by plain string
     * concatenation, so relativePath must fit how the roots end.
     */
    public static List<Integer> getBucketIds(String relativePath) {
        final String[] roots = OplusEnvironment.getAvailableRootPaths();
        final List<Integer> result = new ArrayList<>();
        for (String root : roots) {
            final int bucketId = getBucketIdWithParentPath(root + relativePath);
            if (bucketId != -1) {
                result.add(bucketId);
            }
        }
        return result;
    }

    /**
     * Ids are ordered by relative path first, then by root, and duplicates are kept.
     */
    @NotNull
    public static List<Integer> getBucketIds(Collection<String> relativePaths) {
        final String[] roots = OplusEnvironment.getAvailableRootPaths();
        final List<Integer> result = new ArrayList<>();
        for (String relativePath : relativePaths) {
            for (String root : roots) {
                final int bucketId = getBucketIdWithParentPath(root + relativePath);
                if (bucketId != -1) {
                    result.add(bucketId);
                }
            }
        }
        return result;
    }

    /**
     * The reverse of getDataFileSubPath: subDir is appended directly to the data file directory.
     */
    public static String getDataFilePathFromSubPath(String subDir) {
        if (TextUtils.isEmpty(subDir)) {
            return null;
        }
        return OplusEnvironment.getDataFileDir() + subDir;
    }

    /**
     * Strips the data file directory prefix using a case-sensitive check. Paths outside it, or an
     * empty directory value, give "".
     */
    public static String getDataFileSubPath(String path) {
        if (TextUtils.isEmpty(path)) {
            return "";
        }
        final String dataFileDir = OplusEnvironment.getDataFileDir();
        if (TextUtils.isEmpty(dataFileDir)) {
            return "";
        }
        if (path.startsWith(OplusEnvironment.getDataFileDir())) {
            return path.substring(dataFileDir.length());
        }
        return "";
    }

    @NotNull
    public static String getBucketPathFromData(String path) {
        if (path == null) {
            GLog.d(TAG, "getBucketPathFromData: data is null");
            return "";
        }
        // The relative directory comes without a trailing slash. Null (not under /storage) and ""
        // (volume root) both end in "".
        final String directoryPath = getPathAfterVolume(path, false);
        if (!TextUtils.isEmpty(directoryPath)) {
            return CommonMathUtils.concat("/", directoryPath);
        }
        return "";
    }

    /**
     * Takes the last segment after first dropping one trailing slash, so "/a/b/" gives "b" and "/"
     * gives "". Text with no slash is returned as is.
     */
    public static String getDisplayName(String data) {
        if (data == null) {
            return null;
        }
        if (data.indexOf('/') == -1) {
            return data;
        }
        if (data.endsWith("/")) {
            data = data.substring(0, data.length() - 1);
        }
        return data.substring(data.lastIndexOf('/') + 1);
    }

    /**
     * True for paths under neither a public top-level directory nor a private location.
     */
    public static boolean isOtherDir(String path) {
        return !isPublicDir(path) && !isPrivateDir(path);
    }

    /**
     * Image directories minus Pictures leaves DCIM, Documents and Download, all of which
     * VIDEO_DIRS also lists.
     */
    public static boolean isImageAndVideoShareDir(String data) {
        final String relativePath = getRelativePath(data);
        return isImageRelativeDir(relativePath) && !isPicturesRelativeDir(relativePath);
    }

    /**
     * matches() needs a numeric user segment, so "/storage/ABCD-1234/DCIM/a.jpg" gives "". Any
     * name is accepted in place of emulated.
     */
    public static String getPrimaryDir(String path) {
        final Matcher matcher = PRIMARY_DIR_PATTERN.matcher(path);
        if (matcher.matches()) {
            return matcher.group(1);
        }
        return "";
    }

    /**
     * Needs two segments below the user directory: "/storage/emulated/0/Android/data/p" gives
     * "Android/data", while "/storage/emulated/0/a.jpg" gives "".
     */
    public static String getPrimaryDirAndSubPath(String path) {
        final Matcher matcher = PRIMARY_DIR_AND_SUB_PATH_PATTERN.matcher(path);
        if (matcher.matches()) {
            try {
                String primaryDir = matcher.group(1);
                return primaryDir != null ? primaryDir : "";
            } catch (Exception e) {
                MiscUtils2.logExceptionWithPrefix("e = ", e, TAG);
                return "";
            }
        }
        return "";
    }

    /**
     * context must be non-null whenever path is non-empty. The check is a plain prefix of the
     * app's internal files directory.
     */
    public static boolean isDataFileDir(Context context, String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        return path.startsWith(context.getFilesDir().getAbsolutePath());
    }

    public static boolean isPrivateDir(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        // A plain string prefix: any path whose text begins with /data counts.
        if (path.startsWith("/data")) {
            return true;
        }
        final String dataPath = getPrimaryDirAndSubPath(path);
        // The regex ignores case, but this comparison is exact, so "android/data" is not private
        // here.
        return "Android/data".equals(dataPath);
    }

    public static boolean isPublicDir(String path) {
        final String primaryDir = getPrimaryDir(path);
        // Only paths with a numeric user segment can qualify, because getPrimaryDir requires one.
        return PUBLIC_DIRS.contains(primaryDir);
    }

    public static boolean isPicturesDir(String path) {
        return isPicturesRelativeDir(getRelativePath(path));
    }

    public static boolean isMoviesDir(String path) {
        return isMoviesRelativeDir(getRelativePath(path));
    }

    /**
     * Includes a trailing slash, e.g. "DCIM/Camera/" for a file in that folder.
     */
    public static String getRelativePath(String path) {
        return getPathAfterVolume(path, true);
    }

    public static boolean isPrivateRelativeDir(@Nullable String relativePath) {
        if (TextUtils.isEmpty(relativePath)) {
            return false;
        }
        // Works on the relative form, e.g. "Android/data/pkg/", unlike isPrivateDir, which takes
        // an absolute path.
        return relativePath.startsWith("Android/data");
    }

    public static boolean isPublicRelativeDir(String relativePath) {
        final String primaryDir = getRelativePrimary(relativePath);
        return PUBLIC_DIRS.contains(primaryDir);
    }

    public static boolean isImageRelativeDir(String relativePath) {
        final String primaryDir = getRelativePrimary(relativePath);
        return IMAGE_DIRS.contains(primaryDir);
    }

    public static boolean isVideoRelativeDir(String relativePath) {
        final String primaryDir = getRelativePrimary(relativePath);
        return VIDEO_DIRS.contains(primaryDir);
    }

    /**
     * Returns the first segment: "DCIM/Camera/" gives "DCIM", "DCIM" stays "DCIM", and "/" gives
     * "" because the slash is at index 0.
     */
    public static String getRelativePrimary(String relativePath) {
        if (TextUtils.isEmpty(relativePath)) {
            return "";
        }
        final int index = relativePath.indexOf("/");
        if (index == -1) {
            return relativePath;
        }
        return relativePath.substring(0, index);
    }

    /**
     * The primary checks compare exactly and are case-sensitive.
     */
    public static boolean isDCIMPrimary(String primary) {
        return DIR_DCIM.equals(primary);
    }

    public static boolean isPicturesPrimary(String primary) {
        return DIR_PICTURES.equals(primary);
    }

    public static boolean isPicturesRelativeDir(String relativePath) {
        return isPicturesPrimary(getRelativePrimary(relativePath));
    }

    public static boolean isMoviesPrimary(String primary) {
        return DIR_MOVIES.equals(primary);
    }

    public static boolean isMoviesRelativeDir(String relativePath) {
        return isMoviesPrimary(getRelativePrimary(relativePath));
    }

    public static boolean isDocumentsPrimary(String primary) {
        return DIR_DOCUMENTS.equals(primary);
    }

    public static boolean isDocumentsRelativeDir(String relativePath) {
        return isDocumentsPrimary(getRelativePrimary(relativePath));
    }

    public static boolean isDownloadsPrimary(String primary) {
        return DIR_DOWNLOADS.equals(primary);
    }

    public static boolean isDownloadsRelativeDir(String relativePath) {
        return isDownloadsPrimary(getRelativePrimary(relativePath));
    }

    /**
     * A nested loop keeps each case-insensitive pair match, lower-cased in the default locale. An
     * entry present twice in either input appears more than once, and a null collection gives an
     * empty list.
     */
    public static Collection<String> intersect(Collection<String> bucketPaths1, Collection<String> bucketPaths2) {
        final List<String> result = new ArrayList<>();
        if (bucketPaths1 == null || bucketPaths2 == null) {
            return result;
        }
        for (final String bucket1 : bucketPaths1) {
            for (final String bucket2 : bucketPaths2) {
                if (bucket1.equalsIgnoreCase(bucket2)) {
                    result.add(bucket1.toLowerCase());
                }
            }
        }
        return result;
    }

    @NotNull
    public static String getBucketNameByBucketPath(String bucketPath) {
        if (TextUtils.isEmpty(bucketPath)) {
            return "";
        }
        // Unlike getDisplayName, text without a separator gives "", and a trailing separator also
        // gives "".
        int index = bucketPath.lastIndexOf(File.separator);
        if (index < 0) {
            return "";
        } else {
            return bucketPath.substring(index + 1);
        }
    }

    @NotNull
    public static String getBucketPathByRelativePath(String relativePath) {
        if (TextUtils.isEmpty(relativePath)) {
            return "";
        }
        // For "DCIM/Camera/", the last slash is at 11, so "DCIM/Camera" is appended after "/". A
        // string whose only slash is at index 0, or that has no slash, gives "".
        final int index = relativePath.lastIndexOf("/");
        if (index == 0) {
            return "";
        }
        if (index > 0) {
            return LogMessageBuilder.newLogBuilder("/").append(relativePath.substring(0, index)).toString();
        }
        return "";
    }

    /**
     * Synchronized on the class so concurrent callers do not race on mkdirs. directory is inserted
     * right after the files directory, so it should begin with a separator. A failed mkdirs is
     * only logged and the path is still returned.
     */
    public static synchronized String getFileSavePath(Context context, String directory, String fileName) {
        String saveFileName =
                context.getFilesDir() + directory + File.separator + fileName;
        final File saveFile = new File(saveFileName);

        File fileParentPath = saveFile.getParentFile();
        if (fileParentPath != null && !fileParentPath.exists()) {
            final boolean result = fileParentPath.mkdirs();
            if (!result) {
                GLog.w(TAG, "getFileSavePath, mkdirs fail!");
            }
        }
        return saveFileName;
    }

    /**
     * Removes only the last extension: "a.tar.gz" gives "a.tar", and ".nomedia" gives "" because
     * its dot is at index 0.
     */
    public static String getTitle(String data) {
        if (data == null) {
            return null;
        }
        String title = getDisplayName(data);
        if (title == null) {
            return null;
        }
        int index = title.lastIndexOf('.');
        if (index == -1) {
            return title;
        }
        title = title.substring(0, index);

        return title;
    }

    @Nullable
    public static String getTitle(@Nullable File file) {
        // Directories and null give null; otherwise the title comes from the bare name.
        if (file != null && !file.isDirectory()) {
            return getTitle(file.getName());
        }
        return null;
    }

    /**
     * 假如文件路径：/Documents/name.txt, 生成的新文件名：/Documents/name_1.txt（已存在则序号递增）。
     */
    public static File createAscFile(File file) {
        final String fileTitle = getTitle(file);
        final String fileSuffix = extractFileType(file);
        final File ascFile = file.getParentFile();
        String type = "";
        // With no suffix the dot is left out, so "name" becomes "name_1".
        if (!TextUtils.isEmpty(fileSuffix)) {
            type = CommonMathUtils.concat(".", fileSuffix);
        }
        int count = 1;
        File resultFile;
        // Probes name_1, name_2 and so on until a name is free, whether or not the source file
        // exists. It only checks existence and does not create the returned file.
        do {
            final String name = fileTitle + "_" + count + type;
            resultFile = new File(ascFile, name);
            ++count;
        } while (resultFile.exists());
        return resultFile;
    }

    /**
     * Extracts file type from path.
     *
     * @param file
     * @return file type
     */
    public static String extractFileType(@Nullable File file) {
        // Directories and null give null.
        if (file == null || file.isDirectory()) return null;
        return extractFileType(file.getName());
    }

    /**
     * Text after the last dot: "a.tar.gz" gives "gz", "a." gives "", and no dot gives null.
     */
    public static String extractFileType(String path) {
        if (path == null || !path.contains(".")) return null;
        final int index = path.lastIndexOf('.');
        if (index != -1) {
            return path.substring(index + 1);
        }
        return null;
    }

    /**
     * Gets the corresponding bucket id of the given file.
     *
     * @param file
     * @return bucket id
     */
    @Nullable
    public static Integer getBucketId(File file) {
        if (file == null) {
            return null;
        }
        // Uses the same lower-cased hash as getBucketIdWithParentPath, so both produce matching
        // ids for one folder.
        final String parent = file.getParent();
        if (parent != null) {
            return parent.toLowerCase(Locale.ROOT).hashCode();
        }
        return null;
    }

    @Nullable
    public static Integer getBucketId(String parentPath) {
        if (TextUtils.isEmpty(parentPath)) {
            return null;
        }
        // The argument's own parent is hashed, so "/storage/emulated/0/DCIM/a.jpg" gives the id of
        // ".../DCIM". A path with no parent gives null.
        final File file = new File(parentPath);
        if (file.getParent() == null) {
            return null;
        }
        return getBucketIdWithParentPath(file.getParent());
    }

    /**
     * Gets the bucket name of the given file.
     *
     * @param file
     * @return bucket name
     */
    public static String getBucketName(File file) {
        // Gives the immediate folder name, or "" when there is no parent.
        final File parent = file.getParentFile();
        return parent != null ? parent.getName() : "";
    }

    public static String getBucketName(String data) {
        return getBucketName(new File(data));
    }

    public static String getFileName(String path) {
        if (!TextUtils.isEmpty(path)) {
            // Needs a separator after index 0, so both "/a.jpg" and "a.jpg" give "".
            final int index = path.lastIndexOf(File.separator);
            if (index > 0) return path.substring(index + 1);
        }
        return "";
    }

    public static String parseNameFromPath(String path) {
        // split drops trailing empty pieces, so "/a/b/" gives "b". "/" splits to an empty array
        // and is returned unchanged.
        final String[] parts = path.split("/");
        return parts.length > 0 ? parts[parts.length - 1] : path;
    }

    @NotNull
    public static String getFileDir(String path) {
        if (TextUtils.isEmpty(path)) {
            GLog.w(TAG, LogMessageBuilder.newLogBuilder("getFileDir, file is null? ").append(path == null).toString());
            return "";
        }

        final File file = new File(path);
        // An existing directory is returned whole; otherwise the parent is taken. A bare name such
        // as "a.jpg" has no parent and gives "".
        if (file.isDirectory()) {
            return path;
        }

        final String dirPath = file.getParent();
        if (dirPath == null) {
            GLog.w(TAG, LogMessageBuilder.newLogBuilder("getFileDir, invalid file ")
                    .append(PathMask.INSTANCE.mask(path)).toString());
            return "";
        }
        return dirPath;
    }

    public static String getFilePathSuffix(String path) {
        // Gives the last dot-separated piece. A path with no dot is returned whole, and "a." gives
        // "a" because split drops the trailing empty piece.
        final String[] fileSuffix = path.split("\\.");
        return fileSuffix[fileSuffix.length - 1];
    }

    @Nullable
    public static String parsePendingOrTrashedFilePath(@NonNull String data) {
        final String displayName = getDisplayName(data);
        if (TextUtils.isEmpty(displayName)) {
            return null;
        }
        // Case-insensitive, so ".PENDING-" names also match.
        final Matcher matcher = PENDING_OR_TRASHED_PATTERN.matcher(displayName);
        if (matcher.matches()) {
            final String truePath = matcher.group(3);
            if (!TextUtils.isEmpty(truePath)) {
                // "/storage/emulated/0/DCIM/.trashed-123-a.jpg" becomes
                // "/storage/emulated/0/DCIM/a.jpg": the folder keeps its slash and the name prefix
                // is dropped.
                return data.substring(0, data.lastIndexOf('/') + 1) + truePath;
            }
        }
        return null;
    }

    public static String getPathOwnerPackageName(String path) {
        if (path == null) {
            return null;
        }
        final Matcher matcher = OWNER_PACKAGE_PATTERN.matcher(path);
        // The whole path must match, e.g.
        // "/storage/emulated/0/Android/data/com.example.app/files/a.jpg" gives "com.example.app".
        if (matcher.matches()) {
            return matcher.group(1);
        }
        return null;
    }

    public static File switchToPublicDir(File file, @NonNull Boolean isImage) {
        final String path = file.getAbsolutePath();
        return new File(switchToPublicDir(path, isImage));
    }

    /**
     * isImage is unboxed, so it must not be null.
     */
    public static String switchToPublicDir(String path, @NonNull Boolean isImage) {
        if (TextUtils.isEmpty(path)) {
            return path;
        }

        // The path first goes through MultiAppUtils.convertLocalToPrimaryDir. That result is what
        // every later branch returns or rewrites.
        String resultPath = MultiAppUtils.convertLocalToPrimaryDir(path);
        // 非沙箱模式或应用已申请“所有文件访问权限”时直接返回
        if (!SandBoxUtils.isSandboxMode() || RuntimePermissionUtils.hasManageExternalStorage()) {
            return resultPath;
        }

        // relativePath 以 "Android/data" 开头时直接返回；
        // 否则图片切换到 DIR_PICTURES，视频切换到 DIR_MOVIES。
        final String relativePath = getRelativePath(resultPath);
        if (isPrivateRelativeDir(relativePath)) {
            return resultPath;
        }

        // An image stays where it is under DCIM, Pictures, Documents or Download, and a video
        // under DCIM, Movies, Documents or Download. Anything else is moved below Pictures or
        // Movies.
        if (isImage) {
            if (!isImageRelativeDir(relativePath)) {
                // An empty relative path occurs for the volume root directory or a path not under
                // /storage. There is then no relative part to keep: "/sdcard/a.jpg" gives null,
                // which leads to "/sdcard/Pictures/a.jpg".
                if (TextUtils.isEmpty(relativePath)) {
                    resultPath = switchToPublicRootDir(resultPath, true);
                } else {
                    resultPath = switchToPublicRelativeDir(resultPath, true);
                }
            }
        } else {
            if (!isVideoRelativeDir(relativePath)) {
                if (TextUtils.isEmpty(relativePath)) {
                    resultPath = switchToPublicRootDir(resultPath, false);
                } else {
                    resultPath = switchToPublicRelativeDir(resultPath, false);
                }
            }
        }
        return resultPath;
    }

    /**
     * /storage/emulated/0/aaa/bbb/ddd/a.txt
     * return: /storage/emulated/0/Pictures/aaa/bbb/ddd/a.txt
     */
    public static String switchToPublicRelativeDir(String path, boolean isImage) {
        if (path == null) {
            return "";
        }
        // Relative directory and display name are joined with CommonMathUtils.concat. Cutting that
        // length off the end leaves the root with its trailing slash, where Pictures/ or Movies/
        // is inserted.
        final String fullRelativePath = CommonMathUtils.concat(getRelativePath(path), getDisplayName(path));
        final String rootPath = path.substring(0, path.length() - fullRelativePath.length());

        return isImage
                ? ListJoiner.join(LogMessageBuilder.newLogBuilder(rootPath), DIR_PICTURES, "/", fullRelativePath)
                : ListJoiner.join(LogMessageBuilder.newLogBuilder(rootPath), DIR_MOVIES, "/", fullRelativePath);
    }

    /**
     * /storage/emulated/0/aaa.txt
     * return: /storage/emulated/0/Pictures/aaa.txt
     */
    public static String switchToPublicRootDir(String path, boolean isImage) {
        if (path == null) {
            return "";
        }
        final String displayName = getDisplayName(path);

        // The root keeps its trailing slash because only the display name is cut, e.g.
        // "/storage/emulated/0/" from "/storage/emulated/0/aaa.txt".
        final String rootPath = path.substring(0, path.length() - displayName.length());

        return isImage
                ? ListJoiner.join(LogMessageBuilder.newLogBuilder(rootPath), DIR_PICTURES, "/", displayName)
                : ListJoiner.join(LogMessageBuilder.newLogBuilder(rootPath), DIR_MOVIES, "/", displayName);
    }

    public static String getTargetPathForRename(String originFilePath, String targetTitle) {
        String type = "";
        String parentFolderPath = "";
        try {
            if (TextUtils.isEmpty(originFilePath)) {
                GLog.w(TAG, "getTargetPathForRename, originFilePath is null.");
                return null;
            }
            if (TextUtils.isEmpty(targetTitle)) {
                GLog.w(TAG, "getTargetPathForRename, targetTitle is null.");
                return null;
            }
            // The folder is kept with its trailing slash only when a slash sits past index 0. For
            // "/old.jpg" the folder is "", so the result starts without a slash.
            int dateIndex = originFilePath.lastIndexOf("/");
            if (dateIndex > 0) {
                parentFolderPath = originFilePath.substring(0, dateIndex + 1);
            } else {
                parentFolderPath = "";
            }
            int endIndex = originFilePath.lastIndexOf(".");
            // The extension, with its dot, is taken only when the last dot comes after the last
            // slash and not at index 0. "/a/b/old.jpg" with "new" yields "/a/b/", "new" and ".jpg"
            // for concat3, while "/a.b/c" gets no extension.
            if (endIndex > 0 && endIndex > dateIndex) {
                type = originFilePath.substring(endIndex);
            }
        } catch (IndexOutOfBoundsException e) {
            GLog.w(TAG, "getTargetPathForRename fail.", e);
        }
        return CommonMathUtils.concat3(parentFolderPath, targetTitle, type);
    }

}
