/*
 * Downloads a URL once into a file under the cache dir and hands that file back to later callers.
 * download first checks for the file. If it is missing, download takes the requestMap lock and
 * either joins the URL's RequestGroup or creates one and submits downloadTo on the caller's
 * session, and each caller then blocks in its own TaskProxy. When the download ends,
 * onDownloadDone drops the group from requestMap and gives the same Entry, or null, to every
 * TaskProxy that joined.
 */
package com.oplus.gallery.foundation.cache;

import androidx.annotation.Nullable;

import com.oplus.aiunit.vision.TaskDispatchFunction;
import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.standard_lib.file.File;
import com.oplus.gallery.standard_lib.scheduler.FutureListener;
import com.oplus.gallery.standard_lib.scheduler.Job;
import com.oplus.gallery.standard_lib.scheduler.JobContext;
import com.oplus.gallery.standard_lib.scheduler.session.WorkerSession;
import com.oplus.gallery.standard_lib.util.io.IOUtils;
import com.oplus.gallery.standard_lib.util.os.ContextGetter;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.Future;

/**
 * File cache of downloaded URLs. Each URL is fetched once, on the session the caller gives, into
 * a file under the app's cache dir named from the URL; later calls get that file back. Callers
 * asking for the same URL while it downloads share one download, and it is cancelled only when
 * all of them have been cancelled.
 */
public class DownloadCache {
    private static final String TAG = "DownloadCache";
    private static final String CACHE_DIR_NAME = "download";
    private static final String TEMP_SUFFIX = ".tmp";
    /**
     * A connection gets 15 seconds to open and 30 seconds between reads before it fails.
     */
    private static final int CONNECT_TIMEOUT_MS = 15_000;
    private static final int READ_TIMEOUT_MS = 30_000;
    private static final int BUFFER_SIZE = 16 * 1024;

    /**
     * Volatile so that, with the double-checked locking in getDownloadCache, another thread does
     * not see a half-built instance.
     */
    private static volatile DownloadCache sDownloadCache;

    /**
     * Downloads in flight, by URL. Guarded by itself.
     */
    public final HashMap<String, RequestGroup> requestMap = new HashMap<>();
    private final File mRoot;

    private DownloadCache(File root) {
        mRoot = root;
    }

    public static DownloadCache getDownloadCache() {
        if (sDownloadCache == null) {
            synchronized (DownloadCache.class) {
                if (sDownloadCache == null) {
                    // ContextGetter.context must be set before the first call; the dir itself is
                    // created only when a download starts.
                    sDownloadCache = new DownloadCache(new File(ContextGetter.context.getCacheDir(), CACHE_DIR_NAME));
                }
            }
        }
        return sDownloadCache;
    }

    /**
     * Returns the cached file of url, downloading it first when it is not cached. Blocks until the
     * file is there; returns null when the download fails or jobContext is cancelled.
     */
    @Nullable
    public Entry download(JobContext jobContext, WorkerSession session, URL url) {
        // The key is the URL's text, so the same resource spelled two ways is fetched and stored
        // twice.
        String key = url.toString();
        File cacheFile = new File(mRoot, fileNameOf(key));
        if (cacheFile.exists()) {
            return new Entry(cacheFile);
        }
        TaskProxy proxy = new TaskProxy();
        synchronized (requestMap) {
            RequestGroup group = requestMap.get(key);
            if (group == null) {
                if (cacheFile.exists()) {
                    // Finished between the first look and taking the lock.
                    return new Entry(cacheFile);
                }
                group = new RequestGroup(this, key);
                requestMap.put(key, group);
                proxy.requestGroup = group;
                group.taskQueue.add(proxy);
                final RequestGroup newGroup = group;
                // Submitted while requestMap is held. onDownloadDone takes the same lock, so it
                // cannot run its cleanup before the group is registered and downloadTask is set.
                group.downloadTask = session.submit((Job<Entry>) jc -> downloadTo(jc, url, cacheFile),
                    (FutureListener<Entry>) newGroup::onDownloadDone);
            } else {
                proxy.requestGroup = group;
                group.taskQueue.add(proxy);
            }
        }
        // Waits outside the lock, so other callers and onDownloadDone can still take it.
        return proxy.get(jobContext);
    }

