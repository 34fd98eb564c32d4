/*
 * Observes results for CloudRecommendUpgradeFragment, with type choosing how each value is
 * handled. Type 0 shows a success or failure toast for a response, type 1 handles an unpaid-order
 * lookup, and 2 or any other value opens the pay dialog for a PayRequest. When no unpaid order is
 * found, type 1 chains into type 2 by observing the view model's buy-now result.
 */
package com.oplus.aiunit.vision;

import android.app.Dialog;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.lifecycle.Observer;

import com.client.platform.opensdk.pay.PayRequest;
import com.heytap.cloudkit.libcommon.netrequest.bean.CloudBaseResponse;
import com.heytap.cloudkit.libpay.upgrade.http.response.CloudGetUnpaidOrderDetailResponse;
import com.heytap.cloudkit.libpay.upgrade.ui.CloudRecommendUpgradeFragment;
import com.heytap.cloudkit.libpay.widget.CloudUnpaidOrderDialog;

public final class RecommendUpgradeObserver implements Observer {
	public final int type;
	public final CloudRecommendUpgradeFragment fragment;

	public RecommendUpgradeObserver(CloudRecommendUpgradeFragment cloudRecommendUpgradeFragment, int i5) {
		this.type = i5;
		this.fragment = cloudRecommendUpgradeFragment;
	}

	@Override // androidx.lifecycle.Observer
	public final void onChanged(Object obj) {
		switch (this.type) {
			case 0:
				CloudRecommendUpgradeFragment cloudRecommendUpgradeFragment = this.fragment;
				// The value must match the expected type: any other type throws
				// ClassCastException, and null throws NullPointerException when code is read.
				CloudBaseResponse cloudBaseResponse = (CloudBaseResponse) obj;
				int i5 = CloudRecommendUpgradeFragment.DEFAULT_FLAG;
				cloudRecommendUpgradeFragment.getClass();
				// Only code 200 counts as success. It shows a short toast and tells the view model
				// to dismiss the dialog, while any other code only shows the failure toast.
				if (cloudBaseResponse.code == 200) {
					Toast.makeText(cloudRecommendUpgradeFragment.requireContext(), com.heytap.cloudkit.libpay.R.string.cloudkit_upgrade_receive_success, 0).show();
					cloudRecommendUpgradeFragment.viewModel.onDialogDismiss();
					break;
				} else {
					Toast.makeText(cloudRecommendUpgradeFragment.requireContext(), com.heytap.cloudkit.libpay.R.string.cloudkit_upgrade_receive_fail, 0).show();
					break;
				}
			case 1:
				CloudRecommendUpgradeFragment cloudRecommendUpgradeFragment2 = this.fragment;
				CloudGetUnpaidOrderDetailResponse cloudGetUnpaidOrderDetailResponse = (CloudGetUnpaidOrderDetailResponse) obj;
				int i8 = CloudRecommendUpgradeFragment.DEFAULT_FLAG;
				cloudRecommendUpgradeFragment2.getClass();
				// A non-empty pay serial means an unpaid order exists. Any dialog already showing
				// is dismissed before a new one replaces it, so unpaidOrderDialog holds at most one order
				// dialog.
				if (!TextUtils.isEmpty(cloudGetUnpaidOrderDetailResponse.getPaySn())) {
					Dialog dialog = cloudRecommendUpgradeFragment2.unpaidOrderDialog;
					if (dialog != null && dialog.isShowing()) {
						cloudRecommendUpgradeFragment2.unpaidOrderDialog.dismiss();
					}
					cloudRecommendUpgradeFragment2.unpaidOrderDialog = new CloudUnpaidOrderDialog(cloudRecommendUpgradeFragment2.requireContext(), cloudRecommendUpgradeFragment2.themeColor, new DialogClickListener(cloudRecommendUpgradeFragment2, cloudGetUnpaidOrderDetailResponse, 2), "", "", "");
					cloudRecommendUpgradeFragment2.unpaidOrderDialog.show();
					break;
				} else {
					// With no unpaid order the purchase continues: a new type-2 observer is bound
					// to the view lifecycle owner, so it stops receiving values once the
					// fragment's view is destroyed.
					cloudRecommendUpgradeFragment2.viewModel.onBuyNow().observe(cloudRecommendUpgradeFragment2.getViewLifecycleOwner(), new RecommendUpgradeObserver(cloudRecommendUpgradeFragment2, 2));
					break;
				}
			case 2:
				CloudRecommendUpgradeFragment cloudRecommendUpgradeFragment3 = this.fragment;
				PayRequest payRequest = (PayRequest) obj;
				// Type 2 and every other remaining value do the same thing.
				cloudRecommendUpgradeFragment3.viewModel.showPayDialog(cloudRecommendUpgradeFragment3.getContext(), payRequest);
				break;
			default:
				CloudRecommendUpgradeFragment cloudRecommendUpgradeFragment4 = this.fragment;
				PayRequest payRequest2 = (PayRequest) obj;
				cloudRecommendUpgradeFragment4.viewModel.showPayDialog(cloudRecommendUpgradeFragment4.getContext(), payRequest2);
				break;
		}
	}
}
