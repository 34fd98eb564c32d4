// Stand-in for the cloud storage shop's server calls: there is no shop server here, so every request fails and nothing is bought.
package com.heytap.cloudkit.libpay.upgrade.http;

import com.heytap.cloudkit.libcommon.netrequest.bean.CloudBaseResponse;
import com.heytap.cloudkit.libpay.upgrade.http.request.CloudCancelUnpaidOrderRequest;
import com.heytap.cloudkit.libpay.upgrade.http.request.CloudGetFreeSpaceRequest;
import com.heytap.cloudkit.libpay.upgrade.http.request.CloudGetUnpaidOrderDetailRequest;
import com.heytap.cloudkit.libpay.upgrade.http.request.CloudGetUpgradeActivityRequest;
import com.heytap.cloudkit.libpay.upgrade.http.request.CloudSaveOrderRequest;
import com.heytap.cloudkit.libpay.upgrade.http.request.CloudUnPaidOrderRequest;
import com.heytap.cloudkit.libpay.upgrade.http.response.CloudCancelUnpaidOrderResponse;
import com.heytap.cloudkit.libpay.upgrade.http.response.CloudGetFreeSpaceResponse;
import com.heytap.cloudkit.libpay.upgrade.http.response.CloudGetUnpaidOrderDetailResponse;
import com.heytap.cloudkit.libpay.upgrade.http.response.CloudGetUpgradeResponse;
import com.heytap.cloudkit.libpay.upgrade.http.response.CloudSaveOrderResponse;
import com.heytap.cloudkit.libpay.upgrade.http.response.CloudUnPaidOrderResponse;
import com.heytap.cloudkit.libpay.upgrade.http.response.CloudUpgradeSpaceResponse;

public final class CloudUpgradeRepository {
    private CloudUpgradeRepository() {
    }

    /** The answer to every request: not code 200, no data. */
    private static <T> CloudBaseResponse<T> unreachable() {
        CloudBaseResponse<T> response = new CloudBaseResponse<>();
        response.code = -1;
        response.errmsg = "cloud storage shop server unavailable";
        return response;
    }

    public static CloudBaseResponse<CloudGetUpgradeResponse> getUpgradeInfo(CloudGetUpgradeActivityRequest request) {
        return unreachable();
    }

    public static CloudBaseResponse<CloudGetFreeSpaceResponse> getFreeSpace(CloudGetFreeSpaceRequest request) {
        return unreachable();
    }

    public static CloudBaseResponse<CloudUnPaidOrderResponse> queryUnpaidOrder(CloudUnPaidOrderRequest request) {
        return unreachable();
    }

    public static CloudBaseResponse<CloudGetUnpaidOrderDetailResponse> getUnpaidOrderDetail(CloudGetUnpaidOrderDetailRequest request) {
        return unreachable();
    }

    public static CloudBaseResponse<CloudCancelUnpaidOrderResponse> cancelUnpaidOrder(CloudCancelUnpaidOrderRequest request) {
        return unreachable();
    }

    public static CloudBaseResponse<CloudUpgradeSpaceResponse> getPayInfo() {
        return unreachable();
    }

    public static CloudBaseResponse<CloudSaveOrderResponse> saveOrder(CloudSaveOrderRequest request) {
        return unreachable();
    }
}
