/*
 * Uploads switch states to the cloud server and turns the reply into a SetSwitchStateResult. Each
 * CloudSwitchState is copied into an HTTP entry holding its name and state. Every entry, and the
 * request's post time, gets one shared server-clock timestamp. The request is sent synchronously
 * through the CloudSwitchService that CloudHostMgr provides, so callers must be on a worker
 * thread. A response code of 200 means success; any other code becomes a SWITCH_RESPONSE_FAIL
 * error.
 */
package com.heytap.cloudkit.libsync.cloudswitch.datasource.http;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import com.heytap.cloudkit.libcommon.netrequest.CloudHostMgr;
import com.heytap.cloudkit.libcommon.netrequest.CloudHttpProxy;
import com.heytap.cloudkit.libcommon.netrequest.bean.CloudBaseResponse;
import com.heytap.cloudkit.libcommon.netrequest.error.CloudKitError;
import com.heytap.cloudkit.libcommon.netrequest.interceptor.CloudTimeSyncInterceptor;
import com.heytap.cloudkit.libcommon.utils.CloudGsonUtil;
import com.heytap.cloudkit.libsync.cloudswitch.bean.CloudSwitchState;
import com.heytap.cloudkit.libsync.cloudswitch.bean.SetSwitchStateResult;
import com.heytap.cloudkit.libsync.cloudswitch.log.CloudSwitchLogger;
import com.heytap.cloudkit.libsync.netrequest.CloudSwitchService;
import com.oplus.aiunit.vision.LogMessageBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * @description 手机开关设置，同步切换
 */
public class CloudHttpSwitchRepository {

    private static final String TAG = "CloudHttpSwitchRepository";

    private CloudHttpSwitchRepository() {
    }

    @WorkerThread
    public static SetSwitchStateResult uploadSwitchState(CloudSwitchState state) {
        List<CloudSwitchState> stateList = new ArrayList<>();
        stateList.add(state);
        return uploadSwitchState(stateList);
    }


    private static CloudHttpSwitchRequest getSwitchRequest(List<CloudSwitchState> stateList) {
        CloudHttpSwitchRequest request = new CloudHttpSwitchRequest();
        ArrayList<CloudHttpSwitchState> switchStateList = new ArrayList<>();
        // The server time is read once, so all entries and postTime share one timestamp taken from
        // CloudTimeSyncInterceptor rather than the device clock.
        long serverTimeMillis = CloudTimeSyncInterceptor.getServerTime();
        for (CloudSwitchState cloudSwitchState : stateList) {
            CloudHttpSwitchState switchState = new CloudHttpSwitchState();
            switchState.setSwitchState(cloudSwitchState.getSwitchState());
            switchState.setSwitchName(cloudSwitchState.getSwitchName());
            switchState.setSwitchUpdateTime(serverTimeMillis);
            switchStateList.add(switchState);
        }
        request.setPostTime(serverTimeMillis);
        request.setSwitchList(switchStateList);
        CloudSwitchLogger.d(TAG, "uploadSwitchState request = " + CloudGsonUtil.toJson(request));
        return request;
    }

    private static SetSwitchStateResult getSwitchStateResult(CloudBaseResponse<CloudHttpSwitchResponse> response) {
        CloudSwitchLogger.d(TAG, LogMessageBuilder.newLogBuilder("uploadSwitchState result = ").append(CloudGsonUtil.toJson(response)).toString());
        int responseCode = response.code;
        SetSwitchStateResult setSwitchStateResult;
        // For example, code 500 with errmsg "busy" gives SWITCH_RESPONSE_FAIL formatted with "500"
        // and "busy".
        if (responseCode == 200) {
            setSwitchStateResult = new SetSwitchStateResult(CloudKitError.createSuccess());
        } else {
            setSwitchStateResult = new SetSwitchStateResult(CloudKitError.createByFormat(CloudKitError.SWITCH_RESPONSE_FAIL, String.valueOf(responseCode), response.errmsg));
        }
        return setSwitchStateResult;
    }

    @WorkerThread
    public static SetSwitchStateResult uploadSwitchState(@NonNull List<CloudSwitchState> stateList) {
        // CloudHttpProxy.execute runs the call on the current thread and waits for its response,
        // which is why the method is marked @WorkerThread.
        CloudBaseResponse<CloudHttpSwitchResponse> response = CloudHttpProxy.execute(CloudHostMgr.getCloudHostService(CloudSwitchService.class).uploadSwitchState(getSwitchRequest(stateList)));
        SetSwitchStateResult switchStateResult = getSwitchStateResult(response);
        return switchStateResult;
    }
}
