/*
 * Reads location through MediaStore when a positive media ID is known, opening the original image
 * or video by content URI. Otherwise it falls back to the inherited file-path reader. Images go
 * through ExifInterface; videos go through MediaMetadataRetriever and parseVideoLocationStr. Each
 * failure is logged and gives the NaN pair.
 */
package com.oplus.gallery.framework.abilities.mediadbsync.parse.latlng;

import android.content.ContentResolver;
import android.media.ExifInterface;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.oplus.aiunit.vision.LogTextBuilderUtils;
import com.oplus.gallery.foundation.fileaccess.FileAccessManager;
import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.standard_lib.util.io.IOUtils;
import com.oplus.gallery.standard_lib.util.os.ContextGetter;

import java.io.FileDescriptor;
import java.util.Objects;

public class ScopedStorageLatLngParser extends LatLngParser {
    public ScopedStorageLatLngParser(ContentResolver contentResolver) {
        // Fails at once with NullPointerException when the resolver is null.
        Objects.requireNonNull(contentResolver, "ContentResolver must not be null");
    }

    @Override
    public float[] parse(int mediaId, String path, int type) {
        // IDs of zero or below skip MediaStore; for example, mediaId 0 with an existing file goes
        // to parseByFilePath.
        if (mediaId > 0) {
            float[] latLng = createDefaultLatLng();
            if (type == 1) {
                float[] imageLatLng = createDefaultLatLng();
                Uri imageUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(mediaId));
                // setRequireOriginal asks MediaStore for the unredacted file, since otherwise
                // location tags may be stripped from what is read.
                Uri originalImageUri = MediaStore.setRequireOriginal(imageUri);
                ParcelFileDescriptor parcelFileDescriptor = null;
                try {
                    try {
                        parcelFileDescriptor = FileAccessManager.getInstance().openFile(ContextGetter.context, originalImageUri);
                        if (parcelFileDescriptor != null) {
                            FileDescriptor fileDescriptor = parcelFileDescriptor.getFileDescriptor();
                            if (fileDescriptor != null && new ExifInterface(fileDescriptor).getLatLong(imageLatLng)) {
                                GLog.d("LatLngParser", "parseImageByMediaId, has latLng.");
                            }
                        }
                        // This line runs only if nothing above threw, so an exception leaves
                        // latLng as the NaN pair.
                        latLng = imageLatLng;
                    } catch (Throwable th) {
                        IOUtils.closeQuietly(parcelFileDescriptor);
                        throw th;
                    }
                } catch (Exception e) {
                    GLog.e("LatLngParser", "parseImageByMediaId, e: " + e);
                }
                // Closes the descriptor on the path where nothing was thrown.
                IOUtils.closeQuietly(parcelFileDescriptor);
            } else if (type == 3) {
                Uri videoUri = Uri.withAppendedPath(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, String.valueOf(mediaId));
                Uri originalVideoUri = MediaStore.setRequireOriginal(videoUri);
                ParcelFileDescriptor videoDescriptor = null;
                try {
                    // try-with-resources closes the retriever and the finally block closes the
                    // descriptor, both also on the early return below.
                    try (MediaMetadataRetriever retriever = new MediaMetadataRetriever()) {
                        Uri originalUri = MediaStore.setRequireOriginal(originalVideoUri);
                        videoDescriptor = FileAccessManager.getInstance().openFile(ContextGetter.context, originalUri);
                        if (videoDescriptor != null) {
                            FileDescriptor videoFileDescriptor = videoDescriptor.getFileDescriptor();
                            if (videoFileDescriptor != null) {
                                retriever.setDataSource(videoFileDescriptor);
                                return parseVideoLocationStr(retriever.extractMetadata(23));
                            }
                        }
                    } finally {
                        IOUtils.closeQuietly(videoDescriptor);
                    }
                } catch (Exception e) {
                    GLog.e("LatLngParser", "parseVideoByMediaId, e: " + e);
                }
            } else {
                GLog.d("LatLngParser", "parseByMediaId, invalid type: " + type);
            }
            // This is reached by type-1 results, by a video whose descriptor could not be opened,
            // and by any logged failure.
            return latLng;
        }
        // Same check as the external-storage parser: an empty path or a missing file gives the NaN
        // pair without reading the file.
        return (TextUtils.isEmpty(path) || !LogTextBuilderUtils.fileExists(path)) ? createDefaultLatLng() : parseByFilePath(path, type);
    }
}
