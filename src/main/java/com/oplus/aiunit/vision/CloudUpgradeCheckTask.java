/*
 * Runs one cloud-upgrade network check off the main thread and hands the outcome to a LiveData.
 * The caseId chosen at construction selects the work: 0 fetches free space for the view model's
 * gift code, and any other value checks for an unpaid order and, if one exists, fetches its
 * details. Every path posts exactly one value, and postValue is used so run can execute on a
 * worker thread.
 */
package com.oplus.aiunit.vision;

import androidx.lifecycle.MutableLiveData;

import com.heytap.cloudkit.libcommon.netrequest.bean.CloudBaseResponse;
import com.heytap.cloudkit.libpay.upgrade.http.CloudUpgradeRepository;
import com.heytap.cloudkit.libpay.upgrade.http.request.CloudGetFreeSpaceRequest;
import com.heytap.cloudkit.libpay.upgrade.http.request.CloudGetUnpaidOrderDetailRequest;
import com.heytap.cloudkit.libpay.upgrade.http.request.CloudUnPaidOrderRequest;
import com.heytap.cloudkit.libpay.upgrade.http.response.CloudGetFreeSpaceResponse;
import com.heytap.cloudkit.libpay.upgrade.http.response.CloudGetUnpaidOrderDetailResponse;
import com.heytap.cloudkit.libpay.upgrade.http.response.CloudUnPaidOrderResponse;
import com.heytap.cloudkit.libpay.upgrade.viewmodel.CloudUpgradeViewModel;

import java.util.Objects;

public final class CloudUpgradeCheckTask implements Runnable {
    public final int caseId;
    public final CloudUpgradeViewModel viewModel;
    /**
     * Raw type: case 0 posts a CloudBaseResponse while the other path posts a
     * CloudGetUnpaidOrderDetailResponse, so observers must know which caseId fed it.
     */
    public final MutableLiveData liveData;

    public CloudUpgradeCheckTask(CloudUpgradeViewModel cloudUpgradeViewModel, MutableLiveData mutableLiveData, int caseId) {
        this.caseId = caseId;
        this.viewModel = cloudUpgradeViewModel;
        this.liveData = mutableLiveData;
    }

    @Override
    public final void run() {
        switch (this.caseId) {
            case 0:
                CloudUpgradeViewModel cloudUpgradeViewModel = this.viewModel;
                MutableLiveData mutableLiveData = this.liveData;
                String tag = CloudUpgradeViewModel.h;
                // Fails fast with a NullPointerException, before any request is made, when the
                // task was built without a view model.
                Objects.requireNonNull(cloudUpgradeViewModel);
                CloudGetFreeSpaceRequest freeSpaceRequest = new CloudGetFreeSpaceRequest();
                freeSpaceRequest.setGiftCode(cloudUpgradeViewModel.getHalfScreen().getGiftCode());
                CloudBaseResponse<CloudGetFreeSpaceResponse> response = CloudUpgradeRepository.getFreeSpace(freeSpaceRequest);
                cloudUpgradeViewModel.a("onFreeUpgradeClick getFreeSpace", response);
                // The whole response is posted whatever its code, leaving the success check to the
                // observer.
                mutableLiveData.postValue(response);
                return;
            default:
                CloudUpgradeViewModel cloudUpgradeViewModel2 = this.viewModel;
                MutableLiveData mutableLiveData2 = this.liveData;
                String tag2 = CloudUpgradeViewModel.h;
                Objects.requireNonNull(cloudUpgradeViewModel2);
                CloudBaseResponse<CloudUnPaidOrderResponse> queryUnPaidOrderResponse = CloudUpgradeRepository.queryUnpaidOrder(new CloudUnPaidOrderRequest());
                cloudUpgradeViewModel2.a("checkUnpaidOrder queryUnpaidOrder", queryUnPaidOrderResponse);
                // Only code 200 counts as success here; any other code posts an empty detail
                // object.
                if (queryUnPaidOrderResponse.code == 200) {
                    CloudUnPaidOrderResponse cloudUnPaidOrderResponse = queryUnPaidOrderResponse.data;
                    if (cloudUnPaidOrderResponse.isHasUnpaidOrder()) {
                        // This second request, keyed by the paySn from the first reply, is made
                        // only when an unpaid order exists.
                        CloudBaseResponse<CloudGetUnpaidOrderDetailResponse> unPaidOrderDetailResponse = CloudUpgradeRepository.getUnpaidOrderDetail(new CloudGetUnpaidOrderDetailRequest(cloudUnPaidOrderResponse.getPaySn()));
                        cloudUpgradeViewModel2.a("checkUnpaidOrder getUnpaidOrderDetail", unPaidOrderDetailResponse);
                        if (unPaidOrderDetailResponse.code == 200) {
                            CloudGetUnpaidOrderDetailResponse unPaidOrderDetail = unPaidOrderDetailResponse.data;
                            // Copies the paySn from the first reply onto the detail object so
                            // observers receive both in one value.
                            unPaidOrderDetail.setPaySn(cloudUnPaidOrderResponse.getPaySn());
                            mutableLiveData2.postValue(unPaidOrderDetail);
                            return;
                        }
                        // An empty detail object stands for every failure or no-order case, so
                        // this path never posts null.
                        mutableLiveData2.postValue(new CloudGetUnpaidOrderDetailResponse());
                        return;
                    }
                    mutableLiveData2.postValue(new CloudGetUnpaidOrderDetailResponse());
                    return;
                }
                mutableLiveData2.postValue(new CloudGetUnpaidOrderDetailResponse());
                return;
        }
    }
}