    @Nullable
    private Entry downloadTo(JobContext jc, URL url, File cacheFile) {
        if (!mRoot.exists() && !mRoot.mkdirs()) {
            GLog.w(TAG, "download, can't create " + mRoot.getPath());
            return null;
        }
        // Written beside the final file and renamed only when complete, so a file under the final
        // name always holds a whole download.
        File tempFile = new File(mRoot, cacheFile.getName() + TEMP_SUFFIX);
        InputStream input = null;
        OutputStream output = null;
        boolean success = false;
        try {
            URLConnection connection = url.openConnection();
            connection.setConnectTimeout(CONNECT_TIMEOUT_MS);
            connection.setReadTimeout(READ_TIMEOUT_MS);
            input = connection.getInputStream();
            output = new FileOutputStream(tempFile.getFile());
            byte[] buffer = new byte[BUFFER_SIZE];
            int count;
            // read returns -1 at the end of the stream. Cancellation is checked once per 16 KiB
            // buffer, and returning here still runs the finally block, which deletes the partial
            // file.
            while ((count = input.read(buffer)) > 0) {
                if (jc.isCancelled()) {
                    GLog.d(TAG, "download cancelled, url=" + url);
                    return null;
                }
                output.write(buffer, 0, count);
            }
            output.flush();
            // Closed before the rename so the file is complete; output is set to null so the
            // finally block does not close it a second time.
            IOUtils.closeQuietly(output);
            output = null;
            // If the rename fails, the method returns null and the finally block deletes the
            // temporary file.
            success = tempFile.renameTo(cacheFile);
            return success ? new Entry(cacheFile) : null;
        } catch (Exception e) {
            GLog.w(TAG, "download fail, url=" + url, e);
            return null;
        } finally {
            IOUtils.closeQuietly(input, output);
            if (!success) {
                tempFile.delete();
            }
        }
    }

    /**
     * Returns the lowercase hex of the key's SHA-1: 20 bytes give 40 characters, two per byte. b &
     * 0xff makes a negative byte such as -1 print as ff. If the digest fails, the hex of hashCode
     * is used instead.
     */
    private static String fileNameOf(String key) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-1").digest(key.getBytes(StandardCharsets.UTF_8));
            StringBuilder builder = new StringBuilder();
            for (byte b : digest) {
                builder.append(String.format("%02x", b & 0xff));
            }
            return builder.toString();
        } catch (Exception e) {
            return Integer.toHexString(key.hashCode());
        }
    }

    /**
     * A downloaded URL: the file that holds its content.
     */
    public static class Entry {
        public final File mCacheFile;

        Entry(File cacheFile) {
            mCacheFile = cacheFile;
        }
    }

    /**
     * One download and the callers waiting for it.
     */
    public static class RequestGroup {
        public final DownloadCache outer;
        public final String key;
        public final ArrayList<TaskProxy> taskQueue = new ArrayList<>();
        public Future<Entry> downloadTask;

        RequestGroup(DownloadCache outer, String key) {
            this.outer = outer;
            this.key = key;
        }

        /**
         * A cancelled or failed download leaves entry null, so every waiter gets null.
         */
        void onDownloadDone(Future<Entry> future) {
            Entry entry = null;
            if (!future.isCancelled()) {
                try {
                    entry = future.get();
                } catch (Exception e) {
                    GLog.w(TAG, "download fail, key=" + key, e);
                }
            }
            ArrayList<TaskProxy> proxies;
            synchronized (outer.requestMap) {
                if (outer.requestMap.get(key) == this) {
                    outer.requestMap.remove(key);
                }
                // The waiters are copied and cleared under the lock, and their results are set
                // after the lock is released, so no TaskProxy monitor is taken while requestMap is
                // held.
                proxies = new ArrayList<>(taskQueue);
                taskQueue.clear();
            }
            for (TaskProxy proxy : proxies) {
                proxy.setResult(entry);
            }
        }
    }

    /**
     * One caller's wait for a download; cancelling it leaves the group (TaskDispatchFunction case 1).
     */
    public static class TaskProxy {
        public RequestGroup requestGroup;
        public boolean isCancelled;
        private boolean mIsDone;
        private Entry mEntry;

        /**
         * The first result wins and later calls are ignored; notifyAll wakes the caller blocked in
         * get.
         */
        synchronized void setResult(Entry entry) {
            if (mIsDone) {
                return;
            }
            mEntry = entry;
            mIsDone = true;
            notifyAll();
        }

        @Nullable
        @SuppressWarnings("unchecked")
        Entry get(JobContext jobContext) {
            // The cancel listener is set only for the length of the wait and is cleared in
            // finally, even on interrupt.
            jobContext.setCancelListener(new TaskDispatchFunction(this, 1));
            try {
                synchronized (this) {
                    // Loops around wait so a wakeup with neither a result nor a cancellation waits
                    // again.
                    while (!isCancelled && !mIsDone) {
                        try {
                            wait();
                        } catch (InterruptedException e) {
                            GLog.w(TAG, "wait interrupted", e);
                            return null;
                        }
                    }
                    // A cancelled proxy returns null even if a result has arrived.
                    return isCancelled ? null : mEntry;
                }
            } finally {
                jobContext.setCancelListener(null);
            }
        }
    }
}
