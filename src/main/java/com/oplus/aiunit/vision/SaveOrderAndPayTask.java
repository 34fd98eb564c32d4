/*
 * Places an order and turns a successful reply into a pay request. It builds a save-order request
 * from the owner id, goods id and order type, and tags it with the view model's module as its
 * source id. saveOrder hands the response straight back, and the response is passed to the view
 * model's a method. A code of 200 builds a pay request from the response fields and posts it to
 * the supplied LiveData. Any other code calls fail on the view model. postValue is safe to call
 * from a non-main thread, so run does not need the main thread.
 */
package com.oplus.aiunit.vision;

import androidx.lifecycle.MutableLiveData;

import com.heytap.cloudkit.libcommon.app.CloudAppContext;
import com.heytap.cloudkit.libcommon.netrequest.bean.CloudBaseResponse;
import com.heytap.cloudkit.libpay.pay.CloudPayManager;
import com.heytap.cloudkit.libpay.upgrade.http.CloudUpgradeRepository;
import com.heytap.cloudkit.libpay.upgrade.http.request.CloudSaveOrderRequest;
import com.heytap.cloudkit.libpay.upgrade.http.response.CloudSaveOrderResponse;
import com.heytap.cloudkit.libpay.upgrade.viewmodel.CloudUpgradeViewModel;

public final class SaveOrderAndPayTask implements Runnable {
    public final long goodsId;
    public final int orderType;
    public final MutableLiveData payLiveData;
    public final long ownerId;
    public final CloudUpgradeViewModel viewModel;

    public SaveOrderAndPayTask(CloudUpgradeViewModel viewModel, long ownerId, long goodsId, int orderType, MutableLiveData payLiveData) {
        this.viewModel = viewModel;
        this.ownerId = ownerId;
        this.goodsId = goodsId;
        this.orderType = orderType;
        this.payLiveData = payLiveData;
    }

    @Override // java.lang.Runnable
    public final void run() {
        CloudUpgradeViewModel cloudUpgradeViewModel = this.viewModel;
        long ownerId = this.ownerId;
        long goodsId = this.goodsId;
        int orderType = this.orderType;
        MutableLiveData mutableLiveData = this.payLiveData;
        String tag = CloudUpgradeViewModel.h;
        CloudSaveOrderRequest cloudSaveOrderRequest = new CloudSaveOrderRequest(ownerId, goodsId, orderType, "", "", "", "", 1);
        cloudSaveOrderRequest.setSourceId(cloudUpgradeViewModel.module);
        CloudBaseResponse<CloudSaveOrderResponse> saveOrder = CloudUpgradeRepository.saveOrder(cloudSaveOrderRequest);
        cloudUpgradeViewModel.a("pay saveOrder", saveOrder);
        // Only 200 counts as success. The response data is then used without a null check, so a
        // success reply must carry a filled-in body.
        if (saveOrder.code == 200) {
            CloudSaveOrderResponse cloudSaveOrderResponse = saveOrder.data;
            // The response fields are passed one by one in the order getPayRequest's parameters
            // list them. The current application context comes from the cloud app context helper.
            mutableLiveData.postValue(CloudPayManager.getPayRequest(CloudAppContext.getAppContext(), cloudSaveOrderResponse.getId(), cloudSaveOrderResponse.getSign(), cloudSaveOrderResponse.getPrice(), cloudSaveOrderResponse.getProductName(), cloudSaveOrderResponse.getProductDesc(), cloudSaveOrderResponse.getPayType(), cloudSaveOrderResponse.getNotifyUrl(), cloudSaveOrderResponse.getPayChannel(), cloudSaveOrderResponse.getCountryCode(), cloudSaveOrderResponse.getCurrencyName(), cloudSaveOrderResponse.getType(), cloudSaveOrderResponse.getSignAgreementNotifyUrl(), cloudSaveOrderResponse.getRenewalExtra(), cloudSaveOrderResponse.getPartnerId(), cloudSaveOrderResponse.getCreditEnable()));
            return;
        }
        cloudUpgradeViewModel.fail();
    }
}
