/*
 * Backs the upgrade dialog and its pages. It keeps the recommend-offer response, tells the host
 * which page to show through a class-name LiveData, and signals dismissal through another
 * LiveData. Requests run on the net thread pool, each reporting through a LiveData created for
 * that call. The view model registers itself as the pay callback when built and unregisters in
 * onCleared, and its success and fail methods post to payResult. setRecommendUpgradeResponse must
 * run before initFragment and the half-screen getters can see an offer.
 */
package com.heytap.cloudkit.libpay.upgrade.viewmodel;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.client.platform.opensdk.pay.PayRequest;
import com.heytap.cloudkit.libcommon.log.CloudKitLogUtil;
import com.heytap.cloudkit.libcommon.netrequest.bean.CloudBaseResponse;
import com.heytap.cloudkit.libcommon.utils.CloudThreadPoolUtil;
import com.heytap.cloudkit.libpay.pay.CloudPayCallback;
import com.heytap.cloudkit.libpay.pay.CloudPayManager;
import com.heytap.cloudkit.libpay.upgrade.http.response.CloudGetFreeSpaceResponse;
import com.heytap.cloudkit.libpay.upgrade.http.response.CloudGetUnpaidOrderDetailResponse;
import com.heytap.cloudkit.libpay.upgrade.http.response.CloudGetUpgradeResponse;
import com.heytap.cloudkit.libpay.upgrade.http.response.CloudUpgradeSpaceResponse;
import com.heytap.cloudkit.libpay.upgrade.track.CloudUpgradeTrack;
import com.heytap.cloudkit.libpay.upgrade.ui.CloudMoreUpgradeFragment;
import com.heytap.cloudkit.libpay.upgrade.ui.CloudRecommendUpgradeFragment;
import com.oplus.aiunit.vision.TargetArgumentRunnable;
import com.oplus.aiunit.vision.CloudUpgradeCheckTask;
import com.oplus.aiunit.vision.CommonMathUtils;
import com.oplus.aiunit.vision.ThreeArgDispatchRunnable;
import com.oplus.aiunit.vision.TargetDispatchRunnable;
import com.oplus.aiunit.vision.SaveOrderAndPayTask;

import java.util.Locale;

public class CloudUpgradeViewModel extends AndroidViewModel implements CloudPayCallback {

    /**
     * Class names of the two pages. fragmentClassName holds one of them, and onBackPressed
     * compares against RECOMMEND_FRAGMENT_TAG.
     */
    public static final String RECOMMEND_FRAGMENT_TAG = CloudRecommendUpgradeFragment.class.getName();
    public static final String MORE_FRAGMENT_TAG = CloudMoreUpgradeFragment.class.getName();

    public final MutableLiveData<String> fragmentClassName = new MutableLiveData<>();
    public final MutableLiveData<Boolean> dialogDismiss = new MutableLiveData<>();

    /**
     * Exposed read-only through getUpgradeSpaceLiveData. The field e refers to this same object,
     * so a value set through either reaches the same observers.
     */
    public final MutableLiveData<CloudUpgradeSpaceResponse> upgradeSpace = new MutableLiveData<>();
    public CloudGetUpgradeResponse recommendResponse;

    /**
     * 0 means unset, and the recommend page then keeps its default button color.
     */
    public int themeColorAttr;

    public String module;

    public CloudUpgradeViewModel(@NonNull Application application) {
        // Registers with the application context, and onCleared removes the registration again.
        super(application);
        //订阅支付回调广播
        CloudPayManager.regPayReceiver(application, this);
    }

    public int getThemeColorAttr() {
        return this.themeColorAttr;
    }

    public void setThemeColorAttr(int themeColorAttr) {
        this.themeColorAttr = themeColorAttr;
    }

    public LiveData<CloudUpgradeSpaceResponse> getUpgradeSpaceLiveData() {
        return upgradeSpace;
    }

    public void initFragment() {
        // With an offer the recommend page is shown first; otherwise the dialog opens straight on
        // the more page.
        if (getHalfScreen() != null) {
            showRecommendUpgradeFragment();
        } else {
            showMoreUpgradeFragment();
        }
    }

    public void setRecommendUpgradeResponse(CloudGetUpgradeResponse response) {
        this.recommendResponse = response;
    }

    public LiveData<String> getFragmentClassNameLiveData() {
        return fragmentClassName;
    }

    public LiveData<Boolean> getDialogDismissLiveData() {
        return dialogDismiss;
    }

