/*
 * Checks that FilePathUtils splits a media path under /storage into its volume, relative folder,
 * album path and file name, maps a storage segment to a volume name, and sorts folders into
 * public, app-private, other and hidden.
 */
package com.oplus.gallery.standard_lib.file.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** How a media file's path is split into volume, album folder and name, and how its folder is classed. */
@RunWith(RobolectricTestRunner.class)
public class FilePathUtilsTest {
    /**
     * This is a file on the primary volume in a public camera folder, used as the plain case
     * across the tests.
     */
    private static final String CAMERA_FILE = "/storage/emulated/0/DCIM/Camera/IMG_1.jpg";

    @Test
    public void pathSplitsIntoVolumeFolderAndName() {
        // The slashes differ by method. The volume path has no trailing slash, the relative path
        // has a trailing slash but no leading one, and the bucket path has a leading slash but no
        // trailing one.
        assertEquals("/storage/emulated/0", FilePathUtils.getVolumePath(CAMERA_FILE));
        assertEquals("DCIM/Camera/", FilePathUtils.getRelativePath(CAMERA_FILE));
        assertEquals("/DCIM/Camera", FilePathUtils.getBucketPathFromData(CAMERA_FILE));
        assertEquals("IMG_1.jpg", FilePathUtils.getDisplayName(CAMERA_FILE));
        // With a trailing slash, the display name is the last non-empty segment, here the folder's
        // own name.
        assertEquals("Camera", FilePathUtils.getDisplayName("/storage/emulated/0/DCIM/Camera/"));
        // A file at the volume root or outside /storage has no album folder.
        assertEquals("", FilePathUtils.getBucketPathFromData("/storage/emulated/0/a.jpg"));
        assertEquals("", FilePathUtils.getBucketPathFromData("/data/media/a.jpg"));
    }

    @Test
    public void volumeNameFollowsTheStorageSegment() {
        assertEquals("external_primary", FilePathUtils.getVolumeName(CAMERA_FILE));
        // The storage segment is lower-cased to give the volume name, and the emulated primary
        // volume is named external_primary.
        assertEquals("1a2b-3c4d", FilePathUtils.getVolumeName("/storage/1A2B-3C4D/DCIM/a.jpg"));
        // A path outside /storage maps to internal.
        assertEquals("internal", FilePathUtils.getVolumeName("/data/media/a.jpg"));
    }

    @Test
    public void foldersAreClassedPublicPrivateOrOther() {
        assertTrue(FilePathUtils.isPublicDir(CAMERA_FILE));
        assertFalse(FilePathUtils.isOtherDir(CAMERA_FILE));
        String appData = "/storage/emulated/0/Android/data/com.example/files/a.jpg";
        assertTrue(FilePathUtils.isPrivateDir(appData));
        assertFalse(FilePathUtils.isOtherDir(appData));
        // A folder that is neither public nor app-private counts as other.
        assertTrue(FilePathUtils.isOtherDir("/storage/emulated/0/Tencent/QQ/a.jpg"));
        // Pictures holds images only; DCIM is shared by images and videos.
        assertTrue(FilePathUtils.isImageAndVideoShareDir(CAMERA_FILE));
        assertFalse(FilePathUtils.isImageAndVideoShareDir("/storage/emulated/0/Pictures/Screenshots/a.png"));
        // A folder segment that starts with a dot marks the file as hidden.
        assertTrue(FilePathUtils.isHidedFile("/storage/emulated/0/.thumbs/a.jpg"));
        assertFalse(FilePathUtils.isHidedFile(CAMERA_FILE));
    }
}
