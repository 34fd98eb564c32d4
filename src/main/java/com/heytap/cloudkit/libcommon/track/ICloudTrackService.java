/*
 * Retrofit endpoints obtained through CloudHostMgr.getCloudLogService. Both POST a map as the JSON
 * body and carry the encryption and token-check annotations read by the network layer.
 * CloudTrackUtils.upload uses report, whose body comes from buildReportParams.
 */
package com.heytap.cloudkit.libcommon.track;

import com.heytap.cloudkit.libcommon.netrequest.annotation.CloudCheckToken;
import com.heytap.cloudkit.libcommon.netrequest.annotation.CloudNeedEncrypt;
import com.heytap.cloudkit.libcommon.netrequest.bean.CloudBaseResponse;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Description: 为上报的相关接口
 */
public interface ICloudTrackService {

    @POST("/log/ocloudCommonReport/v1/public/appOpLog")
    @CloudNeedEncrypt
    @CloudCheckToken(true)
    Call<CloudBaseResponse<Object>> uploadAppLog(@Body Map<String, Object> params);

    /**
     * 上报CloudTrackEntity
     *
     * @return 上报请求
     */
    @POST("/track/ocloudCommonReport/v1/public/report")
    @CloudNeedEncrypt
    @CloudCheckToken(true)
    Call<CloudBaseResponse<Object>> report(@Body Map<String, Object> params);


}
