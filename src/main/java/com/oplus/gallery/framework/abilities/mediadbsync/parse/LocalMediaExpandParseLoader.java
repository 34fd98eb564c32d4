package com.oplus.gallery.framework.abilities.mediadbsync.parse;

/**
 * Parses the location of one file and reports it to its listener.
 */
public class LocalMediaExpandParseLoader implements Runnable {
    private final int mMediaId;
    private final String mFilePath;
    private final int mMediaType;
    private final Listener mListener;

    public LocalMediaExpandParseLoader(int mediaId, String filePath, int mediaType, Listener listener) {
        mMediaId = mediaId;
        mFilePath = filePath;
        mMediaType = mediaType;
        mListener = listener;
    }

    @Override
    public void run() {
        float[] latLng = LocalMediaHelper.parseLatLng(mMediaId, mFilePath, mMediaType);
        mListener.parseCompleted(latLng[0], latLng[1]);
    }

    /**
     * Told the parsed latitude and longitude (NaN for none).
     */
    public interface Listener {
        void parseCompleted(double latitude, double longitude);
    }
}
