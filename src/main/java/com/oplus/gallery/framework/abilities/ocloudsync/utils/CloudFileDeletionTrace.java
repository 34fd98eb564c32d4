/*
 * Collects records of file deletions and related cloud-sync events in memory, and reports how many
 * were gathered for each type and reason on a background thread. A submission adds a name to a
 * list keyed by code and reason, under a lock on the class object. flushPendingTraces takes a
 * snapshot of that map, empties it and passes the count for each key to CloudSyncTrackHelper.
 * Flushes run when a message reaches the handler: message 2 flushes once, and message 1 flushes
 * and then schedules itself again five minutes later. getInstance shares one instance.
 */
package com.oplus.gallery.framework.abilities.ocloudsync.utils;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.Process;
import android.text.TextUtils;

import com.oplus.aiunit.vision.ExceptionLogHelper;
import com.oplus.aiunit.vision.StringConcatHelper;
import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.framework.abilities.ocloudsync.metadatasync.ImageFile;
import com.oplus.gallery.framework.abilities.ocloudsync.statistics.CloudSyncTrackHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

// 请注意检查调用链路是否正确
public class CloudFileDeletionTrace {

    public static final String TRACE_FILE_NAME = "trace_OCloud";
    /**
     * Delete codes, each of which becomes the first half of a pendingTraces key.
     */
    public static final String TYPE_MEDIA_DELETE = "MediaDelete";
    public static final String TYPE_CLOUD_DELETE = "CloudDelete";
    public static final String TYPE_RECYCLE_INSERT = "RecycleInsert";
    public static final String TYPE_FILE_DELETE = "FileDelete";
    public static final String TYPE_GALLERY_DB_DELETE = "GalleryDbDelete";
    public static final String TYPE_OPERATION_PUT_IN_RECYCLE = "PutIntoRecycle";
    public static final String TYPE_CLEAR_THUMB = "ClearThumb";
    public static final String TYPE_RECYCLE_DELETE = "RecycleDelete";
    public static final String SLIMMING_DELETE_LOCAL_FILE = "Slimming_delete_localFile";

    /**
     * Reasons paired with a code. The same text can appear under several codes, such as
     * ClearSyncInfo, and stays distinct because the key includes the code.
     */
    public static final String DESCRIBE_MEDIA_DELETE_SYNC_DELETE = "SyncDelete";
    public static final String DESCRIBE_MEDIA_DELETE_CLEAR_SYNC_INFO = "ClearSyncInfo";
    public static final String DESCRIBE_MEDIA_DELETE_SAME_MD5 = "SameMD5";

    public static final String DESCRIBE_CLOUD_DELETE_RECYCLE_DELETE = "RecycleDelete";
    public static final String DESCRIBE_CLOUD_DELETE_SAFE_BOX_DELETE = "EncryptionDelete";
    public static final String DESCRIBE_CLOUD_DELETE_3THD_PART_DELETE = "3thdPartDelete";
    public static final String DESCRIBE_CLOUD_DELETE_GALLERY_MD5_CHANGE = "GalleryMD5Change";

    public static final String DESCRIBE_RECYCLE_INSERT_REPEAT_DOWNLOAD = "RepeatDownload";
    public static final String DESCRIBE_RECYCLE_INSERT_RESTORE_RECYCLE = "RestoreRecycle";
    public static final String DESCRIBE_RECYCLE_INSERT_FROM_RECYCLE_BIN = "RecycleBin";
    public static final String DESCRIBE_RECYCLE_INSERT_RESTORE_THUMB = "RestoreThumb";
    public static final String DESCRIBE_RECYCLE_INSERT_RECOVERY_RECYCLE = "RecoveryRecycle";
    public static final String DESCRIBE_RECYCLE_DELETE_CLEAR_SYNC_INFO = "ClearSyncInfo";
    public static final String DESCRIBE_RECYCLE_DELETE_RECOVERY_RESTORE = "RecoveryRestore";
    public static final String DESCRIBE_RECYCLE_DELETE_RECOVERY_DELETE = "RecoveryDelete";

    /**
     * Maps "code_reason" to the names submitted since the last flush. It is guarded by the
     * CloudFileDeletionTrace class monitor, not by the instance.
     */
    public final Map<String, List<String>> pendingTraces = new HashMap<>();

    /**
     * volatile so that the double-checked read in getInstance sees a fully built object.
     */
    public static volatile CloudFileDeletionTrace INSTANCE;
    public static final Object INSTANCE_LOCK = new Object();

    public final Handler handler;

