/*
 * Lets the user pick one of several storage packages and pay for it, inside the parent dialog and
 * with the view model it shares. The view first shows a loading state and requests the package
 * list. When the list arrives, the tab layout and the content pager are filled and the localized
 * wording is stored. Picking a package updates the description, the price, the discount and the
 * button text. Tapping pay either checks for an unpaid order or starts payment, depending on a
 * flag that the unpaid-order handler sets. Links in the description open the rule text in a
 * scrollable overlay.
 */
package com.heytap.cloudkit.libpay.upgrade.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.heytap.cloudkit.libcommon.utils.CloudScreeUtils;
import com.heytap.cloudkit.libcommon.utils.CloudThemeUtils;
import com.heytap.cloudkit.libpay.R;
import com.heytap.cloudkit.libpay.upgrade.http.response.CloudGetUnpaidOrderDetailResponse;
import com.heytap.cloudkit.libpay.upgrade.http.response.CloudGetUpgradeResponse;
import com.heytap.cloudkit.libpay.upgrade.http.response.CloudUpgradeSpaceResponse;
import com.heytap.cloudkit.libpay.upgrade.track.CloudUpgradeTrack;
import com.heytap.cloudkit.libpay.upgrade.viewmodel.CloudUpgradeViewModel;
import com.heytap.cloudkit.libpay.widget.CloudAnimatorButton;
import com.heytap.cloudkit.libpay.widget.CloudTouchableSpan;
import com.heytap.cloudkit.libpay.widget.CloudUnpaidOrderDialog;
import com.heytap.cloudkit.libpay.widget.CloudUpgradeContentView;
import com.heytap.cloudkit.libpay.widget.CloudUpgradeHolderView;
import com.heytap.cloudkit.libpay.widget.CloudUpgradeTabLayout;
import com.heytap.cloudkit.libpay.widget.CloudUpgradeToolbar;
import com.heytap.cloudkit.libpay.widget.LinkTouchableMovementMethod;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * @Describe 功能：购买多个方案中的其中一个。布局：单选PACKAGE、套餐内容、价格、规则/退改、购买按钮
 */
public class CloudMoreUpgradeFragment extends Fragment implements View.OnClickListener, CloudUpgradeTabLayout.OnTabItemClickListener, CloudUpgradeContentView.OnUpgradeContentSelectedListener {

    public CloudMoreUpgradeFragment() {
    }

    /**
     * Holds the fragment through a weak reference, so a span kept by a TextView does not keep a
     * destroyed fragment in memory. Action 1 opens the pay rules and any other value opens the
     * ways to cancel auto-renewal.
     */
    public static final class RuleLinkSpan extends CloudTouchableSpan {
        public final WeakReference<CloudMoreUpgradeFragment> fragmentRef;
        public final int action;

        public RuleLinkSpan(int themeColor, @NonNull CloudMoreUpgradeFragment fragment, int action) {
            super(themeColor);
            fragmentRef = new WeakReference<>(fragment);
            this.action = action;
        }

