/*
 * Shows the recommended upgrade page. It reads the half-screen offer from a view model shared with
 * its parent fragment, fills the title, price, space and labels according to the half-screen type,
 * and reports a page-show event. onStart tints the buttons with the resolved theme color. The pay
 * button either requests the free upgrade (type 4 with a gift code) or checks for an unpaid order.
 * The more button asks the view model to switch to the other page.
 */
package com.heytap.cloudkit.libpay.upgrade.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.heytap.cloudkit.libcommon.utils.CloudThemeUtils;
import com.heytap.cloudkit.libpay.R;
import com.heytap.cloudkit.libpay.upgrade.http.response.CloudGetUpgradeResponse;
import com.heytap.cloudkit.libpay.upgrade.track.CloudUpgradeTrack;
import com.heytap.cloudkit.libpay.upgrade.viewmodel.CloudUpgradeViewModel;
import com.heytap.cloudkit.libpay.widget.CloudAnimatorButton;
import com.heytap.cloudkit.libpay.widget.CloudUnpaidOrderDialog;
import com.heytap.cloudkit.libpay.widget.CloudViewPressedUtil;
import com.oplus.aiunit.vision.RecommendUpgradeObserver;

import java.util.Locale;

public class CloudRecommendUpgradeFragment extends Fragment implements View.OnClickListener {
    public static final int DEFAULT_FLAG = 0;
    /**
     * Starts at DEFAULT_FLAG. onViewCreated sets it to the default button color resource, and
     * onStart may then override it from a theme attribute, so it only holds a real color after
     * onViewCreated.
     */
    public int themeColor = DEFAULT_FLAG;

    public TextView titleView;
    public TextView subtitleView;
    public TextView cloudSpaceView;
    public TextView spaceDescView;
    public TextView moneyView;
    public TextView moneyDescView;
    public CloudAnimatorButton payNowButton;
    public TextView payMoreButton;
    public TextView markView;
    public View priceCellView;

    public CloudUpgradeViewModel viewModel;

    public CloudUnpaidOrderDialog unpaidOrderDialog;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Scoped to the parent fragment, so this page shares one CloudUpgradeViewModel with its
        // parent and the other upgrade page. requireParentFragment throws IllegalStateException if
        // this fragment isn't nested in another fragment.
        viewModel = new ViewModelProvider(requireParentFragment()).get(CloudUpgradeViewModel.class);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.cloudkit_recommend_upgrade_fragment, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        titleView = (TextView) view.findViewById(R.id.tv_pay_title);
        subtitleView = (TextView) view.findViewById(R.id.tv_pay_subtitle);
        cloudSpaceView = (TextView) view.findViewById(R.id.tv_pay_cloud_space);
        spaceDescView = (TextView) view.findViewById(R.id.tv_pay_space_desc);
        moneyView = (TextView) view.findViewById(R.id.tv_pay_money);
        moneyDescView = (TextView) view.findViewById(R.id.tv_pay_money_desc);
        payNowButton = (CloudAnimatorButton) view.findViewById(R.id.btn_pay_now);
        payMoreButton = (TextView) view.findViewById(R.id.btn_pay_more);
        priceCellView = view.findViewById(R.id.tv_price_cell);

        CloudViewPressedUtil.setPressRippleDrawable(payMoreButton);
        payNowButton.setOnClickListener(this);
        payMoreButton.setOnClickListener(this);
        payMoreButton.setText(R.string.cloudkit_upgrade_dialog_button_more);

        markView = (TextView) view.findViewById(R.id.tv_pay_mark);

        // Read before the offer check, so onStart still has a color to apply when the page is
        // about to be dismissed.
        themeColor = ContextCompat.getColor(requireContext(), R.color.cloudkit_pay_dialogButtonDefaultColor);

