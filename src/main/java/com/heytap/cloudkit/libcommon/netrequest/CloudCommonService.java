/*
 * Declares the Retrofit endpoints for the common cloud calls: fetching the IO route and slice rule
 * for a container and data type, SDK init, server config, and cloud space info. Each call returns
 * a Call wrapping CloudBaseResponse, which callers run through CloudHttpProxy.execute. The custom
 * annotations attach per-call rules for retry, encryption, token checks and init.
 */
package com.heytap.cloudkit.libcommon.netrequest;

import androidx.annotation.Keep;

import com.heytap.cloudkit.libcommon.netrequest.annotation.CloudCheckToken;
import com.heytap.cloudkit.libcommon.netrequest.annotation.CloudNeedEncrypt;
import com.heytap.cloudkit.libcommon.netrequest.annotation.CloudNotInit;
import com.heytap.cloudkit.libcommon.netrequest.annotation.CloudRetry;
import com.heytap.cloudkit.libcommon.netrequest.bean.CloudBaseResponse;
import com.heytap.cloudkit.libcommon.netrequest.bean.CloudIORouteData;
import com.heytap.cloudkit.libcommon.netrequest.bean.CloudInitRequest;
import com.heytap.cloudkit.libcommon.netrequest.bean.CloudServerConfig;
import com.heytap.cloudkit.libcommon.netrequest.bean.GetRouteAndSliceRuleRequest;
import com.heytap.cloudkit.libsync.service.CloudSpaceInfo;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Path;

@Keep
public interface CloudCommonService {

    /**
     * dataType fills the fourth path segment (index 3 of oos, container, v1, dataType).
     * CloudHttpProxy.execute reads that segment to store a returned mgc value.
     */
    @CloudRetry(maxRetryCount = 3, retryTypes = "1")
    @CloudNeedEncrypt(version = "v1")
    @POST("/oos/{container}/v1/{dataType}/getRouteAndRenewal")
    Call<CloudBaseResponse<CloudIORouteData>> getRouteAndSliceRule(@Path("container") String container,
                                                                   @Path("dataType") String dataType,
                                                                   @Body GetRouteAndSliceRuleRequest request);

    @CloudRetry(maxRetryCount = 3, retryTypes = "1")
    @CloudNeedEncrypt(version = "v1")
    @POST("/basic/unicorn/sdk/v1/init")
    Call<CloudBaseResponse<String>> requestInit(@Body CloudInitRequest request);

    @CloudRetry(maxRetryCount = 3, retryTypes = "1")
    @CloudNeedEncrypt(version = "v1")
    @CloudNotInit
    @POST("/basic/unicorn/sdk/v1/config")
    Call<CloudBaseResponse<CloudServerConfig>> requestConfig();

    @CloudCheckToken(value = true)
    @CloudNeedEncrypt(version = "v1")
    @POST("/quota/space/v1/getSpaceInfo")
    Call<CloudBaseResponse<CloudSpaceInfo>> getCloudSpaceInfo();
}