        @Override
        public void onClick(@NonNull View view) {
            // Tapping after the fragment has been collected does nothing.
            CloudMoreUpgradeFragment fragment = fragmentRef.get();
            if (fragment == null) {
                return;
            }

            int action = this.action;
            // The overlay is 10dp shorter than the content container it covers.
            int height = fragment.contentContainer.getHeight() - CloudScreeUtils.dp2px(fragment.getContext(), 10);
            // The tag check stops repeated taps from stacking a second overlay on the first.
            if (fragment.getChildFragmentManager().findFragmentByTag("CloudUpgradeScrollableTextFragment") == null) {
                String secondTitle;
                String secondContent;
                if (action == 1) {
                    secondTitle = fragment.getTextOrDefault(fragment.multiLangWord.getCloudkitConvertRule(), R.string.cloudkit_upgrade_cloud_space_pay_rule);
                    // The four rule lines are joined, and any null or empty ones are skipped.
                    secondContent = fragment.joinNonEmptyLines(
                            fragment.multiLangWord.getCloudkitConvertRule1(),
                            fragment.multiLangWord.getCloudkitConvertRule2(),
                            fragment.multiLangWord.getCloudkitConvertRule3(),
                            fragment.multiLangWord.getCloudkitConvertRule4());
                    if (TextUtils.isEmpty(secondContent)) {
                        // 使用默认文案
                        secondContent = fragment.getString(R.string.cloudkit_upgrade_cloud_space_pay_rule_content);
                    }
                } else {
                    secondTitle = fragment.getTextOrDefault(fragment.multiLangWord.getCloudkitCancelRemark(), R.string.cloudkit_upgrade_cancel_pay_way);
                    // Only two cancel lines exist, so the last two slots are passed as null and
                    // are skipped by joinNonEmptyLines.
                    secondContent = fragment.joinNonEmptyLines(
                            fragment.multiLangWord.getCloudkitCancelAutoRenewWay1(),
                            fragment.multiLangWord.getCloudkitCancelAutoRenewWay2(),
                            null,
                            null);
                    if (TextUtils.isEmpty(secondContent)) {
                        // 使用默认文案
                        secondContent = fragment.getString(R.string.cloudkit_upgrade_cancel_pay_way_content);
                    }
                }

                CloudUpgradeScrollableTextFragment
                        .newInstance(height, secondTitle, secondContent)
                        .show(fragment.getChildFragmentManager(), "CloudUpgradeScrollableTextFragment");
            }
        }
    }

    public CloudUpgradeViewModel viewModel;
    public CloudUpgradeTabLayout tabLayout;
    public CloudUpgradeContentView contentView;
    public TextView currencyView;
    public TextView moneyView;
    public TextView discountView;
    public CloudUpgradeHolderView holderView;
    public TextView descView;
    public TextView ruleView;
    public CloudUpgradeToolbar toolbar;
    /**
     * Its height sizes the rule overlay, and the holder view toggles it against the loading state.
     */
    public View contentContainer;

    // 记录用户选择的空间方案
    public CloudUpgradeSpaceResponse.SpacePackageInfoList selectedPackage;

    // 当前主题色值
    public int themeColor;
    /**
     * 未支付订单找回弹框
     */
    public CloudUnpaidOrderDialog unpaidOrderDialog;

    public CloudAnimatorButton payButton;

    /**
     * 文案统一管理
     */
    public CloudUpgradeSpaceResponse.MultiLangWord multiLangWord;

    /**
     * 支付前是否需要检查未支付订单
     */
    public boolean unpaidOrderDialogShown = true;

    public static final int DEFAULT_INDEX = 0;

    /**
     * requireParentFragment throws if this page is not hosted as a child fragment, so it must be
     * added inside the bottom panel.
     */
    @SuppressWarnings("Convert2Lambda")
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 使用父Fragment的ViewModel
        viewModel = new ViewModelProvider(requireParentFragment()).get(CloudUpgradeViewModel.class);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.cloudkit_more_upgrade_fragment, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        toolbar = view.findViewById(R.id.tl_upgrade_toolbar);
        // This fragment is the toolbar's click listener; onClick treats the
        // iv_upgrade_back_pressed id as a return to the recommend page.
        toolbar.setOnBackPressed(this);
        // 非半屏入口时标题居中
        toolbar.setTitleIsCenter(viewModel.getHalfScreen() == null);

        tabLayout = view.findViewById(R.id.tl_upgrade_tab);
        tabLayout.setOnTabItemClickListener(this);

        contentView = view.findViewById(R.id.vp_upgrade_content);
        contentView.setUpgradeContentSelectedListener(this);

        currencyView = view.findViewById(R.id.tv_upgrade_yuan);
        moneyView = view.findViewById(R.id.tv_upgrade_money);
        discountView = view.findViewById(R.id.tv_upgrade_discount);

