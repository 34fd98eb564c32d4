/*
 * One listener object serving two download callbacks: cache-write progress is forwarded to a
 * progressive downloader and requirement-state changes to a download manager, each through a
 * static helper that takes the target as its first argument.
 */
package com.oplus.aiunit.vision;

import com.oplus.tbl.exoplayer2.offline.DownloadManager;
import com.oplus.tbl.exoplayer2.offline.ProgressiveDownloader;
import com.oplus.tbl.exoplayer2.scheduler.RequirementsWatcher;
import com.oplus.tbl.exoplayer2.upstream.cache.CacheWriter;

public final class DownloadProgressListener implements RequirementsWatcher.Listener, CacheWriter.ProgressListener {
    /**
     * Held as Object; it must be a ProgressiveDownloader for progress callbacks and a
     * DownloadManager for requirement callbacks, otherwise the cast throws ClassCastException, so
     * an instance is usable only for the callback matching its target.
     */
    public final Object target;

    public DownloadProgressListener(Object obj) {
        this.target = obj;
    }

    @Override // com.oplus.tbl.exoplayer2.upstream.cache.CacheWriter.ProgressListener
    public void onProgress(long requestLength, long bytesCached, long newBytesCached) {
        ProgressiveDownloader.a((ProgressiveDownloader) this.target, requestLength, bytesCached, newBytesCached);
    }

    @Override // com.oplus.tbl.exoplayer2.scheduler.RequirementsWatcher.Listener
    public void onRequirementsStateChanged(RequirementsWatcher requirementsWatcher, int notMetRequirements) {
        DownloadManager.b((DownloadManager) this.target, requirementsWatcher, notMetRequirements);
    }
}
