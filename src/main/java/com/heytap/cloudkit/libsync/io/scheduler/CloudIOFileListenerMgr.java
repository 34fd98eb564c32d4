/*
 * Keeps a list of listeners for each transfer key and passes progress and completion events for
 * one CloudIOFile to all of them. The key comes from CloudIOFile.getKey with the data type, so the
 * same file under two data types has two separate lists. Callers register with
 * addCloudIOFileListener and may receive any number of onProgress calls. finish then delivers the
 * final result to each listener and drops the key, so later progress for that key is ignored until
 * someone registers again. The map and the lists are concurrent collections, so a registration can
 * happen while a callback loop is running.
 */
package com.heytap.cloudkit.libsync.io.scheduler;

import com.heytap.cloudkit.libcommon.netrequest.error.CloudKitError;
import com.heytap.cloudkit.libsync.io.CloudIOFileListener;
import com.heytap.cloudkit.libsync.io.CloudIOLogger;
import com.heytap.cloudkit.libsync.service.CloudDataType;
import com.heytap.cloudkit.libsync.service.CloudIOFile;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * cloudIOfile listener mgr
 *
 */
class CloudIOFileListenerMgr {
    private static final String TAG = "CloudIOFileListenerMgr";


    /**
     * The value holds every listener registered for the key, including duplicates, because add
     * does not check for an existing entry. CopyOnWriteArrayList lets the loops in finish and
     * onProgress walk a snapshot while another thread adds to the list.
     */
    private final Map<String, CopyOnWriteArrayList<CloudIOFileListener>> cloudIOFileListenerMap = new ConcurrentHashMap<>();

    /**
     * add cloudIOFile listener
     *
     * @param newCloudIOFile     newCloudIOFile
     * @param cloudDataType      cloudDataType
     * @param cloudIOFileListener cloudIOFileListener
     */
    public void addCloudIOFileListener(CloudIOFile newCloudIOFile, CloudDataType cloudDataType, CloudIOFileListener cloudIOFileListener) {
        // A null listener is logged and not stored, so the callback loops below never meet a null
        // entry.
        if (cloudIOFileListener == null) {
            CloudIOLogger.e(TAG, "addCloudIOFileListener cloudIOFileListener is null " + CloudIOLogger.getPrintLog(cloudDataType, newCloudIOFile));
            return;
        }

        String key = newCloudIOFile.getKey(cloudDataType);
        // computeIfAbsent creates the list atomically, so two threads registering for the same new
        // key share one list and neither overwrites the other.
        CopyOnWriteArrayList<CloudIOFileListener> cloudIOFileListeners = cloudIOFileListenerMap.computeIfAbsent(key, k -> new CopyOnWriteArrayList<>());
        cloudIOFileListeners.add(cloudIOFileListener);
        CloudIOLogger.i(TAG, "addCloudIOFileListener task size:" + cloudIOFileListeners.size() + " key:" + key);
    }



    /**
     * cloudIOFile io execution complete
     *
     * @param newCloudIOFile     newCloudIOFile
     * @param cloudDataType      cloudDataType
     */
    public void finish(CloudIOFile newCloudIOFile, CloudDataType cloudDataType, CloudKitError cloudKitError) {
        // The file and data type must produce the same key that was used at registration, or the
        // lookup finds nothing.
        String key = newCloudIOFile.getKey(cloudDataType);
        List<CloudIOFileListener> cloudIOFileListenerList = cloudIOFileListenerMap.get(key);
        // With no listeners there is nothing to notify, so the method logs and returns and leaves
        // the map unchanged.
        if (cloudIOFileListenerList == null || cloudIOFileListenerList.isEmpty()) {
            CloudIOLogger.e(TAG, "finish fail not find cloudIOFileListenerList, " + CloudIOLogger.getPrintLog(cloudDataType, newCloudIOFile));
            return;
        }
        for (CloudIOFileListener cloudIOFileListener : cloudIOFileListenerList) {
            // An error code of 0 counts as success, but only for logging. Each listener receives
            // the same file, type and error object either way, and a log line is written once per
            // listener.
            if (newCloudIOFile.getErrorCode() == 0) {
                CloudIOLogger.i(TAG, "finish success ocloudId:" + newCloudIOFile.getCloudId() + ", checkPayload:" + newCloudIOFile.getCheckPayload()
                    + CloudIOLogger.getPrintLog(cloudDataType, newCloudIOFile));
            } else {
                CloudIOLogger.e(TAG, "finish fail bizCode:" + cloudKitError.getBizErrorCode() + " innerErrorCode:" + newCloudIOFile.getErrorCode()
                    + ", subErrorCode:" + newCloudIOFile.getSubErrorCode() + " errorMsg:" + newCloudIOFile.getErrorMsg()
                    + " " + CloudIOLogger.getPrintLog(cloudDataType, newCloudIOFile));
            }
            cloudIOFileListener.onFinish(newCloudIOFile, cloudDataType, cloudKitError);
        }
        // Removing the key ends this registration. Later onProgress calls for the file find no
        // list and return, and a new transfer has to register again.
        cloudIOFileListenerMap.remove(key);
    }

    /**
     * transfer process callback
     *
     * @param newCloudIOFile newCloudIOFile
     * @param cloudDataType  cloudDataType
     * @param progress       progress
     */
    public void onProgress(CloudIOFile newCloudIOFile, CloudDataType cloudDataType, double progress) {
        // Progress for a key with no list, including one that has already finished, is dropped
        // without a log. An empty list simply runs zero iterations.
        String key = newCloudIOFile.getKey(cloudDataType);
        List<CloudIOFileListener> cloudIOFileListenerList = cloudIOFileListenerMap.get(key);
        if (cloudIOFileListenerList == null) {
            return;
        }
        for (CloudIOFileListener cloudIOFileListener : cloudIOFileListenerList) {
            // Listeners are called synchronously on the caller's thread, in the order they were
            // registered.
            cloudIOFileListener.onProgress(newCloudIOFile, cloudDataType, progress);
        }

    }
}
