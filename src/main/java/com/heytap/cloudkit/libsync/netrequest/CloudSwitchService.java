/*
 * Retrofit interface with one call that posts a CloudHttpSwitchRequest to a fixed switch-setting
 * path and returns a CloudHttpSwitchResponse inside CloudBaseResponse.
 */
package com.heytap.cloudkit.libsync.netrequest;

import com.heytap.cloudkit.libcommon.netrequest.annotation.CloudForceAllow;
import com.heytap.cloudkit.libcommon.netrequest.bean.CloudBaseResponse;
import com.heytap.cloudkit.libsync.cloudswitch.datasource.http.CloudHttpSwitchRequest;
import com.heytap.cloudkit.libsync.cloudswitch.datasource.http.CloudHttpSwitchResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface CloudSwitchService {

    /**
     * Carries CloudForceAllow(true), a marker no CloudHostService method uses.
     */
    @CloudForceAllow(true)
    @POST("/switch/ocloud_switch/v1/private/set")
    public Call<CloudBaseResponse<CloudHttpSwitchResponse>> uploadSwitchState(@Body CloudHttpSwitchRequest cloudHttpSwitchRequest);
}
