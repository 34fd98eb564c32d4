/*
 * Wraps the common HTTP executor for upload and download calls: when a response succeeds and
 * carries a speed-limit payload, the shared speed-limit controller is updated before the response
 * is returned unchanged.
 */
package com.heytap.cloudkit.libsync.io.net;

import com.heytap.cloudkit.libcommon.netrequest.CloudHttpProxy;
import com.heytap.cloudkit.libcommon.netrequest.bean.CloudBaseResponse;
import com.heytap.cloudkit.libsync.io.limit.CloudSpeedLimitController;

import retrofit2.Call;

/**
 * 上传和下载服务的代理，便于对rsp针对性做一些处理
 */
public class CloudIOHttpProxy {

    private CloudIOHttpProxy() {
    }

    /**
     * 执行请求，若响应中带有限速信息则更新服务端限速配置
     *
     * @return 请求结果
     */
    public static <T extends Object> CloudBaseResponse<T> execute(Call<CloudBaseResponse<T>> call) {

        CloudBaseResponse<T> response = CloudHttpProxy.execute(call);
        // The payload is read only when both checks pass, so a non-200 reply or any other data
        // type leaves the server limit config as it was.
        if (response.code == 200 && response.data instanceof CloudIOLimitRsp) {
            CloudSpeedLimitController.getInstance().setServerLimitConfig(
                    ((CloudIOLimitRsp) response.data).getLimitSpeedMin());
        }
        return response;
    }
}