    public void setModule(String source) {
        // A null or empty source keeps the previous module and tracking source.
        if (TextUtils.isEmpty(source)) {
            return;
        }
        // Sources already starting with "cloudkit" are kept as they are, e.g. "cloudkitNotes". Any
        // other source gets "cloudkit_" passed in front of it to CommonMathUtils.concat.
        if (!source.startsWith("cloudkit")) {
            source = CommonMathUtils.concat("cloudkit_", source);
        }
        this.module = source;
        CloudUpgradeTrack.setSource(source);
    }

    /** The log tag and the members under the names the cut-out tasks use. */
    public static final String h = "CloudUpgradeViewModel";
    /**
     * This is the same LiveData object as upgradeSpace, not a copy.
     */
    public final MutableLiveData<CloudUpgradeSpaceResponse> e = upgradeSpace;

    /**
     * Forwards to logResponse unchanged.
     */
    public final <T> void a(String name, CloudBaseResponse<T> response) {
        logResponse(name, response);
    }

    public final <T> void logResponse(String name, CloudBaseResponse<T> response) {
        // A null response means a plain event, so only the name is logged. Otherwise the code and
        // errmsg are added, e.g. name x with code 200 and errmsg y gives "x code [200] msg y".
        if (null == response) {
            CloudKitLogUtil.i("CloudUpgradeViewModel", name);
            return;
        }
        CloudKitLogUtil.i("CloudUpgradeViewModel", String.format(Locale.CHINESE, "%s code [%d] msg %s", name, response.code, response.errmsg));
    }

    /*
     -------------------- fragment logic ---------------------- */

    public void showRecommendUpgradeFragment() {
        // setValue asserts the main thread, so these page switches must be called from UI code.
        fragmentClassName.setValue(RECOMMEND_FRAGMENT_TAG);
    }

    public void showMoreUpgradeFragment() {
        fragmentClassName.setValue(MORE_FRAGMENT_TAG);
    }

    public boolean onBackPressed() {
        String curClass = fragmentClassName.getValue();
        // A null value, before any page was chosen, also falls through to the switch below. The
        // recommend page then dismisses the dialog if there is no offer.
        if (RECOMMEND_FRAGMENT_TAG.equals(curClass)) {
            // recommend can not back
            return false;
        }

        // more upgrade back to recommend
        showRecommendUpgradeFragment();
        return true;
    }

    public void onDialogDismiss() {
        dialogDismiss.setValue(true);
    }

    public CloudGetUpgradeResponse.HalfScreen getHalfScreen() {
        if (null == recommendResponse) {
            return null;
        }
        return recommendResponse.getHalfScreen();
    }

    public int getHalfScreenType() {
        if (null == recommendResponse) {
            // Without a response, 2 is returned, so the pages take the branch that is neither
            // discount nor free.
            return 2;
        }
        return recommendResponse.getHalfScreenType();
    }

    public void reqUpgradeSpace() {
        // Runs on the net thread pool so the request stays off the main thread.
        CloudThreadPoolUtil.executeNetRunable(new TargetDispatchRunnable(this, 15));
    }

    /*
     -------------------- pay logic ---------------------- */
    public LiveData<PayRequest> onBuyNow() {
        logResponse("onBuyNow click", null);
        // Needs setRecommendUpgradeResponse to have supplied a response with a half screen;
        // otherwise this throws NullPointerException. The order is created with rights id 0.
        CloudGetUpgradeResponse.HalfScreen halfScreen = recommendResponse.getHalfScreen();
        return createPayRequest(halfScreen.getPackageId(), halfScreen.getActivityId(), 0);
    }

    public LiveData<PayRequest> onPayNow(CloudUpgradeSpaceResponse.SpacePackageInfoList packageInfo) {
        logResponse("onPayNow click", null);
        CloudUpgradeSpaceResponse.PackageActivityInfo activityInfo = packageInfo.getPackageActivityInfo();
        // A package without activity info is bought at list price with activity and
        // rights ids 0.
        if (null == activityInfo) {
            // price
            return createPayRequest(packageInfo.getPackageInfo().getId(), 0L, 0);
        }

        // activity price
        int packageId = activityInfo.getPackageId();
        int activityId = activityInfo.getActivityId();
        // getIdentityRightsInfo is dereferenced without a check, so packages with activity info
        // must carry rights info. A null rights id becomes 0, and larger values are cut to int by
        // intValue.
        Long identityId = packageInfo.getIdentityRightsInfo().getIdentityRightsId();
        int rightsId = identityId == null ? 0 : identityId.intValue();
        return createPayRequest(packageId, activityId, rightsId);
    }

