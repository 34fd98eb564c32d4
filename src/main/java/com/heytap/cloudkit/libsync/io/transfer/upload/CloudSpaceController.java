/*
 * Static helpers for server storage space used by uploads. They apply for space, either
 * asynchronously through the network thread pool or synchronously with a callback, and check which
 * files already exist in the cloud. They also cancel applied space by id. Every request goes
 * through CloudHttpProxy.execute and treats code 200 as success; other codes become formatted
 * CloudKitErrors carrying the server response info. After a successful cancel, the released space
 * ids are cleared from the local CloudIOFile table of that data type.
 */
package com.heytap.cloudkit.libsync.io.transfer.upload;

import android.text.TextUtils;

import com.heytap.cloudkit.libcommon.bean.io.CloudIOType;
import com.heytap.cloudkit.libcommon.db.CloudDataBase;
import com.heytap.cloudkit.libcommon.netrequest.CloudHostMgr;
import com.heytap.cloudkit.libcommon.netrequest.CloudHttpProxy;
import com.heytap.cloudkit.libcommon.netrequest.bean.CloudBaseResponse;
import com.heytap.cloudkit.libcommon.netrequest.controller.CloudIORouteController;
import com.heytap.cloudkit.libcommon.netrequest.error.CloudKitError;
import com.heytap.cloudkit.libcommon.utils.CloudThreadPoolUtil;
import com.heytap.cloudkit.libsync.bean.CloudApplySpaceRequest;
import com.heytap.cloudkit.libsync.bean.CloudApplySpaceResult;
import com.heytap.cloudkit.libsync.bean.CloudFilesInCloudResult;
import com.heytap.cloudkit.libsync.ext.ICloudApplySpaceCallback;
import com.heytap.cloudkit.libsync.io.CloudIOLogger;
import com.heytap.cloudkit.libsync.io.slicerule.CloudSliceRuleController;
import com.heytap.cloudkit.libsync.io.transfer.upload.bean.CancelSpaceRequest;
import com.heytap.cloudkit.libsync.io.transfer.upload.bean.CloudFileExistRequest;
import com.heytap.cloudkit.libsync.io.transfer.upload.bean.CloudFileExistRspData;
import com.heytap.cloudkit.libsync.io.transfer.upload.bean.CloudSpaceApplyRspData;
import com.heytap.cloudkit.libsync.netrequest.CloudHostService;
import com.heytap.cloudkit.libsync.service.CloudDataType;
import com.heytap.cloudkit.libsync.service.CloudIOFile;
import com.oplus.aiunit.vision.TaskRunnable;
import com.oplus.aiunit.vision.CommonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Only static methods; the private constructor prevents instances.
 */
public class CloudSpaceController {
    private static final String TAG = "ApplySpaceController";

    private CloudSpaceController() {
    }

    //异步申请空间
    public static void applySpace(String module,
            CloudDataType cloudDataType, CloudApplySpaceRequest cloudApplySpaceRequest, ICloudApplySpaceCallback cloudApplySpaceCallback) {
        CloudThreadPoolUtil.executeNetRunable(
            new TaskRunnable(module, cloudDataType, cloudApplySpaceRequest, cloudApplySpaceCallback, 4));
    }

    /**
     * Blocks until the response arrives. Code 200 with data gives NO_ERROR plus the existing-file
     * list, 200 without data gives IO_FILE_EXIST_RSP_NULL_ERROR, and any other code gives a
     * formatted IO_FILE_EXIST_RSP_ERROR.
     */
    public static CloudFilesInCloudResult isFilesExist(String module, CloudDataType cloudDataType, CloudFileExistRequest cloudFileExistRequest) {
        CloudIOLogger.i(TAG, String.format("isFilesExist cloudFileDescList: %s", cloudFileExistRequest));
        CloudHostService iCloudAPI = CloudHostMgr.getCloudHostService(CloudHostService.class);
        CloudBaseResponse<CloudFileExistRspData> cloudBaseResponse = CloudHttpProxy.execute(iCloudAPI.isFilesInCloud(module, cloudDataType.getType(), cloudFileExistRequest));
        CloudFilesInCloudResult result = new CloudFilesInCloudResult();
        if (cloudBaseResponse.code == 200) {
            if (cloudBaseResponse.data != null) {
                result.setCloudKitError(CloudKitError.NO_ERROR);
                result.setCloudFileExists(cloudBaseResponse.data.getCloudExistFiles());
            } else {
                result.setCloudKitError(CloudKitError.IO_FILE_EXIST_RSP_NULL_ERROR);
                CloudIOLogger.e(TAG, "isFilesExist rsp.data == null");
            }
        } else {
            CloudKitError cloudKitError = CloudKitError.createByFormat(CloudKitError.IO_FILE_EXIST_RSP_ERROR,
                String.valueOf(cloudBaseResponse.code), cloudBaseResponse.errmsg);
            CloudKitError.setServerRspInfo(cloudKitError, cloudBaseResponse);
            CloudIOLogger.e(TAG, "isFilesExist rsp error " + cloudKitError.getErrorMsg());
            result.setCloudKitError(cloudKitError);
        }
        return result;
    }

