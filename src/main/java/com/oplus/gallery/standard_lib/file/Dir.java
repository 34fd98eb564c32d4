package com.oplus.gallery.standard_lib.file;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.oplus.gallery.foundation.util.storage.OplusEnvironment;

/**
 * A media folder given by its path relative to a storage root, such as "DCIM/Camera/". Its forms:
 * relativePath "DCIM/Camera/" (as the MediaStore keeps it), dirPath "DCIM/Camera", bucketPath
 * "/DCIM/Camera" (what a storage root is joined with), and the absolute paths on the internal and
 * external storage.
 */
public class Dir {
    private static final String SEPARATOR = "/";

    public static final Dir DCIM = new Dir("DCIM/");
    public static final Dir CAMERA = new Dir("DCIM/Camera/");
    public static final Dir CAMERA_CSHOT = new Dir("DCIM/Camera/Cshot/");
    public static final Dir SCREENSHOTS = new Dir("DCIM/Screenshots/");
    public static final Dir MYALBUMS = new Dir("DCIM/MyAlbums/");
    public static final Dir MYCOLLECTIONS = new Dir("DCIM/MyCollections/");
    public static final Dir IMPORTED = new Dir("DCIM/Imported/");
    public static final Dir SHARED_ALBUM = new Dir("DCIM/SharedAlbum/");
    public static final Dir PICTURES = new Dir("Pictures/");
    public static final Dir DOWNLOAD = new Dir("Download/");

    private final String mDirPath;

    /**
     * @param relativePath the path under a storage root; leading and trailing separators are optional
     */
    public Dir(@NonNull String relativePath) {
        String path = relativePath;
        while (path.startsWith(SEPARATOR)) {
            path = path.substring(1);
        }
        while (path.endsWith(SEPARATOR)) {
            path = path.substring(0, path.length() - 1);
        }
        mDirPath = path;
    }

    public static Dir getDCIM() {
        return DCIM;
    }

    public static Dir getCAMERA() {
        return CAMERA;
    }

    public static Dir getCAMERA_CSHOT() {
        return CAMERA_CSHOT;
    }

    public static Dir getSCREENSHOTS() {
        return SCREENSHOTS;
    }

    public static Dir getMYALBUMS() {
        return MYALBUMS;
    }

    public static Dir getMYCOLLECTIONS() {
        return MYCOLLECTIONS;
    }

    public static Dir getIMPORTED() {
        return IMPORTED;
    }

    public static Dir getPICTURES() {
        return PICTURES;
    }

    public static Dir getDOWNLOAD() {
        return DOWNLOAD;
    }

    /** "DCIM/Camera/" */
    @NonNull
    public String getRelativePath() {
        return mDirPath + SEPARATOR;
    }

    /** "DCIM/Camera" */
    @NonNull
    public String getDirPath() {
        return mDirPath;
    }

    /** "/DCIM/Camera" */
    @NonNull
    public String getBucketPath() {
        return SEPARATOR + mDirPath;
    }

    /** The folder on the internal storage, or null when that is not known. */
    @Nullable
    public String getInternalPath() {
        String root = OplusEnvironment.getInternalPath();
        return (root == null) ? null : getAbsolutePath(root);
    }

    /** The folder on the external (SD card) storage, or null when there is none. */
    @Nullable
    public String getExternalPath() {
        String root = OplusEnvironment.getExternalPath();
        return (root == null) ? null : getAbsolutePath(root);
    }

    /** The folder under the given storage root: "/storage/emulated/0/DCIM/Camera". */
    @NonNull
    public String getAbsolutePath(@NonNull String rootPath) {
        return rootPath + getBucketPath();
    }

    /** The folder under the given storage root with a closing separator. */
    @NonNull
    public String getAbsoluteDirPath(@NonNull String rootPath) {
        return getAbsolutePath(rootPath) + SEPARATOR;
    }

    /** The bucket path of the named sub folder: "/DCIM/MyAlbums/name". */
    @NonNull
    public String makeBucketPath(@NonNull String name) {
        return getBucketPath() + SEPARATOR + name;
    }

    /** The named sub folder under the given storage root. */
    @NonNull
    public String makePath(@NonNull String rootPath, @NonNull String name) {
        return rootPath + makeBucketPath(name);
    }

    @NonNull
    @Override
    public String toString() {
        return getBucketPath();
    }
}