    public final LiveData<PayRequest> createPayRequest(long packageId, long activityId, int rightsId) {
        MutableLiveData<PayRequest> liveData = new MutableLiveData<>();
        // A new LiveData per call, so each buy click observes only its own order and pay request.
        CloudThreadPoolUtil.executeNetRunable(new SaveOrderAndPayTask(this, packageId, activityId, rightsId, liveData));
        return liveData;
    }

    public LiveData<CloudBaseResponse<CloudGetFreeSpaceResponse>> onFreeUpgradeClick() {
        MutableLiveData<CloudBaseResponse<CloudGetFreeSpaceResponse>> freeLiveData = new MutableLiveData<>();
        CloudThreadPoolUtil.executeNetRunable(new CloudUpgradeCheckTask(this, freeLiveData, 0));
        return freeLiveData;
    }

    public LiveData<CloudGetUnpaidOrderDetailResponse> checkUnpaidOrder() {
        MutableLiveData<CloudGetUnpaidOrderDetailResponse> liveData = new MutableLiveData<>();
        // Each response is also stored in unpaidOrder, where showContinuePayFragment and
        // callUnpaidOrderCancel read it.
        liveData.observeForever(response -> unpaidOrder = response);
        CloudThreadPoolUtil.executeNetRunable(new CloudUpgradeCheckTask(this, liveData, 1));
        return liveData;
    }

    /** The last unpaid order that checkUnpaidOrder found, for the continue-pay and cancel choices. */
    public CloudGetUnpaidOrderDetailResponse unpaidOrder;

    /**
     * Continues paying the unpaid order through the pay SDK; when the pay app can't be started
     * the order stays unpaid and the pay result is false.
     */
    public void showContinuePayFragment(String goodsName, String unpaidGoodsDetail) {
        PayRequest payRequest = new PayRequest();
        payRequest.mProductName = goodsName;
        payRequest.mProductDesc = unpaidGoodsDetail;
        // With no recorded unpaid order, the partner order is null.
        payRequest.mPartnerOrder = unpaidOrder == null ? null : unpaidOrder.getPaySn();
        payRequest.mPackageName = getApplication().getPackageName();
        // A false return from payOrder is reported through fail, which posts false to payResult.
        if (!CloudPayManager.payOrder(getApplication(), payRequest)) {
            fail();
        }
    }

    /** Cancels the unpaid order that checkUnpaidOrder found, if any. */
    public void callUnpaidOrderCancel() {
        if (unpaidOrder != null) {
            // The LiveData carrying the cancel result isn't observed here.
            onCancelOrder(unpaidOrder);
        }
    }

    public LiveData<Boolean> onCancelOrder(CloudGetUnpaidOrderDetailResponse response) {
        MutableLiveData<Boolean> liveData = new MutableLiveData<>();
        CloudThreadPoolUtil.executeNetRunable(new ThreeArgDispatchRunnable(this, response, liveData, 6));
        return liveData;
    }

    public LiveData<PayRequest> onPayOrder(CloudGetUnpaidOrderDetailResponse response) {
        MutableLiveData<PayRequest> liveData = new MutableLiveData<>();
        CloudThreadPoolUtil.executeNetRunable(new TargetArgumentRunnable(response, liveData, 22));
        return liveData;
    }

    public void showPayDialog(Context context, PayRequest payRequest) {
        logResponse("showPayDialog", null);
        // Starts payment with the given context, whereas showContinuePayFragment uses the
        // application.
        CloudPayManager.payOrder(context, payRequest);
    }

    /**
     * Posted by success and fail. postValue may be called from any thread and delivers on the main
     * thread, so pay callbacks don't have to arrive on the UI thread.
     */
    public final MutableLiveData<Boolean> payResult = new MutableLiveData<>();

    public LiveData<Boolean> getPayResultLiveData() {
        return payResult;
    }

    @Override
    public void success() {
        payResult.postValue(true);
    }

    @Override
    public void fail() {
        payResult.postValue(false);
    }

    @Override
    public void onCleared() {
        // Pairs with the registration in the constructor, so a cleared view model stops receiving
        // pay results.
        super.onCleared();
        //取消订阅支付回调广播
        CloudPayManager.unregister(getApplication());
    }

}
