/*
 * Handles the server reply to a function-switch request started by FunctionSwitcherHelper. A null
 * response, payload or function list, or a failed call, is reported through notifyFailure.
 * Otherwise every entry is copied and saved through FunctionSwitcherConfig under the group name.
 * The copy then goes to the helper's pending listener, which is cleared so it is told only once.
 */
package com.oplus.gallery.basebiz.helper.function;

import com.oplus.gallery.business_lib.function.FunctionSwitcherConfig;
import com.oplus.gallery.business_lib.function.data.FunctionResponseBean;
import com.oplus.gallery.foundation.networkaccess.callback.AppResultCallback;
import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.framework.abilities.download.networkrequest.OplusResponseData;

import java.util.ArrayList;
import java.util.List;

public class FunctionSwitchCallback implements AppResultCallback {
    /**
     * Helper whose listener field is read and then cleared by this callback.
     */
    public final FunctionSwitcherHelper helper;
    /**
     * The requested group, or null when the request named no group.
     */
    public final String groupName;

    public FunctionSwitchCallback(FunctionSwitcherHelper functionSwitcherHelper, String str) {
        this.helper = functionSwitcherHelper;
        this.groupName = str;
    }

    @Override
    public void onSuccess(Object obj) {
        OplusResponseData oplusResponseData = (OplusResponseData) obj;
        if (oplusResponseData == null) {
            FunctionSwitcherHelper.notifyFailure(this.helper);
            GLog.e("FunctionSwitcherHelper", "[onSuccess], responseData is null");
            return;
        }
        FunctionResponseBean functionResponseBean = (FunctionResponseBean) oplusResponseData.getData();
        if (functionResponseBean == null) {
            FunctionSwitcherHelper.notifyFailure(this.helper);
            GLog.e("FunctionSwitcherHelper", "[onSuccess], functionResponseBean is null");
            return;
        }
        List<FunctionResponseBean.FunctionListBean> functionList = functionResponseBean.getFunctionList();
        if (functionList == null) {
            FunctionSwitcherHelper.notifyFailure(this.helper);
            GLog.e("FunctionSwitcherHelper", "[onSuccess], functionListBeans is null");
            return;
        }
        ArrayList<FunctionResponseBean.FunctionListBean> arrayList = new ArrayList<>();
        // True once any entry belongs to groupName; with a null groupName, any non-empty list
        // counts. An empty list gives false but is still saved and reported.
        boolean z = false;
        for (FunctionResponseBean.FunctionListBean functionListBean : functionList) {
            arrayList.add(functionListBean);
            // Succeeds once the requested group (or any group, when none was given) is present
            if (!z && (this.groupName == null || this.groupName.equals(functionListBean.getGroupName()))) {
                z = true;
            }
            GLog.d("FunctionSwitcherHelper", "[onSuccess]funcName: " + functionListBean.getFunctionName() + ", groupName: " + functionListBean.getGroupName() + ", funcId: " + functionListBean.getFunctionId() + ", enable: " + functionListBean.isSwitchEnable() + ", isSuccess: " + z);
        }
        GLog.d("FunctionSwitcherHelper", "[onSuccess]groupName: " + this.groupName + ", isSuccess: " + z);
        // Saved before the listener is called, even when no entry matched the group.
        FunctionSwitcherConfig.INSTANCE.saveResultAfterNewSwitchResponse(this.groupName, arrayList);
        // The listener is read when the reply arrives, so if a newer request replaced it, that
        // newer listener gets this result.
        FunctionSwitcherHelper.FunctionRequestListener pending = this.helper.listener;
        if (pending != null) {
            pending.onResult(arrayList, z);
            this.helper.listener = null;
        }
    }

    @Override
    public void onFailed(int i, String str) {
        GLog.e("FunctionSwitcherHelper", "[onFailed] groupName: " + this.groupName + ", code: " + i + ", msg: " + str);
        FunctionSwitcherHelper.notifyFailure(this.helper);
    }
}