    /**
     * Runs the request on the calling thread and passes the result straight to the callback.
     */
    public static void runApplySpaceCallback(String module,
            CloudDataType cloudDataType, CloudApplySpaceRequest applySpaceRequest, ICloudApplySpaceCallback cloudApplySpaceCallback) {
        cloudApplySpaceCallback.onResult(applySpace(module, cloudDataType, applySpaceRequest));
    }

    //释放预申请部分空间
    public static void releaseSpace(CloudDataType cloudDataType, List<CloudIOFile> applyFails) {
        Map<String, List<String>> spaceApplyFails = new HashMap();

        List<String> spaceIds;
        for (CloudIOFile cloudIOFile : applyFails) {
            if (cloudIOFile.getIgnoreSpaceLogic() == 1) {
                continue;
            }
            String module = cloudIOFile.getModule();
            if (!TextUtils.isEmpty(module) && cloudIOFile.getType() == CloudIOType.UPLOAD.getType() && !TextUtils.isEmpty(cloudIOFile.getSpaceId())) {
                spaceIds = spaceApplyFails.get(module);
                // A module seen for the first time gets a new list, which is stored in the map
                // before its first id is added.
                if (spaceIds == null || spaceIds.isEmpty()) {
                    spaceIds = new ArrayList();
                    spaceApplyFails.put(module, spaceIds);
                }
                spaceIds.add(cloudIOFile.getSpaceId());
            }
        }

        CloudDataBase cloudDataBase = CloudDataBase.getInstance(cloudDataType);

        for (Map.Entry<String, List<String>> entry : spaceApplyFails.entrySet()) {
            List<String> cancelSpaceIds = entry.getValue();
            // Local space ids are cleared only for modules whose cancel returned code 200; ids of
            // failed groups stay stored.
            if (releaseSpace(entry.getKey(), cloudDataType, cancelSpaceIds)) {
                int clearUploadSpaceIdResult = cloudDataBase.getCloudIOFileDao().clearUploadSpaceId(cancelSpaceIds);
                CloudIOLogger.i(TAG, "releaseSpace1 clearUploadSpaceIdResult:" + clearUploadSpaceIdResult + " spaceIds:" + cancelSpaceIds);
            }
        }

    }

    /**
     * Only the 200 branch with both data and spaceApply present counts as success. It first stores
     * any user route and slice rule the server sent, then returns the spaceApply and the list of
     * files that got space.
     */
    private static CloudApplySpaceResult applySpace(String module, CloudDataType type, CloudApplySpaceRequest applySpaceRequest) {

        CloudIOLogger.i(TAG, "applySpace module:" + module + ", cloudDataType:" + type + ", SpaceRequestID:" + applySpaceRequest.requestId);
        CloudHostService iCloudAPI = CloudHostMgr.getCloudHostService(CloudHostService.class);
        CloudBaseResponse<CloudSpaceApplyRspData> cloudBaseResponse = CloudHttpProxy.execute(iCloudAPI.applySpace(module, type.getType(), applySpaceRequest));
        if (cloudBaseResponse.code == 200) {
            if (cloudBaseResponse.data == null) {
                CloudIOLogger.e(TAG, "isFilesExist rsp.data == null");
                return new CloudApplySpaceResult(CloudKitError.IO_FILE_APPLY_SPACE_DATA_NULL);
            } else if (cloudBaseResponse.data.spaceApply == null) {
                CloudIOLogger.e(TAG, "isFilesExist rsp.data.spaceApply == null");
                return new CloudApplySpaceResult(CloudKitError.IO_FILE_APPLY_SPACE_SPACEAPPLY_NULL);
            } else {
                if (cloudBaseResponse.data.userRoute != null) {
                    // Stores the route from this response for this module and data type.
                    CloudIORouteController.setCloudUserRoute(module, type, cloudBaseResponse.data.userRoute, "applySpace");
                }
                if (cloudBaseResponse.data.sliceRule != null) {
                    CloudSliceRuleController.saveSliceRule(cloudBaseResponse.data.sliceRule);
                }
                return new CloudApplySpaceResult(CloudKitError.NO_ERROR, cloudBaseResponse.data.spaceApply, cloudBaseResponse.data.applySucFiles);
            }
        } else {
            CloudKitError cloudKitError = CloudKitError.createByFormat(CloudKitError.IO_FILE_APPLY_SPACE_RSP_ERROR, String.valueOf(cloudBaseResponse.code), cloudBaseResponse.errmsg);
            CloudKitError.setServerRspInfo(cloudKitError, cloudBaseResponse);
            CloudIOLogger.e(TAG, "applySpace rsp error " + cloudKitError.getErrorMsg());
            return new CloudApplySpaceResult(cloudKitError);
        }
    }

