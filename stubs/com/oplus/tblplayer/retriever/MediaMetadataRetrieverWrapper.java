// Stand-in for the player SDK's retriever on the platform decoder: hands on to android.media.MediaMetadataRetriever.
package com.oplus.tblplayer.retriever;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;

import java.io.FileDescriptor;

public class MediaMetadataRetrieverWrapper implements IMediaMetadataRetriever {
    private final MediaMetadataRetriever retriever = new MediaMetadataRetriever();

    @Override public void setDataSource(String path) { retriever.setDataSource(path); }
    @Override public void setDataSource(FileDescriptor fd) { retriever.setDataSource(fd); }
    @Override public void setDataSource(FileDescriptor fd, long offset, long length) { retriever.setDataSource(fd, offset, length); }
    @Override public void setDataSource(Context context, Uri uri) { retriever.setDataSource(context, uri); }
    @Override public String extractMetadata(int keyCode) { return retriever.extractMetadata(keyCode); }
    @Override public Bitmap getFrameAtTime(long timeUs, int option) { return retriever.getFrameAtTime(timeUs, option); }

    @Override
    public Bitmap getScaledFrameAtTime(long timeUs, int option, int dstWidth, int dstHeight) {
        return retriever.getScaledFrameAtTime(timeUs, option, dstWidth, dstHeight);
    }

    @Override
    public void release() {
        try {
            retriever.release();
        } catch (Exception ignored) {
            // already freed
        }
    }
}
