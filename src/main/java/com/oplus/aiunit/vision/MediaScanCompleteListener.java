/*
 * Collects media scanner results for a batch of files into a shared map and notifies a
 * FileScanCompleteListener once the map holds the expected number of entries. Each scanned path is
 * converted to its local form and used as the key for the returned Uri.
 */
package com.oplus.aiunit.vision;

import android.media.MediaScannerConnection;
import android.net.Uri;

import com.oplus.gallery.foundation.util.media.MediaStoreScannerHelper;
import com.oplus.gallery.standard_lib.app.multiapp.MultiAppUtils;

import java.util.Map;

public final class MediaScanCompleteListener implements MediaScannerConnection.OnScanCompletedListener {
    public final int expectedCount;
    public final MediaStoreScannerHelper.FileScanCompleteListener listener;
    public final Map map;

    public MediaScanCompleteListener(Map map, int expectedCount, MediaStoreScannerHelper.FileScanCompleteListener fileScanCompleteListener) {
        this.map = map;
        this.expectedCount = expectedCount;
        this.listener = fileScanCompleteListener;
    }

    @Override // android.media.MediaScannerConnection.OnScanCompletedListener
    public final void onScanCompleted(String path, Uri uri) {
        Map map = this.map;
        int expectedCount = this.expectedCount;
        MediaStoreScannerHelper.FileScanCompleteListener fileScanCompleteListener = this.listener;
        // Locking the map makes the put, the size check and the notification one step, so when
        // callbacks run concurrently only the one that brings the map to the count notifies.
        synchronized (map) {
            // With expectedCount 3, the third distinct local path triggers the notification. Two
            // paths that convert to the same local path share one key, though, so the map then
            // never reaches 3 and no notification is sent.
            map.put(MultiAppUtils.convertToLocalPath(path), uri);
            // Notify once every expected file has been scanned
            if (map.size() == expectedCount) {
                fileScanCompleteListener.onScanCompleted(map);
            }
        }
    }
}