    /**
     * 释放单个空间
     */
    public static boolean releaseSpace(CloudIOFile cloudIOFile, CloudDataType cloudDataType) {
        // Files flagged ignoreSpaceLogic 1 never send a cancel and always report false.
        if (cloudIOFile.getIgnoreSpaceLogic() == 1) {
            return false;
        }
        boolean cancelResult = false;
        // Only upload files that hold a space id are released; any other file returns false
        // without a request.
        if (cloudIOFile.getType() == CloudIOType.UPLOAD.getType() && !TextUtils.isEmpty(cloudIOFile.getSpaceId())) {
            List<String> spaceIds = new ArrayList();
            spaceIds.add(cloudIOFile.getSpaceId());
            cancelResult = releaseSpace(cloudIOFile.getModule(), cloudDataType, spaceIds);
            // The database is updated only after a successful cancel, so a failed release leaves
            // the file's space id in place.
            if (cancelResult) {
                CloudDataBase cloudDataBase = CloudDataBase.getInstance(cloudDataType);
                int clearUploadSpaceIdResult = cloudDataBase.getCloudIOFileDao().clearUploadSpaceId(spaceIds);
                CloudIOLogger.i(TAG, "releaseSpace2 clearUploadSpaceIdResult:" + clearUploadSpaceIdResult + " spaceIds:" + spaceIds + "," + CloudIOLogger.getPrintLog(cloudDataType, cloudIOFile));
            } else {
                CloudIOLogger.i(TAG, "releaseSpace2 fail spaceIds:" + spaceIds + "," + CloudIOLogger.getPrintLog(cloudDataType, cloudIOFile));
            }
        }

        return cancelResult;
    }

    /**
     * 释放单个空间
     */
    public static boolean releaseSpace(String module, CloudDataType cloudDataType, String spaceId) {
        if (TextUtils.isEmpty(spaceId)) {
            return false;
        } else {
            List<String> spaceIds = new ArrayList<>();
            spaceIds.add(spaceId);
            return releaseSpace(module, cloudDataType, spaceIds);
        }
    }

    /**
     * Null or empty input is logged and returns false without a request; otherwise all ids go in
     * one cancel request, and the result is true only for code 200. This overload does not touch
     * the database, so callers clear stored ids themselves.
     */
    public static boolean releaseSpace(String module, CloudDataType cloudDataType, List<String> spaceIds) {
        if (spaceIds != null && !spaceIds.isEmpty()) {
            CancelSpaceRequest cancelSpaceRequest = new CancelSpaceRequest();
            cancelSpaceRequest.setApplyIds(spaceIds);
            CloudHostService iCloudAPI = CloudHostMgr.getCloudHostService(CloudHostService.class);
            CloudBaseResponse<?> cloudBaseResponse = CloudHttpProxy.execute(iCloudAPI.cancelSpace(module, cloudDataType.getType(), cancelSpaceRequest));
            if (cloudBaseResponse.code != 200) {
                CommonUtils.appendAndLogError(new StringBuilder().append("releaseSpace fail spaceIds:").append(spaceIds)
                                .append(" code:").append(cloudBaseResponse.code)
                                .append(" errmsg:"),
                        cloudBaseResponse.errmsg, TAG);
                return false;
            } else {
                return true;
            }
        } else {
            CloudIOLogger.i(TAG, "releaseSpace no need, spaceIds is empty , " + spaceIds);
            return false;
        }
    }

    /**
     * Synchronous: the callback runs on the calling thread, unlike the public applySpace, which
     * queues the work on the network pool.
     */
    public static void applySpaceWithCallback(String mOwnId, CloudDataType cloudDataType, CloudApplySpaceRequest applySpaceRequest, ICloudApplySpaceCallback cloudApplySpaceCallback) {
        runApplySpaceCallback(mOwnId, cloudDataType, applySpaceRequest, cloudApplySpaceCallback);
    }
}