        CloudGetUpgradeResponse.HalfScreen halfScreen = viewModel.getHalfScreen();
        // With no offer there is nothing to show, so the view model is told to dismiss the dialog
        // and the text views keep their layout defaults.
        if (null == halfScreen) {
            viewModel.onDialogDismiss();
            return;
        }
        int halfScreenType = viewModel.getHalfScreenType();
        // Type 3 shows the discount title and the activity price, without the more button. Type 4
        // shows the free title, hides the price cell and the more button, and shows the duration
        // followed by the 天 unit. Any other type shows the recommend title with the price and the
        // more button.
        if (halfScreenType == 3) {
            priceCellView.setVisibility(View.VISIBLE);
            payMoreButton.setVisibility(View.GONE);
            titleView.setText(R.string.cloudkit_upgrade_dialog_title_discount);
            // The price is in hundredths: 1990 * 1.0f / 100 = 19.9, which %.2f prints as "19.90".
            // The fixed Locale keeps the dot as decimal separator whatever the device locale is.
            moneyView.setText(String.format(Locale.CHINA, "%.2f", halfScreen.getActivityPrice() * 1.0f / 100));
        } else if (halfScreenType == 4) {
            priceCellView.setVisibility(View.GONE);
            payMoreButton.setVisibility(View.GONE);
            titleView.setText(R.string.cloudkit_upgrade_dialog_title_free);
            moneyView.setText(String.format(Locale.CHINA, "%d 天", halfScreen.getDuration()));
        } else {
            priceCellView.setVisibility(View.VISIBLE);
            payMoreButton.setVisibility(View.VISIBLE);
            titleView.setText(R.string.cloudkit_upgrade_dialog_title_recommend);
            moneyView.setText(String.format(Locale.CHINA, "%.2f", halfScreen.getActivityPrice() * 1.0f / 100));
        }
        subtitleView.setText(halfScreen.getTemplateTip());
        // The quota is printed as a whole number with a GB suffix, e.g. 50 gives "50 GB".
        cloudSpaceView.setText(String.format(Locale.CHINA, "%d GB", halfScreen.getQuota()));
        spaceDescView.setText(halfScreen.getPackageTip());
        payNowButton.setText(halfScreen.getButton());
        moneyDescView.setText(halfScreen.getPackageType());
        markView.setText(halfScreen.getCornerMark());

        // Reports the show event with the activity id as text, plus two flags: one for type 2 and
        // one for type 4.
        CloudUpgradeTrack.onRecommendPageShow(String.valueOf(halfScreen.getActivityId()),
                halfScreenType == 2,
                halfScreenType == 4);
    }

    @Override
    public void onDestroy() {
        // Dismisses a still-showing unpaid-order dialog before the fragment goes, and drops the
        // reference so it isn't held past destroy.
        if (null != unpaidOrderDialog) {
            if (unpaidOrderDialog.isShowing()) {
                unpaidOrderDialog.dismiss();
            }
            unpaidOrderDialog = null;
        }
        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();
        int themeColorAttr = viewModel.getThemeColorAttr();
        // Zero means no theme attribute was set on the view model, so the default color from
        // onViewCreated stays. Otherwise the attribute is resolved, with the current themeColor as
        // the fallback.
        if (themeColorAttr != 0) {
            themeColor = CloudThemeUtils.getThemeColorAttr(requireContext(), themeColorAttr, themeColor);
        }
        // Runs on every start, so a theme attribute set on the view model later is picked up when
        // the fragment restarts.
        payNowButton.setDrawableColor(themeColor);
        payMoreButton.setTextColor(themeColor);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_pay_now) {
            CloudGetUpgradeResponse.HalfScreen halfScreen = viewModel.getHalfScreen();
            int halfScreenType = viewModel.getHalfScreenType();
            // For type 4 the free upgrade is requested only when the offer carries a non-empty
            // gift code, but the free-button click is tracked either way.
            if (halfScreenType == 4) {
                CloudGetUpgradeResponse.HalfScreen halfUpgradeResponse = viewModel.getHalfScreen();
                if (null != halfUpgradeResponse && !TextUtils.isEmpty(halfUpgradeResponse.getGiftCode())) {
                    // Observed with the view lifecycle owner, so the result is dropped if the view
                    // is destroyed before the request finishes.
                    viewModel.onFreeUpgradeClick().observe(getViewLifecycleOwner(), new RecommendUpgradeObserver(this, 0));
                }
                CloudUpgradeTrack.onFreeButtonClick(halfScreen);
            } else {
                // Any other type first checks for an unpaid order. Each call gets a fresh LiveData
                // from the view model.
                viewModel.checkUnpaidOrder().observe(getViewLifecycleOwner(), new RecommendUpgradeObserver(this, 1));
                CloudUpgradeTrack.onBuyButtonClick(halfScreenType, halfScreen);
            }
        } else if (v.getId() == R.id.btn_pay_more) {
            CloudGetUpgradeResponse.HalfScreen halfScreen = viewModel.getHalfScreen();
            // Switches the page through the view model's fragment-class LiveData. Tracking is
            // skipped when there is no offer, because it needs the activity id.
            viewModel.showMoreUpgradeFragment();
            if (null != halfScreen) {
                CloudUpgradeTrack.onMoreButtonClick(String.valueOf(halfScreen.getActivityId()));
            }
        }
    }

}
