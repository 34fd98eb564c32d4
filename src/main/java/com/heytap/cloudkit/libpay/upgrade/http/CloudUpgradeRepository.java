/*
 * Static entry points that each fetch the CloudUpgradeService implementation from CloudHostMgr and
 * run one of its calls through CloudHttpProxy.execute, returning the wrapped CloudBaseResponse.
 * Because execute returns the result directly, each method blocks until the request finishes,
 * which is why every method carries WorkerThread. CloudUpgradeAgent reaches the network through
 * getUpgradeInfo here, and the other methods map one to one onto the service's endpoints. No state
 * is kept between calls.
 */
package com.heytap.cloudkit.libpay.upgrade.http;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import com.heytap.cloudkit.libcommon.netrequest.CloudHostMgr;
import com.heytap.cloudkit.libcommon.netrequest.CloudHttpProxy;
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

public class CloudUpgradeRepository {

  /**
   * The private constructor keeps the class usable only through its static methods.
   */
  private CloudUpgradeRepository() {
  }

  @WorkerThread
  @NonNull
  public static CloudBaseResponse<CloudGetUpgradeResponse> getUpgradeInfo(@NonNull CloudGetUpgradeActivityRequest request) {
    // The service is requested from CloudHostMgr on every call; any reuse of instances is left to
    // CloudHostMgr.
    return CloudHttpProxy.execute(
      CloudHostMgr.getCloudHostService(CloudUpgradeService.class).getUpgradeActivity(request)
    );
  }

  /**
   * Looks up the user's pending order; the request goes to the service's queryUnPaidOrder
   * endpoint.
   */
  @WorkerThread
  @NonNull
  public static CloudBaseResponse<CloudUnPaidOrderResponse> queryUnpaidOrder(@NonNull CloudUnPaidOrderRequest request) {
    return CloudHttpProxy.execute(
      CloudHostMgr.getCloudHostService(CloudUpgradeService.class).queryUnPaidOrder(request)
    );
  }

  @WorkerThread
  @NonNull
  public static CloudBaseResponse<CloudGetUnpaidOrderDetailResponse> getUnpaidOrderDetail(@NonNull CloudGetUnpaidOrderDetailRequest request) {
    return CloudHttpProxy.execute(
      CloudHostMgr.getCloudHostService(CloudUpgradeService.class).getUnpaidOrderDetail(request)
    );
  }

  @WorkerThread
  @NonNull
  public static CloudBaseResponse<CloudCancelUnpaidOrderResponse> cancelUnpaidOrder(@NonNull CloudCancelUnpaidOrderRequest request) {
    return CloudHttpProxy.execute(
      CloudHostMgr.getCloudHostService(CloudUpgradeService.class).cancelUnpaidOrder(request)
    );
  }

  /**
   * getPayInfo and getSpacePackageInfo send no body and both return a CloudUpgradeSpaceResponse.
   */
  @WorkerThread
  @NonNull
  public static CloudBaseResponse<CloudUpgradeSpaceResponse> getPayInfo() {
    return CloudHttpProxy.execute
      (CloudHostMgr.getCloudHostService(CloudUpgradeService.class).getPayInfo());
  }

  @WorkerThread
  @NonNull
  public static CloudBaseResponse<CloudUpgradeSpaceResponse> getSpacePackageInfo() {
    return CloudHttpProxy.execute
      (CloudHostMgr.getCloudHostService(CloudUpgradeService.class).getSpacePackageInfo());
  }

  @WorkerThread
  @NonNull
  public static CloudBaseResponse<CloudSaveOrderResponse> saveOrder(@NonNull CloudSaveOrderRequest request) {
    return CloudHttpProxy.execute(
      CloudHostMgr.getCloudHostService(CloudUpgradeService.class).saveOrder(request)
    );
  }

  /**
   * Unlike the other request parameters, this one carries no NonNull annotation, and it is passed
   * to the service without a check.
   */
  @WorkerThread
  @NonNull
  public static CloudBaseResponse<CloudGetFreeSpaceResponse> getFreeSpace(CloudGetFreeSpaceRequest request) {
    return CloudHttpProxy.execute
      (CloudHostMgr.getCloudHostService(CloudUpgradeService.class).getFreeSpace(request));
  }
}