        descView = view.findViewById(R.id.tv_upgrade_desc);
        // A movement method is needed for the link spans in this text to receive taps; the
        // transparent highlight stops a pressed link from getting a colored background.
        descView.setMovementMethod(new LinkTouchableMovementMethod());
        descView.setHighlightColor(Color.TRANSPARENT);

        ruleView = view.findViewById(R.id.tv_upgrade_rule);
        ruleView.setMovementMethod(new LinkTouchableMovementMethod());
        ruleView.setHighlightColor(Color.TRANSPARENT);

        payButton = view.findViewById(R.id.btn_upgrade_pay);
        payButton.setOnClickListener(this);

        holderView = view.findViewById(R.id.fl_upgrade_holder);
        contentContainer = view.findViewById(R.id.fl_upgrade_content);
        holderView.setContentView(contentContainer);
        // Retry sends the same request again; the observer below switches the holder back to its
        // content.
        holderView.setRetryClickListener(it -> viewModel.reqUpgradeSpace());

        // Falls back to the default button color when the theme attribute does not resolve. It
        // must be set before createLinkText builds spans from it.
        themeColor = CloudThemeUtils.getThemeColorAttr(getContext(), viewModel.getThemeColorAttr(), ContextCompat.getColor(requireContext(), R.color.cloudkit_pay_dialogButtonDefaultColor));
        contentView.setThemeColor(themeColor);
        holderView.setThemeColor(themeColor);
        payButton.setDrawableColor(themeColor);
        // Clears any package chosen by an earlier view of this fragment, so pay does nothing until
        // onItemSelected runs again.
        selectedPackage = null;

        viewModel.getUpgradeSpaceLiveData().observe(getViewLifecycleOwner(), spaceResponse -> {
            // Stored before any package is selected. onItemSelected and handleUnpaidOrder read it
            // without a null check, so they depend on a response having arrived first.
            multiLangWord = spaceResponse.getMultiLangWord();
            List<CloudUpgradeSpaceResponse.SpacePackageList> packageListList = spaceResponse.getSpacePackageInfo().getSpacePackageList();

            contentView.setCount(packageListList.size());
            tabLayout.bind(packageListList);

            holderView.showContentView();
        });

