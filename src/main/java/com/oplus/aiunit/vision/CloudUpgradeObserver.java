/*
 * Routes LiveData updates for the cloud space upgrade fragment, with the constructor's kind
 * deciding how each value is cast and handled. Unpaid-order details go to the fragment's
 * unpaid-order handler, and pay requests open the pay dialog. A true Boolean triggers a new
 * upgrade-space request. An upgrade-space response fills the toolbar title, the tabs and the rule
 * text. Only after a usable space response is a second observer of kind 3 attached to the
 * unpaid-order check, so that check starts once the package list is bound.
 */
package com.oplus.aiunit.vision;

import android.text.TextUtils;

import androidx.lifecycle.Observer;

import com.client.platform.opensdk.pay.PayRequest;
import com.heytap.cloudkit.libpay.upgrade.http.response.CloudGetUnpaidOrderDetailResponse;
import com.heytap.cloudkit.libpay.upgrade.http.response.CloudUpgradeSpaceResponse;
import com.heytap.cloudkit.libpay.upgrade.ui.CloudMoreUpgradeFragment;

import java.util.List;
import java.util.Objects;

public final class CloudUpgradeObserver implements Observer {

    public final int kind;

    public final CloudMoreUpgradeFragment fragment;

    public CloudUpgradeObserver(CloudMoreUpgradeFragment cloudMoreUpgradeFragment, int i) {
        this.kind = i;
        this.fragment = cloudMoreUpgradeFragment;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object obj) {
        // Kind 1 and any value above 4 share the same pay-dialog path. A value of the wrong type
        // for its kind fails the cast and throws ClassCastException.
        switch (this.kind) {
            case 0:
                CloudMoreUpgradeFragment.handleUnpaidOrder(this.fragment, (CloudGetUnpaidOrderDetailResponse) obj);
                break;
            case 1:
                CloudMoreUpgradeFragment cloudMoreUpgradeFragment = this.fragment;
                PayRequest payRequest = (PayRequest) obj;
                cloudMoreUpgradeFragment.viewModel.showPayDialog(cloudMoreUpgradeFragment.getContext(), payRequest);
                break;
            case 2:
                CloudMoreUpgradeFragment cloudMoreUpgradeFragment2 = this.fragment;
                CloudUpgradeSpaceResponse cloudUpgradeSpaceResponse = (CloudUpgradeSpaceResponse) obj;
                int i2 = CloudMoreUpgradeFragment.DEFAULT_INDEX;
                Objects.requireNonNull(cloudMoreUpgradeFragment2);
                // A response with no package info, or with a null or empty package list, shows the
                // error view and stops before any title, tab or rule text is set.
                if (cloudUpgradeSpaceResponse.getSpacePackageInfo() == null) {
                    cloudMoreUpgradeFragment2.holderView.showErrorView();
                    break;
                } else {
                    List<CloudUpgradeSpaceResponse.SpacePackageList> spacePackageList = cloudUpgradeSpaceResponse.getSpacePackageInfo().getSpacePackageList();
                    if (spacePackageList == null || spacePackageList.isEmpty()) {
                        cloudMoreUpgradeFragment2.holderView.showErrorView();
                        break;
                    } else {
                        cloudMoreUpgradeFragment2.multiLangWord = cloudUpgradeSpaceResponse.getMultiLangWord();
                        // Missing localized words are replaced by a default-constructed instance,
                        // so the getter calls below have an object to call on.
                        if (cloudMoreUpgradeFragment2.multiLangWord == null) {
                            cloudMoreUpgradeFragment2.multiLangWord = new CloudUpgradeSpaceResponse.MultiLangWord();
                        }
                        cloudMoreUpgradeFragment2.holderView.hide();
                        String cloudkitUpgradeSpace = cloudMoreUpgradeFragment2.multiLangWord.getCloudkitUpgradeSpace();
                        cloudMoreUpgradeFragment2.toolbar.setTitle(cloudMoreUpgradeFragment2.getTextOrDefault(cloudkitUpgradeSpace, com.heytap.cloudkit.libpay.R.string.cloudkit_upgrade_cloud_space));
                        cloudMoreUpgradeFragment2.tabLayout.bind(spacePackageList);
                        String cloudkitConvertRemark = cloudMoreUpgradeFragment2.multiLangWord.getCloudkitConvertRemark();
                        if (!TextUtils.isEmpty(cloudkitConvertRemark) && cloudkitConvertRemark.contains("<a class=\"guize\">")) {
                            // Mark the rule link with '<' and '>' to extract its text, then strip the markers
                            String strSubstring = cloudkitConvertRemark.replace("<a class=\"guize\">", "<").replace("</a>", ">");
                            // For example, "See <a class=\"guize\">rules</a>." becomes "See
                            // <rules>.", which yields the link text "rules" and the display text
                            // "See rules." handed to createLinkText.
                            String strSubstring2 = strSubstring.substring(strSubstring.indexOf("<") + 1, strSubstring.indexOf(">"));
                            String strReplace = strSubstring.replace("<", "").replace(">", "");
                            cloudMoreUpgradeFragment2.ruleView.setText(cloudMoreUpgradeFragment2.createLinkText(strReplace, strSubstring2, 1));
                        }
                        // Observes with the view lifecycle owner, so this observer is tied to the
                        // fragment's view. Kind 3 then forwards each result to handleUnpaidOrder.
                        cloudMoreUpgradeFragment2.viewModel.checkUnpaidOrder().observe(cloudMoreUpgradeFragment2.getViewLifecycleOwner(), new CloudUpgradeObserver(cloudMoreUpgradeFragment2, 3));
                        break;
                    }
                }
            case 3:
                CloudMoreUpgradeFragment.handleUnpaidOrder(this.fragment, (CloudGetUnpaidOrderDetailResponse) obj);
                break;
            case 4:
                CloudMoreUpgradeFragment cloudMoreUpgradeFragment3 = this.fragment;
                Boolean bool = (Boolean) obj;
                int i3 = CloudMoreUpgradeFragment.DEFAULT_INDEX;
                Objects.requireNonNull(cloudMoreUpgradeFragment3);
                // Boolean.TRUE.equals avoids unboxing a null value, so null or false does nothing.
                if (Boolean.TRUE.equals(bool)) {
                    cloudMoreUpgradeFragment3.viewModel.reqUpgradeSpace();
                    break;
                }
                break;
            default:
                CloudMoreUpgradeFragment cloudMoreUpgradeFragment4 = this.fragment;
                PayRequest payRequest2 = (PayRequest) obj;
                cloudMoreUpgradeFragment4.viewModel.showPayDialog(cloudMoreUpgradeFragment4.getContext(), payRequest2);
                break;
        }
    }
}