    public CloudFileDeletionTrace() {
        // Each construction starts its own background thread, and the handler runs on that
        // thread's looper, so flushes never run on the caller's thread.
        HandlerThread thread = new HandlerThread("Cloud-Storage-Trace", Process.THREAD_PRIORITY_BACKGROUND);
        thread.start();
        handler = new Handler(thread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // The lambda maps codes 1 and 2 to names for the debug log and returns null for
                // any other code.
                GLog.d("CloudFileDeletionTrace", null,
                        () -> {
                            switch (msg.what) {
                                case 1:
                                    return "MSG_FLUSH";
                                case 2:
                                    return "MSG_FLUSH_IMMEDIATE";
                                default:
                                    //do nothing
                            }
                            return null;
                        });
                // 1: 周期刷新；2: 立即刷新
                switch (msg.what) {
                    case 2:
                        // Exceptions from a flush are logged and swallowed, so the handler thread
                        // keeps running.
                        try {
                            flushPendingTraces(CloudFileDeletionTrace.this);
                        } catch (Exception e) {
                            ExceptionLogHelper.logException("handleMessage, e = ", e, "CloudFileDeletionTrace");
                        }
                        return;
                    case 1:
                        try {
                            flushPendingTraces(CloudFileDeletionTrace.this);
                        } catch (Exception e) {
                            ExceptionLogHelper.logException("handleMessage, e = ", e, "CloudFileDeletionTrace");
                        }
                        // Re-arms the periodic flush every 300000 ms, which is five minutes.
                        // Because the catch does not return, the loop continues even after a
                        // failed flush. It only begins once something sends message 1.
                        sendEmptyMessageDelayed(1, 300000L);
                        return;
                    default:
                        super.handleMessage(msg);
                }
            }
        };
    }

    /**
     * 云文件删除链路追踪单例模式获取入口
     */
    public static CloudFileDeletionTrace getInstance(Context context) {
        // The first check skips locking once the instance exists, and the second check, inside the
        // lock, stops two threads from both creating one.
        if (INSTANCE == null) {
            synchronized (INSTANCE_LOCK) {
                if (INSTANCE == null) {
                    INSTANCE = new CloudFileDeletionTrace();
                }
            }
        }
        return INSTANCE;
    }


    /**
     * 发送空消息唤起立即刷新收集的成员变量pendingTraces
     */
    public void flush() {
        if (handler != null) {
            // Removing any queued message 2 first makes rapid calls collapse into a single pending
            // flush.
            handler.removeMessages(2);
            handler.sendEmptyMessage(2);
        }
    }

    /**
     * 批量刷新收集的成员变量pendingTraces
     */
    public static void flushPendingTraces(CloudFileDeletionTrace trace) {
        Map<String, List<String>> flushData;
        // Copying and clearing under the lock keeps the lock short, and the reporting runs outside
        // it. Later submissions go into fresh lists created by computeIfAbsent, so the copied
        // lists stay unchanged.
        synchronized (CloudFileDeletionTrace.class) {
            if (trace.pendingTraces.isEmpty()) {
                return;
            }
            flushData = new HashMap<>(trace.pendingTraces);
            trace.pendingTraces.clear();
        }
        for (Map.Entry<String, List<String>> keyPairs : flushData.entrySet()) {
            List<String> entryValues = keyPairs.getValue();
            // Empty lists are skipped, although a submission always adds one name when it creates
            // a key.
            if (entryValues.isEmpty()) {
                continue;
            }
            // Only the number of names is reported. For example, three submissions under
            // MediaDelete_SameMD5 report that key with 3, and the names themselves are dropped.
            CloudSyncTrackHelper.trackTracer(keyPairs.getKey(), entryValues.size());
        }
    }


    /**
     * @param fileName     文件名
     * @param deleteCode   删除类型标识
     * @param deleteReason 文件删除原因
     *                     类型      ，原因
     *                     媒体库   MediaDelete  : SyncDelete,ClearSyncInfo,SameMD5;
     *                     云相册 CloudDelete  : RecycleDelete,EncryptionDelete,3thdPartDelete,GalleryMD5Change
     *                     回收站  RecycleInsert ：RepeatDownload,RestoreRecycle,RecycleBin，RestoreThumb,RecoveryRecycle
     *                     RecycleDelete
     *                     ：ClearSyncInfo，RecoveryRestore，RecoveryDelete
     */

    public void submitTraceRequest(List<String> fileName, String deleteCode, String deleteReason, boolean useFrequency) {
        // Each name is added on its own, with empty ones logged and skipped, and then one flush is
        // requested for the whole batch.
        int size = fileName.size();
        for (int i = 0; i < size; i++) {
            submitTraceRequest(fileName.get(i), deleteCode, deleteReason, useFrequency);
        }
        flush();
    }

    public void submitTraceRequestByImage(List<ImageFile> fileList, String deleteCode, String deleteReason, boolean useFrequency) {
        int size = fileList.size();
        for (int i = 0; i < size; i++) {
            ImageFile imageFile = fileList.get(i);
            // Each image's mData is recorded as the name.
            submitTraceRequest(imageFile.mData, deleteCode, deleteReason, useFrequency);
        }
        flush();
    }

    public void submitClearThumb(int deleteCount, int allCount, String deleteReason) {
        // Records a summary such as "delete: 3, all: 10" as the name, which therefore always
        // passes the empty check. No flush is requested, so it is reported at the next flush.
        submitTraceRequest(StringConcatHelper.concat("delete: ", deleteCount, ", all: ", allCount), TYPE_CLEAR_THUMB, deleteReason, true);
    }

    public void submitFileDelete(String originFile, String deleteReason) {
        // Also waits for the next flush rather than requesting one.
        submitTraceRequest(originFile, TYPE_FILE_DELETE, deleteReason, true);
    }

    public void submitTraceRequest(String fileName, String deleteCode, String deleteReason, boolean useFrequency) {
        // Null or empty names are dropped after an error log, so they never create a key.
        if (TextUtils.isEmpty(fileName)) {
            GLog.e("CloudFileDeletionTrace", "submitTraceRequest file path is null or empty, so return.");
            return;
        }
        synchronized (CloudFileDeletionTrace.class) {
            // Example key: code RecycleInsert with reason RepeatDownload gives
            // "RecycleInsert_RepeatDownload". A null reason becomes the text "null" through string
            // concatenation.
            String key = deleteCode + "_" + deleteReason;
            pendingTraces.computeIfAbsent(key, k -> new ArrayList<>())
                    .add(fileName);
        }
    }
}