        holderView.showLoadingView();
        CloudGetUpgradeResponse.HalfScreen halfScreen = viewModel.getHalfScreen();
        // Uses activity id "0" when the page was not opened from the half-screen entry.
        CloudUpgradeTrack.onMorePageShow(halfScreen == null ? "0" : String.valueOf(halfScreen.getActivityId()));
        viewModel.reqUpgradeSpace();
    }

    @Override
    public void onTabChecked(View oldView, int checkedPosition) {
        // Reads the latest response directly. It returns quietly when there is none or the list is
        // empty; checkedPosition must lie within the list.
        CloudUpgradeSpaceResponse spaceResponse = viewModel.getUpgradeSpaceLiveData().getValue();
        if (spaceResponse == null) {
            return;
        }
        List<CloudUpgradeSpaceResponse.SpacePackageList> packageListList = spaceResponse.getSpacePackageInfo().getSpacePackageList();
        if (packageListList == null || packageListList.isEmpty()) {
            return;
        }
        CloudUpgradeSpaceResponse.SpacePackageList spacePackageList = packageListList.get(checkedPosition);
        if (spacePackageList == null) {
            return;
        }

        contentView.bind(spacePackageList);
    }

    @Override
    public void onItemSelected(View oldView, int position, CloudUpgradeSpaceResponse.SpacePackageInfoList selectedPackage) {
        // 记录选择方案
        this.selectedPackage = selectedPackage;
        CloudUpgradeSpaceResponse.PackageInfo packageInfo = selectedPackage.getPackageInfo();
        CloudUpgradeSpaceResponse.PackageDescribe packageDescribe = packageInfo == null ? null : packageInfo.getPackageDescribe();

        String subTitle = packageDescribe == null ? "" : packageDescribe.getSubTitle();
        // The marker is turned into angle brackets, and the first < and > delimit the link.
        // Example: "Cancel <a class="cancelautopay">anytime</a>" becomes "Cancel anytime" with
        // "anytime" clickable. Without the marker, descView shows the subtitle as plain text.
        if (!TextUtils.isEmpty(subTitle) && subTitle.contains("<a class=\"cancelautopay\">")) {
            subTitle = subTitle.replace("<a class=\"cancelautopay\">",  "<")
                    .replace("</a>",  ">");
            // The text between the brackets becomes the link label, for example "anytime". Action
            // 0 makes the span open the cancel-auto-renewal text.
            String action = subTitle.substring(subTitle.indexOf("<") + 1,
                    subTitle.indexOf(">"));
            // 取消连续包月
            descView.setText(createLinkText(subTitle.replace("<", "").replace(">", ""), action, 0));
        } else {
            descView.setText(subTitle);
        }

        String yuan = selectedPackage.getPackageInfo().getCurrencySymbol();
        // Amounts are in cents, for example 1800 is shown as "18.00".
        int amount = selectedPackage.getDiscountAmount();

        currencyView.setText(yuan);
        moneyView.setText(String.format("%.2f", amount * 1.0f / 100));
        // 去掉符号
        String remarkTmp = selectedPackage.getPackageInfo().getRemark().replace(yuan, "").trim();
        int remark = 0;
        try {
            remark = (int) Math.round(Double.parseDouble(remarkTmp) * 100);
        } catch (NumberFormatException e) {
            // 可能抛异常
        }
        // The discount line appears only when the package has a discount and the original price is
        // positive. The saving is the original price minus the discounted amount, for example 3000
        // - 1800 = 1200, shown as 12.00.
        if (!selectedPackage.isHasDiscount() || remark <= 0) {
            discountView.setVisibility(View.GONE);
        } else {
            discountView.setVisibility(View.VISIBLE);

            // In a server template, {0} and "/" are removed and {1} becomes the symbol plus the
            // saving, so "Save {1}" turns into "Save ¥12.00". The default resource text goes
            // through the same replacements.
            String discountText = multiLangWord.getCloudkitHaveDiscount();
            if (TextUtils.isEmpty(discountText)) {
                discountText = getString(R.string.cloudkit_upgrade_has_discount, yuan, (remark - amount) * 1.0f / 100);
            }

            discountText = discountText.replace("{0}", "").replace("/", "").replace("{1}", String.format("%s%.2f", yuan, (remark - amount) * 1.0f / 100));
            discountView.setText(discountText);
        }

        payButton.setText(getTextOrDefault(multiLangWord.getCloudkitPayButton(), R.string.cloudkit_upgrade_pay));
    }

    @Override
    public void onDestroy() {
        // Closes a dialog that is still showing so it does not outlive the fragment, then drops
        // the reference.
        if (unpaidOrderDialog != null) {
            if (unpaidOrderDialog.isShowing()) {
                unpaidOrderDialog.dismiss();
            }
            unpaidOrderDialog = null;
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        // 返回推荐页
        if (view.getId() == R.id.iv_upgrade_back_pressed) {
            viewModel.showRecommendUpgradeFragment();
            return;
        }

        if (view.getId() == R.id.btn_upgrade_pay) {
            if (selectedPackage == null) {
                return;
            }
            // While the flag is true, a tap only checks for unpaid orders. If none is found,
            // handleUnpaidOrder clears the flag, and the next tap starts payment.
            if (unpaidOrderDialogShown) {
                viewModel.checkUnpaidOrder().observe(getViewLifecycleOwner(), response -> {
                    handleUnpaidOrder(this, response);
                });
            } else {
                viewModel.onPayNow(selectedPackage).observe(getViewLifecycleOwner(), result -> {
                });
                // The activity id stays 0 when the package has no activity; the discounted amount
                // in cents is sent as the price.
                int activityId = 0;
                CloudUpgradeSpaceResponse.PackageActivityInfo activity = selectedPackage.getPackageActivityInfo();
                if (activity != null) {
                    activityId = activity.getActivityId();
                }
                CloudUpgradeSpaceResponse.PackageInfo packageInfo = selectedPackage.getPackageInfo();
                String id = String.valueOf(packageInfo.getId());
                String quota = String.valueOf(packageInfo.getQuota());
                String discount = String.valueOf(selectedPackage.getDiscountAmount());
                CloudUpgradeTrack.onPayButtonClick(String.valueOf(activityId), id, quota, discount);
            }
        }
    }

    /**
     * Static, and takes the fragment as an argument. The flag stays true only when the server
     * returns a pay serial number. Any earlier dialog is closed before a new one is built. The
     * positive button continues the unpaid order; any other button cancels it.
     */
    public static void handleUnpaidOrder(CloudMoreUpgradeFragment fragment, CloudGetUnpaidOrderDetailResponse orderDetailResponse) {
        fragment.unpaidOrderDialogShown = !TextUtils.isEmpty(orderDetailResponse.getPaySn());
        if (fragment.unpaidOrderDialogShown) {
            if (fragment.unpaidOrderDialog != null) {
                if (fragment.unpaidOrderDialog.isShowing()) {
                    fragment.unpaidOrderDialog.dismiss();
                }
                fragment.unpaidOrderDialog = null;
            }

            fragment.unpaidOrderDialog = new CloudUnpaidOrderDialog(
                    fragment.requireContext(),
                    fragment.themeColor,
                    (dialog, which) -> {
                        if (which == android.content.DialogInterface.BUTTON_POSITIVE) {
                            fragment.viewModel.showContinuePayFragment(orderDetailResponse.getGoodsName(), orderDetailResponse.getUnpaidGoodsDetail());
                        } else {
                            fragment.viewModel.callUnpaidOrderCancel();
                        }
                    },
                    fragment.multiLangWord.getCloudkitUnpaidOrderTips(),
                    fragment.multiLangWord.getCloudkitCancelOrder(),
                    fragment.multiLangWord.getCloudkitContinuePay());
            fragment.unpaidOrderDialog.show();
            fragment.unpaidOrderDialogShown = true;
        }
    }

    /**
     * 为文案中的链接部分设置可点击样式
     */
    public final SpannableString createLinkText(String text, String linkText, int action) {
        // Styles only the first occurrence of linkText. For example, "Cancel anytime" with
        // "anytime" spans indices 7 to 14. In onItemSelected the link text is always taken from
        // the same text, so it is found.
        int startIndex = text.indexOf(linkText);
        int endIndex = startIndex + linkText.length();
        SpannableString styledText = new SpannableString(text);
        RuleLinkSpan clickableSpan = new RuleLinkSpan(themeColor, this, action);
        styledText.setSpan(clickableSpan, startIndex, endIndex, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return styledText;
    }

    /**
     * 文案为空时使用默认字符串资源
     */
    public final String getTextOrDefault(String text, @StringRes int id) {
        // Null or empty text falls back to the string resource.
        return TextUtils.isEmpty(text) ? getString(id) : text;
    }

    /**
     * 收集不为空的文案，并且分段换行
     */
    public final String joinNonEmptyLines(String line1, String line2, String line3, String line4) {
        // Each kept line ends with a newline, including the last, so ("a", null, "b", "") gives
        // "a\nb\n". When every line is empty the result is "", which triggers the callers' default
        // wording.
        StringBuilder builder = new StringBuilder();
        if (!TextUtils.isEmpty(line1)) {
            builder.append(line1);
            builder.append("\n");
        }
        if (!TextUtils.isEmpty(line2)) {
            builder.append(line2);
            builder.append("\n");
        }
        if (!TextUtils.isEmpty(line3)) {
            builder.append(line3);
            builder.append("\n");
        }
        if (!TextUtils.isEmpty(line4)) {
            builder.append(line4);
            builder.append("\n");
        }
        return builder.toString();
    }
}
