// Stand-in for the system add-on library's media file typing: the MIME type comes from the
// framework's MimeTypeMap by file extension; the file type is its kind (audio, video, image, DRM).
package com.heytap.addon.media;

import android.webkit.MimeTypeMap;

import java.util.Locale;

public class MediaFile {
    public static final int FILE_TYPE_UNKNOWN = 0;
    public static final int FILE_TYPE_AUDIO = 1;
    public static final int FILE_TYPE_VIDEO = 2;
    public static final int FILE_TYPE_IMAGE = 3;
    public static final int FILE_TYPE_DRM = 4;

    public static class MediaFileType {
        public final int fileType;
        public final String mimeType;

        public MediaFileType(int fileType, String mimeType) {
            this.fileType = fileType;
            this.mimeType = mimeType;
        }
    }

    /** The type of the file by its extension, or null for an unknown media extension. */
    public static MediaFileType getFileType(String path) {
        String mimeType = getMimeTypeForFile(path);
        int fileType = getFileTypeForMimeType(mimeType);
        return fileType == FILE_TYPE_UNKNOWN ? null : new MediaFileType(fileType, mimeType);
    }

    public static int getFileTypeForMimeType(String mimeType) {
        if (mimeType == null) {
            return FILE_TYPE_UNKNOWN;
        }
        String mime = mimeType.toLowerCase(Locale.ROOT);
        if (mime.startsWith("audio/")) {
            return FILE_TYPE_AUDIO;
        } else if (mime.startsWith("video/")) {
            return FILE_TYPE_VIDEO;
        } else if (mime.startsWith("image/")) {
            return FILE_TYPE_IMAGE;
        } else if (mime.startsWith("application/vnd.oma.drm")) {
            return FILE_TYPE_DRM;
        }
        return FILE_TYPE_UNKNOWN;
    }

    public static String getMimeTypeForFile(String path) {
        if (path == null) {
            return null;
        }
        int dot = path.lastIndexOf('.');
        if (dot < 0 || dot < path.lastIndexOf('/')) {
            return null;
        }
        String ext = path.substring(dot + 1).toLowerCase(Locale.ROOT);
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
    }

    public static boolean isAudioFileType(int fileType) {
        return fileType == FILE_TYPE_AUDIO;
    }

    public static boolean isVideoFileType(int fileType) {
        return fileType == FILE_TYPE_VIDEO;
    }

    public static boolean isImageFileType(int fileType) {
        return fileType == FILE_TYPE_IMAGE;
    }

    public static boolean isDrmFileType(int fileType) {
        return fileType == FILE_TYPE_DRM;
    }
}
