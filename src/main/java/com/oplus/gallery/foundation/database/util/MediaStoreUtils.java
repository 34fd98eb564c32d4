package com.oplus.gallery.foundation.database.util;

import android.content.Context;
import android.drm.DrmManagerClient;
import android.net.Uri;
import android.text.TextUtils;

import com.oplus.gallery.addon.media.MediaFileWrapper;
import com.oplus.gallery.foundation.util.systemcore.FeatureUtils;

import java.util.regex.Pattern;

/**
 * This class is for the utilities of the MediaStore.
 */
public class MediaStoreUtils {
    /// MediaStore.MediaColumns.DATA
    public static final String DATA = "_data";

    /**
     * Check the Uri is matched pattern or not.
     * @param uri the target uri
     * @param uriPattern the specified uri pattern
     * @return true if the pattern is matched, otherwise false
     */
    public static boolean matchesUriPattern(final Uri uri, final String uriPattern) {
        if (uri == null || TextUtils.isEmpty(uriPattern)) {
            return false;
        }

        String uriString = uri.toString();
        if (TextUtils.isEmpty(uriString)) {
            return false;
        }
        return Pattern.matches(uriPattern, uriString);
    }

    /**
     * Check the Uri is the format of "content://media/[A-Za-z0-9]{4}-[A-Za-z0-9]{4}/images/media"
     * or "content://media/[A-Za-z0-9]{4}-[A-Za-z0-9]{4}/video/media" or not.
     * @param uri check the Uri
     * @return true if the Uri is of one of these formats, otherwise false
     */
    public static boolean isContentUriWithVolume(final Uri uri) {
        return matchesUriPattern(uri, "content://media/[A-Za-z0-9]{4}-[A-Za-z0-9]{4}/images/media")
                || matchesUriPattern(uri, "content://media/[A-Za-z0-9]{4}-[A-Za-z0-9]{4}/video/media");
    }

    /**
     * Check if the item is DRM type.
     * @param context Context of Application
     * @param uri Uri of the file
     * @return Return true if the file is DRM file, or false.
     */
    public static boolean isDrmType(final Context context, final Uri uri) {
        // When the device has no DRM support, return false before any MIME lookup or
        // DrmManagerClient is created.
        if (!FeatureUtils.isSupportDrm()) {
            return false;
        }
        if (uri == null) {
            return false;
        }
        // The file type comes from the MIME type guessed from the URI path, so only paths whose
        // guessed type is a DRM type reach the client.
        int type = MediaFileWrapper.getFileTypeForMimeType(MediaFileWrapper.getMimeTypeForFile(uri.getPath()));
        boolean result = false;
        if (MediaFileWrapper.isDrmFileType(type)) {
            // try-with-resources closes the client on every exit. Any exception is logged and
            // leaves result false.
            try (DrmManagerClient drmClient = new DrmManagerClient(context)) {
                result = drmClient.canHandle(uri, drmClient.getOriginalMimeType(uri));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Check if the item is DRM type.
     * @param context Context of Application
     * @param path Path of the file
     * @return Return true if the file is DRM file, or false.
     */
    public static boolean isDrmType(final Context context, final String path) {
        if (!FeatureUtils.isSupportDrm()) {
            return false;
        }
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        int type = MediaFileWrapper.getFileTypeForMimeType(MediaFileWrapper.getMimeTypeForFile(path));
        boolean result = false;
        if (MediaFileWrapper.isDrmFileType(type)) {
            try (DrmManagerClient drmClient = new DrmManagerClient(context)) {
                // No MIME type is passed, so the client judges from the path alone.
                result = drmClient.canHandle(path, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }
}
