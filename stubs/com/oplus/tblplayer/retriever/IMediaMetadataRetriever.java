// Stand-in for the player SDK's metadata/frame retriever interface.
package com.oplus.tblplayer.retriever;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import java.io.FileDescriptor;

public interface IMediaMetadataRetriever {
    void setDataSource(String path);

    void setDataSource(FileDescriptor fd);

    void setDataSource(FileDescriptor fd, long offset, long length);

    void setDataSource(Context context, Uri uri);

    String extractMetadata(int keyCode);

    Bitmap getFrameAtTime(long timeUs, int option);

    Bitmap getScaledFrameAtTime(long timeUs, int option, int dstWidth, int dstHeight);

    /**
     * The video's cover: its first frame, taken with {@code option} (a MediaMetadataRetriever OPTION_*),
     * scaled to width x height when both are positive, else at its own size.
     */
    default Bitmap getCoverPicture(int option, int width, int height) {
        return (width > 0 && height > 0) ? getScaledFrameAtTime(0L, option, width, height) : getFrameAtTime(0L, option);
    }

    void release();
}
