/*
 * Retrofit interface with eight POST endpoints covering group activity, unpaid orders, pay and
 * package info, order saving and free space. Every method carries the same three annotations: the
 * token check set to true, force allow, and encryption. Each returns a Call wrapping
 * CloudBaseResponse, which CloudUpgradeRepository runs through CloudHttpProxy.execute. The
 * activity endpoints sit under the covid/activity path, while the order and package endpoints sit
 * under pay.
 */
package com.heytap.cloudkit.libpay.upgrade.http;

import com.heytap.cloudkit.libcommon.netrequest.annotation.CloudCheckToken;
import com.heytap.cloudkit.libcommon.netrequest.annotation.CloudForceAllow;
import com.heytap.cloudkit.libcommon.netrequest.annotation.CloudNeedEncrypt;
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

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Package-private, so only classes in this package, such as CloudUpgradeRepository, can use it.
 * Because the paths have no leading slash, Retrofit resolves them relative to the base URL's path.
 */
interface CloudUpgradeService {

  /**
   * Used to acquire group purchase type
   */
  @CloudCheckToken(value = true)
  @CloudForceAllow(true)
  @CloudNeedEncrypt
  @POST("covid/activity/v1/group/getGroup")
  Call<CloudBaseResponse<CloudGetUpgradeResponse>> getUpgradeActivity(@Body CloudGetUpgradeActivityRequest request);

  /**
   * Used to query the pending order of the user
   */
  @CloudCheckToken(value = true)
  @CloudForceAllow(true)
  @CloudNeedEncrypt
  @POST("pay/order/v1/unpaidOrder")
  Call<CloudBaseResponse<CloudUnPaidOrderResponse>> queryUnPaidOrder(@Body CloudUnPaidOrderRequest request);

  /**
   * Used to acquire the specific information of the pending order of the user.
   */
  @CloudCheckToken(value = true)
  @CloudForceAllow(true)
  @CloudNeedEncrypt
  @POST("pay/order/v1/getUnpaidOrderDetail")
  Call<CloudBaseResponse<CloudGetUnpaidOrderDetailResponse>> getUnpaidOrderDetail(@Body CloudGetUnpaidOrderDetailRequest request);

  /**
   * Used to cancel the pending order
   */
  @CloudCheckToken(value = true)
  @CloudForceAllow(true)
  @CloudNeedEncrypt
  @POST("pay/order/v1/cancelUnpaidOrder")
  Call<CloudBaseResponse<CloudCancelUnpaidOrderResponse>> cancelUnpaidOrder(@Body CloudCancelUnpaidOrderRequest request);

  /**
   * Used to acquire the pay page information
   */
  @CloudCheckToken(value = true)
  @CloudForceAllow(true)
  @CloudNeedEncrypt
  @POST("pay/package/v1/getPayPageInfo")
  Call<CloudBaseResponse<CloudUpgradeSpaceResponse>> getPayInfo();

  /**
   * Used to acquire space package information
   */
  @CloudCheckToken(value = true)
  @CloudForceAllow(true)
  @CloudNeedEncrypt
  @POST("pay/package/v1/getSpacePackageInfo")
  Call<CloudBaseResponse<CloudUpgradeSpaceResponse>> getSpacePackageInfo();

  /**
   * Posts a CloudSaveOrderRequest to the order path and returns a CloudSaveOrderResponse, with the
   * same token, force-allow and encryption annotations as the other order calls.
   */
  @CloudCheckToken(value = true)
  @CloudForceAllow(true)
  @CloudNeedEncrypt
  @POST("pay/order/v1/saveOrder")
  Call<CloudBaseResponse<CloudSaveOrderResponse>> saveOrder(@Body CloudSaveOrderRequest request);

  /**
   * Posts to the group gift path under the activity prefix, not the pay prefix the order calls
   * use, and returns a CloudGetFreeSpaceResponse.
   */
  @CloudCheckToken(value = true)
  @CloudForceAllow(true)
  @CloudNeedEncrypt
  @POST("covid/activity/v1/group/gift")
  Call<CloudBaseResponse<CloudGetFreeSpaceResponse>> getFreeSpace(@Body CloudGetFreeSpaceRequest request);
}
