/*
 * Sends four kinds of broadcast requests (face cluster trigger, cluster result, dictionary update
 * and scene OCR update) to the cloud package that CloudBaseUtils.getCloudPackageName resolves.
 * Each send method follows the same steps: a legality check, a null-context check, a comparison of
 * the current time against its own stored timestamp, resolving the target package, recording the
 * time, and sending an explicit broadcast tagged with the caller's package. Each returns true only
 * when sendBroadcast returns without throwing. The four timestamp fields are separate, so a send
 * of one kind never touches another kind's timestamp.
 */
package com.heytap.cloud.sdk.ocr;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.heytap.cloud.sdk.base.CloudBaseUtils;
import com.heytap.cloud.sdk.base.CloudLogUtils;
import com.heytap.cloud.sdk.utils.SyncSdkDeviceUtil;

public class CloudAiSyncManager {

    /**
     * A single process-wide instance, created lazily by getInstance.
     */
    public static CloudAiSyncManager instance;
    /**
     * Holds epoch milliseconds once a send gets past the package lookup. 10000 is the starting
     * value before any send.
     */
    public long lastClusterTriggerTime = 10000;
    public long lastClusterResultTime = 10000;
    public long lastDictionaryTime = 10000;
    public long lastOcrTime = 10000;

    /**
     * The method is synchronized, so only one thread at a time can create the instance.
     */
    public static synchronized CloudAiSyncManager getInstance() {
        if (instance == null) {
            synchronized (CloudAiSyncManager.class) {
                instance = new CloudAiSyncManager();
            }
        }
        return instance;
    }

    public boolean sendClusterTriggerMsg(Context context) {
        if (!SyncSdkDeviceUtil.isCloudServiceLegal(context)) {
            return false;
        }

        if (context == null) {
            CloudLogUtils.e("CloudAiSyncManager", "(context == null) is true.");
            return false;
        }
        // Wall-clock time in milliseconds, which is later stored into lastClusterTriggerTime.
        long now = System.currentTimeMillis();
        if (now - 0 < lastClusterTriggerTime) {
            CloudLogUtils.i("CloudAiSyncManager", "sendSyncDataChangeMsg sent to many.");
            return false;
        }

        // An empty or null package name leaves no target to address, so nothing is sent and the
        // timestamp stays unchanged.
        String targetName = CloudBaseUtils.getCloudPackageName(context);
        if (TextUtils.isEmpty(targetName)) {
            CloudLogUtils.e("CloudAiSyncManager", "sendSyncDataChangeMsg. TextUtils.isEmpty(targetName) is true.");
            return false;
        }

        // The time is recorded before sending, so a send that throws still updates it.
        lastClusterTriggerTime = now;
        Intent intent = new Intent("heytap.intent.action.gallery3d.FACE_CLUSTER_REQUEST_TRIGGER");
        // setPackage makes the broadcast explicit, so only receivers in the cloud package get it.
        intent.setPackage(targetName);
        // from_app carries the calling app's package name to the receiver.
        intent.putExtra("from_app", context.getPackageName());
        try {
            context.sendBroadcast(intent);
        } catch (Exception e) {
            CloudLogUtils.e("CloudAiSyncManager", "sendSyncDataChangeMsg failed. error = " + e.toString());
            return false;
        }
        return true;
    }

    public boolean sendGetClusterResultMsg(Context context) {
        if (!SyncSdkDeviceUtil.isCloudServiceLegal(context)) {
            return false;
        }

        if (context == null) {
            CloudLogUtils.e("CloudAiSyncManager", "(context == null) is true.");
            return false;
        }
        long now = System.currentTimeMillis();
        if (now - 0 < lastClusterResultTime) {
            CloudLogUtils.i("CloudAiSyncManager", "sendGetClusterResultMsg sent to many.");
            return false;
        }

        String targetName = CloudBaseUtils.getCloudPackageName(context);
        if (TextUtils.isEmpty(targetName)) {
            CloudLogUtils.e("CloudAiSyncManager", "sendGetClusterResultMsg. TextUtils.isEmpty(targetName) is true.");
            return false;
        }

        // Same sequence as sendClusterTriggerMsg, but with its own timestamp and the cluster
        // result action.
        lastClusterResultTime = now;
        Intent intent = new Intent("heytap.intent.action.gallery3d.FACE_CLUSTER_RESULT_TRIGGER");
        intent.setPackage(targetName);
        intent.putExtra("from_app", context.getPackageName());
        try {
            context.sendBroadcast(intent);
        } catch (Exception e) {
            CloudLogUtils.e("CloudAiSyncManager", "sendGetClusterResultMsg failed. error = " + e.toString());
            return false;
        }
        return true;
    }

    public boolean sendGetDictionaryMsg(Context context) {
        if (!SyncSdkDeviceUtil.isCloudServiceLegal(context)) {
            return false;
        }

        if (context == null) {
            CloudLogUtils.e("CloudAiSyncManager", "(context == null) is true.");
            return false;
        }
        long now = System.currentTimeMillis();
        if (now - 0 < lastDictionaryTime) {
            CloudLogUtils.i("CloudAiSyncManager", "sendGetDictionaryMsg sent to many.");
            return false;
        }

        String targetName = CloudBaseUtils.getCloudPackageName(context);
        if (TextUtils.isEmpty(targetName)) {
            CloudLogUtils.e("CloudAiSyncManager", "sendGetDictionaryMsg. TextUtils.isEmpty(targetName) is true.");
            return false;
        }

        // Same sequence, tracked by lastDictionaryTime and sent with the dictionary update action.
        lastDictionaryTime = now;
        Intent intent = new Intent("com.heytap.cloud.action.UPDATE_DICTIONARY_DATA");
        intent.setPackage(targetName);
        intent.putExtra("from_app", context.getPackageName());
        try {
            context.sendBroadcast(intent);
        } catch (Exception e) {
            CloudLogUtils.e("CloudAiSyncManager", "sendGetDictionaryMsg failed. error = " + e.toString());
            return false;
        }
        return true;
    }

    public boolean sendGetOcrMsg(Context context) {
        if (!SyncSdkDeviceUtil.isCloudServiceLegal(context)) {
            return false;
        }

        if (context == null) {
            CloudLogUtils.e("CloudAiSyncManager", "(context == null) is true.");
            return false;
        }
        long now = System.currentTimeMillis();
        if (now - 0 < lastOcrTime) {
            CloudLogUtils.i("CloudAiSyncManager", "sendGetDictionaryMsg sent to many.");
            return false;
        }

        String targetName = CloudBaseUtils.getCloudPackageName(context);
        if (TextUtils.isEmpty(targetName)) {
            CloudLogUtils.e("CloudAiSyncManager", "sendGetDictionaryMsg. TextUtils.isEmpty(targetName) is true.");
            return false;
        }

        // Same sequence for the scene OCR update action, tracked by lastOcrTime.
        lastOcrTime = now;
        Intent intent = new Intent("com.heytap.cloud.action.UPDATE_SCENE_OCR_DATA");
        intent.setPackage(targetName);
        intent.putExtra("from_app", context.getPackageName());
        try {
            context.sendBroadcast(intent);
        } catch (Exception e) {
            CloudLogUtils.e("CloudAiSyncManager", "sendGetDictionaryMsg failed. error = " + e.toString());
            return false;
        }
        return true;
    }
}
